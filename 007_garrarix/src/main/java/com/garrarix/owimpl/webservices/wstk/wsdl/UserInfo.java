package com.garrarix.owimpl.webservices.wstk.wsdl;

import com.garrarix.owimpl.webservices.common.XMLHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class obvisouls does the changes related to the 
 * user info section in the WSDL.
 *
 * This basically involves the follwoing
 *
 * <schema>           --> Add string UserName and Password New
 *  <element>
 *    <complexType>
 *
 * <message>         ---> Modify all the methods with new parts
 *
 */
public class UserInfo {

	
	/**
	 * Child element names of RequestHeaderType, both typed xsd:string.
	 */
	private static final String USER_NAME       = "UserName";
	
	private static final String PASSWORD        = "Password";

	/************* Constants for W3C defined elements **************************/
	private static final String XSD_ELEMENT     = "xsd:element";
	
	private static final String XSD_COMPLEX     = "xsd:complexType";
	
	private static final String XSD_STRING_TYPE = "xsd:string";
	
	private static final String XSD_SEQUENCE    = "xsd:sequence";
	
	private static final String XSD_SCHEMA      = "xsd:schema";	
	
	/**
	 * Child element names of RequestHeaderFaultType, both typed xsd:string.
	 */
	private static final String REASON          = "Reason";
	
	private static final String SOURCE          = "Source";

	/************* Constants for WSDL defined elements **************************/  
	private static final String MESSAGE         = "message";
	
	private static final String PART            = "part";

	/************* Constant values for WSDL attributes **************************/
	private static final String ATTR_NAME       = "name";	
	
	private static final String ATTR_ELEMENT    = "element";	
	
	private static final String ATTR_TYPE       = "type";	
	
	
	/************* Constant Values ***********************************************/	
	private static final String MSG_NAME_VAL    = "RequestHeaderMsg";
	
	/**
	 * Must equal Binding's HEADER_PART_VAL, which soap:header uses to select this part from each
	 * input message.
	 */
	private static final String PART_NAME_VAL   = "HeaderUserInfo";
	
	private static final String PART_TYPE_VAL   = "RequestHeaderType";
	
	/**
	 * Used both as a schema element name and as a message name. Binding's headerfault refers to
	 * the message, and the fault part refers to the element.
	 */
	private static final String REQ_HDR_NAME_VAL = "RequestHeaderFaultMsg";
	
	/**
	 * Must equal Binding's HEADER_FAULT_VAL.
	 */
	private static final String PART_REQ_HDR_VAL = "HeaderFault";
	
	private static final String PART_REQ_HDR_TYPE_VAL = "RequestHeaderFaultType";

	/************** Constants for WSDL attributes  ********************************/
	private static final String TARGET_NS       = "targetNamespace";
	
	private static final String XMLNS_XSD       = "xmlns:xsd";
	
	private static final String XMLNS           = "xmlns";

	/**
	 * Part element references resolve only if "userinfo" is bound to TARGET_NS_VAL on the
	 * document; this class does not declare that binding.
	 */
	private static final String USER_INFO_PREFIX = "userinfo:";

	/********************** Constant values for the attributes ********************/
	private static final String TARGET_NS_VAL   = 
		"http://www.garrarix.com/basis/bac/soap";
	
	private static final String XMLNS_XSD_VAL   =
		"http://www.w3.org/2001/XMLSchema";
	
	/**
	 * Same as the target namespace, so unprefixed type names such as "RequestHeaderType" resolve
	 * inside this schema.
	 */
	private static final String XMLNS_VAL       =
		"http://www.garrarix.com/basis/bac/soap";
	
	/**
	 * Used to create , parser parts of the XML document
	 */
	private Document m_doc = null;
	
	/**
	 * The node that receives the fault message. It must be the parent of the first message node,
	 * and it is returned after the changes.
	 */
	private Node m_resNode = null;
	
	private XMLHelper m_xmlHelper = null;
	
	/**
	 * This object is a crude wsdl parser based on baan5 presentation layer
	 */
	private WSDLParserWrapper m_parserWrapper = null;
	
	public UserInfo(WSDLParserWrapper parserWrapper, 
				    Node resNode, 
					Document newDoc) {
		m_xmlHelper = new XMLHelper(); 
		m_doc = newDoc;
		m_parserWrapper = parserWrapper;
		m_resNode = resNode;
	}
	
	
	
	/**
	 * Do all the major changes to the UserInfo section of the document.
	 * 
	 * @return org.w3c.dom.Node
	 */
	public Node makeUserInfoRelatedChanges() {
		
		/**
		 * Get the types node to add the schema
		 */
		Node typesNode = m_parserWrapper.getTypesNode();
		
		// The schema is filled while detached and appended to the types node only at the end. A
		// null types node throws NullPointerException there, after the schema is built.
		Node xsdSchema = m_xmlHelper.createElement(m_doc, XSD_SCHEMA, null);		
		
		/*
		 * Set the target namespace
		 */
		((Element)xsdSchema).setAttribute(TARGET_NS, TARGET_NS_VAL);
		
		/*
		 * Set xmlns:xsd attribute
		 */
		((Element)xsdSchema).setAttribute(XMLNS_XSD, XMLNS_XSD_VAL);
		
		/*
		 * Set the default xmlns attribute
		 */
		((Element)xsdSchema).setAttribute(XMLNS, XMLNS_VAL);
		
		
		/**
		 * We will append the new nodes to the schema node instead of
		 * the type node. Just that the this node would be appended as a child
		 * of the type node at the end.
		 */		
		
		
		/****************************************************
		 * Create the element definitions now.
         * <xsd:element name="RequestHeaderMsg" type="RequestHeaderType"/>
         *  <xsd:complexType name="RequestHeaderType">
		 *       <xsd:sequence>
         *      <xsd:element name="UserName" type="xsd:string"/>
         *      <xsd:element name="Password" type="xsd:string"/>
         *   </xsd:sequence>
         *  </xsd:complexType>
		 ****************************************************/
		
		/**
		 * Provide interface to generate the node based on 
		 * requirements
		 */
		Node userInfoElementDef = this.generateUserInfoElementDef();
		
		if (userInfoElementDef != null) {
			xsdSchema.appendChild(userInfoElementDef);
		}
		
		/**
		 * Generate the xsd:complexType definition now
		 */
		Node userInfoComplexTypeDef = this.generateUserInfoComplexTypeDef();
		
		if (userInfoComplexTypeDef != null) {
			xsdSchema.appendChild(userInfoComplexTypeDef);
		}
		
		
			
		/****************************************************
		 * Create the Error stuff here.
         * <xsd:element name="RequestHeaderFaultMsg" type="RequestHeaderFaultType"/>
         *  <xsd:complexType name="RequestHeaderFaultType">
		 *       <xsd:sequence>
         *      <xsd:element name="Reason" type="xsd:string"/>
         *      <xsd:element name="Source" type="xsd:string"/>
         *   </xsd:sequence>
         *  </xsd:complexType>
		 ****************************************************/
		//creates <xsd:element name="RequestHeaderFaultMsg" type="RequestHeaderFaultType" />
		Node requestHeaderFaultElement = this.generateRequestHeaderFaultElement();
		if (requestHeaderFaultElement != null) {
			xsdSchema.appendChild(requestHeaderFaultElement);
		}
		
				
		//create <xsd:complexType name="RequestHeaderFaultType">
        // 	     <xsd:sequence>
        //		  <xsd:element name="Reason" type="xsd:string"/>
        //		  <xsd:element name="Source" type="xsd:string"/>
        //		</xsd:sequence>
        //	  </xsd:complexType> 
		Node requestHeaderFaultComplexTypeDef = this.generateRequestHeaderFaultComplexTypeDef();
		if (requestHeaderFaultComplexTypeDef != null) {
			xsdSchema.appendChild(requestHeaderFaultComplexTypeDef);
		}
			
/*=========================================================================*/
		typesNode.appendChild(xsdSchema);
		/****************************************************
		* Modify the message section now with parts of the above defined user info tag		
		* first create the fault message, then add a new part node to each of the input messages
		* of the methods.
		 ****************************************************/

		//This is used for usage in case of errors in userInfo
		//create <message name="RequestHeaderFaultMsg">
        //         <part element="userinfo:RequestHeaderFaultMsg" name="HeaderFault"/>
        //       </message>
		Node requestHeaderFaultMessage = this.createRequestHeaderFaultMessage();
		
		/*
		 * Get the first message node in the wsdl document and
		 * insert the above created node before it.
		 */
        Node messageNode = m_parserWrapper.getFirstMessageNode();		
		// The fault message goes before the first message. A null messageNode appends it at the
		// end, and a node that is not a child of m_resNode makes insertBefore throw a
		// DOMException.
		m_resNode.insertBefore(requestHeaderFaultMessage, messageNode);
/*=========================================================================*/		
	    
		/*
		 * Create the part node
		 */
		String[] methods = m_parserWrapper.getMethods();
		// An empty method list still adds the schema and the fault message, just no header parts.
		for (int i=0; i<methods.length; i++) {
					
		/*
		 * The part node to add:
		 * <part element="userinfo:RequestHeaderMsg" name="HeaderUserInfo"/>
		 */	
		
		/*
		 * get the method name and the get the input message node
		 */
		 String inputMessageName = m_parserWrapper.getInputMessageName(methods[i]);
		 
		/*
		 * The name of the node may be prefixed with some
		 * namespace declarations. Get the suffixed value
		 */
		int index = inputMessageName.indexOf(':');
		// "tns:OrderIn" gives "OrderIn"; with no colon, indexOf is -1 and the whole name is kept.
		// If getMessage returns null, the append below throws NullPointerException.
		String suffix = inputMessageName.substring(index + 1,inputMessageName.length());
				
		//Get the input message node for the suffix
		messageNode = m_parserWrapper.getMessage(suffix);
		
		/*
		 * Call the part generator method to append the new part values
		 * to the input message.
		 */		
		messageNode.appendChild(this.createPartNode());
		}
		// This is the same node passed to the constructor, changed in place.
		return m_resNode;
	}
	/**
	 * This method will create the wsdl schema element for the header user
	 * information.
	 * <xsd:element name="RequestHeaderMsg"  type="RequestHeaderType"/>
	 * 
	 * @return Node
	 */
	public Node generateUserInfoElementDef() {
		// With a null parent the helper appends this element to the document itself before the
		// schema takes it over. This only works while the document has no root element yet.
		return m_xmlHelper.createElementNode(m_doc, XSD_ELEMENT, MSG_NAME_VAL, PART_TYPE_VAL, null);
	}
	
	/**
	 * This method will create the complex type definition which is used in defining the
	 * elements of the xsd schema.
	 * <xsd:complexType name="RequestHeaderType">
     *    <xsd:sequence>
     *      <xsd:element name="UserName" type="xsd:string"/>
     *      <xsd:element name="Password" type="xsd:string"/>
     *   </xsd:sequence>
     * </xsd:complexType>
	 * 
	 * @return Node
	 */
	public Node generateUserInfoComplexTypeDef() {
		Element xmlNode = m_xmlHelper.createElement(m_doc, XSD_COMPLEX, null);
		((Element)xmlNode).setAttribute(ATTR_NAME, PART_TYPE_VAL);
		// The sequence is attached at creation, and createElementNode with a parent appends.
		// Children therefore appear in call order: UserName, then Password.
		Element xmlChild = m_xmlHelper.createElement(m_doc, XSD_SEQUENCE, (Element)xmlNode);	
		m_xmlHelper.createElementNode(m_doc, XSD_ELEMENT, USER_NAME, XSD_STRING_TYPE, (Element)xmlChild);
		m_xmlHelper.createElementNode(m_doc, XSD_ELEMENT, PASSWORD, XSD_STRING_TYPE, (Element)xmlChild);
		return xmlNode;
	}



	/**
	 * This method will creates the error related element
	 * to return any errors that occur to client
	 * <xsd:element name="RequestHeaderFaultMsg" type="RequestHeaderFaultType"/>
     * 
	 * @return Node
	 * 
	 */
	public Node generateRequestHeaderFaultElement() {
		// Same rule as generateUserInfoElementDef: the document must still lack a root element.
		return m_xmlHelper.createElementNode(m_doc, XSD_ELEMENT, REQ_HDR_NAME_VAL, PART_REQ_HDR_TYPE_VAL, null);
	}
	
	
	/**
	 * This method will create the
	 * <xsd:complexType name="RequestHeaderFaultType">
     *    <xsd:sequence>
     *      <xsd:element name="Reason" type="xsd:string"/>
     *      <xsd:element name="Source" type="xsd:string"/>
     *    </xsd:sequence>
     * </xsd:complexType>
     * 
	 * @return Node
	 */
	public Node generateRequestHeaderFaultComplexTypeDef() {
		Element xmlNode = m_xmlHelper.createElement(m_doc, XSD_COMPLEX, null);
		((Element)xmlNode).setAttribute(ATTR_NAME, PART_REQ_HDR_TYPE_VAL);
		Element xmlChild = m_xmlHelper.createElement(m_doc, XSD_SEQUENCE, (Element)xmlNode);	
		m_xmlHelper.createElementNode(m_doc, XSD_ELEMENT, REASON, XSD_STRING_TYPE, (Element)xmlChild);
		m_xmlHelper.createElementNode(m_doc, XSD_ELEMENT, SOURCE, XSD_STRING_TYPE, (Element)xmlChild);
		
		return xmlNode;
	}
	
	/**
	 * This method creates the request header fault message
	 * with its part subtag
	 * 
	 * <message name="RequestHeaderFaultMsg">
     * 
     * <part name="HeaderFault" element="userinfo:RequestHeaderFaultMsg"/>
     * </message>
     * 
	 * @return Node
	 */
	public Node createRequestHeaderFaultMessage() {
		
		Element message = m_xmlHelper.createElement(m_doc, MESSAGE, null);
		
		/*
		 * Set the name attribute of the message element
		 */
		message.setAttribute(ATTR_NAME, REQ_HDR_NAME_VAL);
		
		/*
		 * Append the part node under the message node
		 */
		Element part = m_xmlHelper.createElement(m_doc, PART, message);
		// Refers to the schema element through the userinfo prefix, not to the message of the same
		// name.
		part.setAttribute(ATTR_ELEMENT, USER_INFO_PREFIX + REQ_HDR_NAME_VAL);
		part.setAttribute(ATTR_NAME, PART_REQ_HDR_VAL);
		
		return message;
	}
	
	
	/**
	 * Helper method to return a part node if needed for the input or output node
	 * of the message element part tag structure consisting of two attributes
	 * namely name , element
	 * eg.
	 * <part element="userinfo:RequestHeaderMsg" name="HeaderUserInfo"/>
	 * 
	 * @return Node
	 */
	public Node createPartNode() {
		// A new part is built for each call because a DOM node has one parent. Reusing one would
		// move it from message to message.
		Element partNode = m_xmlHelper.createElement(m_doc, PART, null);
		partNode.setAttribute(ATTR_ELEMENT, USER_INFO_PREFIX + MSG_NAME_VAL);
		partNode.setAttribute(ATTR_NAME, PART_NAME_VAL);
		return partNode;
	}
}
