package com.garrarix.owimpl.webservices.wstk.wsdl;

import com.garrarix.ow.webservices.wstk.wsdl.BOAttributes;
import com.garrarix.owimpl.webservices.common.XMLHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This handles the binding related changes in the wsdl description
 * of a Baan business class. If the document has no binding tag
 * it will be created. The following binding related elements are
 * added.
 * - binding - This is the parent tag and will not have a parent
 * - soap:binding - This is the soap binding information which will
 *  have the method style, operations.
 * - operations - Operations if any.
 * - soap:operation - The soapAction attribute is built from the
 *  BO name, the method and the verb type.
 * - input - This has to have the add the soap:body element
 * - output - Same as the input
 * - fault - This will contain the soap:fault element.
 *
 */
public class Binding {


	/**----------- Default values for the elements in the binding ----------*/
	
	/**
	 * This constant will be used to generate the binding document tag if
	 * not present already
	 */
	private static final String BINDING     = "binding";
	
	/**
	 * This is the operation Tag in the wsdl.
	 */
	private static final String OPERATION_TAG = "operation";
	
	/**
	 * This is the input tag
	 */
	private static final String INPUT       = "input";
	
	/**
	 * This is the output tag
	 */
	private static final String OUTPUT      = "output";	
	
	/**
	 * This is the top level soap tag
	 */
	private static final String SOAP        = "soap";
	
	/**
	 * This tag encapsulates the soap body info
	 */
	private static final String BODY        = "body";	
	
	/**
	 * Standard delimiter for text
	 */
	private static final String COLON       = ":";
	
	/**
	 * Stanfard delimiter for namespace strings
	 */
	private static final String DOT         = ".";
	
	/**
	 * This is the http protocol
	 */
	private static final String HTTP        = "http://";
	
	/**
	 * This is always a baan.com for business classes
	 */
	private static final String COMPANY_NS  = "garrarix.com";
	
	/**
	 * This constant is present in the name of the fault
	 * & in the fault tag
	 */
	private static final String FAULT       = "fault";
	
	/**
	 * This constant is present in the name of the fault
	 * for input. The method name is prefixed with it.
	 * The input fault message has one string part with name
	 * Fault.
	 */
	private static final String FAULT_NAME  = "Fault";
	
	/**
	 * soap headerFault.
	 */
	private static final String HEADER_FAULT   = "headerfault";
	
	/**
	 * Error value.
	 */
	private static final String ERROR_VAL       = "Error";
		
	/*********** Constants for the attributes of the elements **********/
	/**
	 * Parts attribute
	 */
	private static final String ATTR_PARTS             = "parts";
	
	/**
	 * part attribute.
	 */
	private static final String ATTR_PART              = "part";		
	
	/**
	 * Use attribute
	 */
	private static final String ATTR_USE               = "use";
	
	/**
	 * Name space attribute
	 */
	private static final String ATTR_NAME_SPACE        = "namespace";
	
	/**
	 * Name attribute
	 */
	private static final String ATTR_NAME              = "name";
	
	/**
	 * Type attribute
	 */
	private static final String ATTR_TYPE              = "type";
	
	/**
	 * Style attribute for soap binding
	 */
	private static final String ATTR_STYLE             = "style";
	
	/**
	 * Transport attribute
	 */
	private static final String ATTR_TRANSPORT         = "transport";
	
	/**
	 * Soap action attribute
	 */
	private static final String ATTR_SOAP_ACTION       = "soapAction";
	
	private static final String ATTR_HEADER            = "header";

	/**
	 * message attribute.	 
	 */
	private static final String ATTR_MESSAGE           = "message";
	
	private static final String ATTR_ENCODING_STYLE    = "encodingStyle";
	
	/************** Default values for the above attributes ******************/	
	private static final String STYLE_VAL               = "document";
	
	/**
	 * Standard SOAP-over-HTTP transport URI of the WSDL 1.1 SOAP binding, written to
	 * soap:binding's transport attribute.
	 */
	private static final String TRANSPORT_VAL           = 
		"http://schemas.xmlsoap.org/soap/http";
	
	private static final String USE_VAL                 = "literal";
	
	/**
	 * SOAP 1.1 encoding namespace, written as encodingStyle on every soap:fault.
	 */
	private static final String ENCODING_STYLE_VAL = 
                                    "http://schemas.xmlsoap.org/soap/encoding/";
	
	/**
	 * These names must match what UserInfo writes: "RequestHeaderMsg" and "RequestHeaderFaultMsg"
	 * as schema elements, "RequestHeaderFaultMsg" also as a message, and "HeaderUserInfo" and
	 * "HeaderFault" as part names. Otherwise soap:header and soap:headerfault point at nothing.
	 */
	private static final String USR_INFO_MESSAGE_VAL    =
								"RequestHeaderMsg";

	private static final String REQ_HDR_MESSAGE_VAL     =
		"RequestHeaderFaultMsg";	
	
	private static final String HEADER_PART_VAL         =           
                                        "HeaderUserInfo";
	
	private static final String HEADER_FAULT_VAL        =
		"HeaderFault";

	/**
	 * Used to create XML Document
	 */
	private XMLHelper m_xmlHelper = null;

	/**
	 * Instance of a new WSDL document to be generated
	 */
	private Document m_doc = null;

	/**
	 * Class containing the business object information
	 */
	private BOAttributes m_boAttr = null;

	/**
	 * Object is a crude wsdl parser based on baan5 presentation layer
	 */
	private WSDLParserWrapper m_wsdlParserWrapper = null;

	/**
	 * COnsturctor to create the changes to the binding tag
	 *
	 */
	public Binding(BOAttributes boAttr,
				   WSDLParserWrapper wsdlParserWrapper,
				   Document newDoc) { 
		m_xmlHelper = new XMLHelper(); 
		m_doc = newDoc;
		m_boAttr = boAttr;
		m_wsdlParserWrapper = wsdlParserWrapper;
	}
	
	 /***********************************************************
	 *
	 * This method generates the binding tag
     * Binding tag has two subtags
	 * <BINDING>
     *  <soap:BINDING/>
     *  .... operation nodes
     * </BINDING>
	 *
	 *@return org.w3c.dom.Node
	 */
	public Node generateBinding() {
		
		// An existing binding element from the parsed WSDL is reused and its attributes are
		// overwritten. New children are appended after any it already has. A created one is
		// detached and must be placed by the caller.
		Node bindingNode = m_wsdlParserWrapper.getBindingNode();
		
		/*
		 * If there is no binding Tag then create one
		 */
		if (bindingNode == null) { 
		  bindingNode = m_xmlHelper.createElement(m_doc, BINDING, null);
		}
		
		/*
		 * Add the binding name & type to the binding tag
		 */
		String bindAttrName = m_wsdlParserWrapper.getBOName();
		// No separator is added, so BO name "Order" gives "Orderbinding". Service builds the
		// port's binding reference from the same parts, so both must change together.
		bindAttrName = bindAttrName + BINDING;
		
		((Element)bindingNode).setAttribute(
			ATTR_NAME, bindAttrName);
		
		String targetNamespaceprefix = m_wsdlParserWrapper.getTargetNameSpacePrefix();
		String portTypeName = m_wsdlParserWrapper.getPortName();
		// The prefix is concatenated as is, so it must carry its own colon: "tns:" + "OrderPort"
		// gives "tns:OrderPort".
		portTypeName = targetNamespaceprefix + portTypeName;
		((Element)bindingNode).setAttribute(ATTR_TYPE, portTypeName);
		
		/*
		 * If bindingNode is not null proceed to add the child tags
		 */
		if (bindingNode != null) {
			
			/*
			 * Call the method to generate the soap binding tag
			 */
		  Node soapBinding = this.generateSOAPBinding();
			
		  // soap:binding is appended before any operation, following the WSDL 1.1 order of
		  // extension elements first.
		  if(soapBinding != null) {
		  	bindingNode.appendChild(soapBinding);
		  }
			
		  /*
		   * Iterate through the methods and add the operations
		   */		  
		  createOperations(bindingNode);
		}
		
		return bindingNode;
	}
	
	/**
	 * This method will get the methods list and create
	 * the corresponding nodes for it under the binding
	 * parent tag
	 * 
	 * @return void
	 */
	private void createOperations(Node bindingNode) {
			
		/*
		 * Get the type and name of this bo.
		 * These will be appended to the soap action attribute
		 */
		String endPoint = m_boAttr.getType();
		String boName   = m_boAttr.getName();
	
		// An empty method list leaves the binding with soap:binding only. Operations follow the
		// order of getMethods.
		String[] methods = m_wsdlParserWrapper.getMethods();
		
		for (int i=0; i<methods.length; i++) {
			Node operation = this.generateOperation(methods[i], endPoint, boName);
			bindingNode.appendChild(operation);
		}		
	}

	/**
	 * This method creates the soap binding node
	 * <BINDING>
     *  <soap:BINDING/>
     *  .... operation nodes
     * </BINDING>
	 * 
	 * @return org.w3c.dom.Node
	 */
	public Node generateSOAPBinding() {
								
		// Only the qualified name "soap:binding" is produced; nothing here declares the soap
		// prefix. Every operation shares document style over HTTP.
		Element soapBinding = m_xmlHelper.createElement(m_doc, SOAP + COLON + BINDING, null);
		((Element)soapBinding).setAttribute(ATTR_STYLE, STYLE_VAL); 
		((Element)soapBinding).setAttribute(ATTR_TRANSPORT, TRANSPORT_VAL);
		
		return soapBinding;
	}
	
	/**
	 * This method is resposible for one operation element related 
	 * to the binding. <soap:operation> and wsdl:input and wsdl:output. Both
	 * input and output will have the soap:body tage.
	 * @param methodName 
	 *
	 * @return
	 */
	public Node generateOperation(String methodName, String endPoint, String boName) {

		/*
		 * First create the operation tag
		 */
		Node soapOperation = m_xmlHelper.createElement(m_doc, OPERATION_TAG, null);
		((Element)soapOperation).setAttribute(ATTR_NAME, methodName);
		
					
		/*
		 * Append the child nodes to the operation tag
		 */
		if (soapOperation != null) {
			
			/*
			 * Create the soap:operation tag and append it to
			 * the parent operation tag
			 */
			Node soapOperationNode = this.generateSOAPOperation(
				methodName, endPoint, boName);
			
			// Children go in the order soap:operation, input, output, fault, as WSDL 1.1 expects
			// inside a binding operation.
			if (soapOperationNode != null) {
				soapOperation.appendChild(soapOperationNode);
			}
			
			/*
			 * Create the input node
			 */
			Node inputNode = this.generateInput(methodName);
			if (inputNode != null) {
				soapOperation.appendChild(inputNode);
			}			

			/*
			 * Create the output node
			 */
			Node outputNode = this.generateOutput();
			if (outputNode != null) {
				soapOperation.appendChild(outputNode);
			}
			
			/*
			 * Create the fault node
			 */
			Node faultNode = this.generateFault(methodName);
			// An operation without a fault gets no fault node
			if (faultNode != null && ((Element)faultNode).getAttribute(ATTR_NAME).length() > 0) {
				soapOperation.appendChild(faultNode);
			}
			
			
		}
				
		return soapOperation;
	}
	
	/****************************************************************
	 * 
	 * This method generates the soap operation tag of the
	 * binding section of the WSDL
	 * <soap:operation soapAction ="BOName/methodName/Verb">
	 * 
	 * @return Node
	 * 
	 * @param String methodName
	 */
	public Node generateSOAPOperation(String methodName, String endPoint, String boName) {
		
		// The action is BO name, method and BO type joined by "/". For example, "Order", "Create"
		// and "Sync" give "Order/Create/Sync", and a null part appears as "null".
		String soapAction = "";
		
		/*
		 * First create the soap:operation node	
		 */
		Element soapOperation = m_xmlHelper.createElement(m_doc, SOAP + COLON + OPERATION_TAG, null);	
		
		/*
		 * The soap action can be generated now
		 */
		soapAction = boName + "/" + methodName + "/" + endPoint;
		((Element)soapOperation).setAttribute(ATTR_SOAP_ACTION, soapAction);

		return soapOperation;
	}	
	
	/**
	 * This method is called when input section of the operation tag
	 * has to be generated.
	 * 
	 * @return Node containing the input information
	 * 
	 */
	public Node generateInput(String methodName) {
		
		/*
		 * First create the input parent tag
		 */
		Node inputNode = m_xmlHelper.createElement(m_doc, INPUT, null);
		
		/*
		 * Within generate the soap body information
		 */
		if (inputNode != null) {
			
			// A fresh soap:body is built for each call because a DOM node has only one parent.
			// Sharing one would move it from input to output.
			Node soapBody = this.generateSOAPBody();
						
			if(soapBody != null) {
				inputNode.appendChild(soapBody);	
			}
			
		}
		
		return inputNode;
	}
	
	/**
	 * This method is called when output section of the operation tag
	 * has to be generated.
	 * 
	 * @return Node containing the output information
	 * 
	 */
	public Node generateOutput() {
		
		/*
		 * First create the output parent tag
		 */
		Node outputNode = m_xmlHelper.createElement(m_doc, OUTPUT, null);
		
		/*
		 * Within generate the soap body information
		 */
		if (outputNode != null) {
			
			Node soapBody = this.generateSOAPBody();						
			if(soapBody != null) {
				outputNode.appendChild(soapBody);	
			}
		}
		
		return outputNode;
	}	
	
	/**
	 * This method returns the SOAP body Node
	 * 
	 * @return
	 */
	public Node generateSOAPBody() {
		
		/*
		 * Create the soap body node
		 */
		Element soapBody   = m_xmlHelper.createElement(
			m_doc, SOAP + COLON + BODY, null);

		if (soapBody != null) {			
			((Element)soapBody).setAttribute(ATTR_USE, USE_VAL);
		}
		
		return soapBody;
	}
	
	/**
	 * This method is called to generate the soap:header tag which will
	 * have its attributes and a headerfault subtag filled
	 * accordingly.
	 * 
	 * @return Node - containint he SOAP variation of soap:header
	 */
	public Node generateSOAPHeader(String methodName) {
		
		/*
		 * Create the soap header node.
		 */
		Node soapHeader = m_xmlHelper.createElement(m_doc, SOAP + COLON + ATTR_HEADER, null);
		
		/*
		 * Append the child nodes to the header node.
		 */
		if (soapHeader != null) {
			
			String targetNamespacePrefix=m_wsdlParserWrapper.getTargetNameSpacePrefix();         
					
			/*
			 * The input message name may carry a namespace prefix; keep only the part after it
			 */
			String wsdlName 		= m_wsdlParserWrapper.getInputMessageName(methodName);
			// indexOf gives -1 when there is no prefix, so substring keeps the whole name.
			// "tns:OrderIn" becomes "OrderIn" before the target prefix is put back.
			int 	   index 	        = wsdlName.indexOf(':');
			
			wsdlName = wsdlName.substring(index + 1, wsdlName.length());
			
			
			
			((Element)soapHeader).setAttribute(ATTR_MESSAGE, targetNamespacePrefix + wsdlName);
			
			((Element)soapHeader).setAttribute(ATTR_PART, HEADER_PART_VAL);
			((Element)soapHeader).setAttribute(ATTR_USE, USE_VAL);
			
			/*
			 * Create the headerfault Node
			 */
			Node headerFault = this.generateSOAPHeaderFault();
			
			if (headerFault != null) {
				soapHeader.appendChild(headerFault);
			}
		}
		
		return soapHeader;		
	}


	/**
	 * This method generates a soap:headerfault node.
	 * 
	 * @return Node
	 */
	public Node generateSOAPHeaderFault() {
	
		/*
		 * First create the soap:headerfault node.
		 */
		Element headerFault =  m_xmlHelper.createElement(
				m_doc, SOAP + COLON + HEADER_FAULT, null);
		
		if (headerFault != null) {
			
			// The headerfault points at the "RequestHeaderFaultMsg" message and its "HeaderFault"
			// part, which UserInfo inserts.
			String targetNamespacePrefix=m_wsdlParserWrapper.getTargetNameSpacePrefix();
			
			((Element)headerFault).setAttribute(ATTR_MESSAGE, targetNamespacePrefix+REQ_HDR_MESSAGE_VAL);
			((Element)headerFault).setAttribute(ATTR_PART, HEADER_FAULT_VAL);
			((Element)headerFault).setAttribute(ATTR_USE, USE_VAL);
		}
		
		return headerFault;		
	}	
	
	
	/**
	 * This method creates a node for the fault tag. This
	 * node will have a subnode being added of type soap:fault
	 * 
	 * @return Node
	 */
	public Node generateFault(String methodName) {
		
		/*
		 * First create the fault node.
		 */
		Node fault = m_xmlHelper.createElement(m_doc, FAULT, null);  
		
		/*
		 * Append the child tag - name attribute and the soap:fault tag.
		 */
		if (fault != null) {
			
			/*
			 * Set the fault name attribute
			 */
			((Element)fault).setAttribute(ATTR_NAME, 
			  m_wsdlParserWrapper.getFaultName(methodName));
			
			/*
			 * Add the soap:fault node & append it to fault node
			 */
			Node soapFault = this.generateSOAPFault(methodName);
			
			// The fault and the soap:fault names both come from getFaultName for the same method,
			// which keeps them equal.
			if (soapFault != null) {
				fault.appendChild(soapFault);
			}			
		}
		
		return fault;
	}
	
	
	
	
	
	
	
	/**
	 * This method is called to generate the soap:fault tag. This
	 * tag will have the name, use and encodingStyle attributes.
	 * 
	 * @return Node - containint he soap:fault tag
	 */
	public Node generateSOAPFault(String methodname) {
		
		/*
		 * Create the soap:fault node.
		 */
		Node soapFault = m_xmlHelper.createElement(m_doc, SOAP + COLON + FAULT, null);
		
		/*
		 * Set the attributes of the soap:fault node.
		 */
		if (soapFault != null) {		
			((Element)soapFault).setAttribute(ATTR_NAME, m_wsdlParserWrapper.getFaultName(methodname));
			((Element)soapFault).setAttribute(ATTR_USE,  USE_VAL);
			((Element)soapFault).setAttribute(ATTR_ENCODING_STYLE, ENCODING_STYLE_VAL);				
		}
		
		return soapFault;
	}
}
