package com.garrarix.owimpl.webservices.wstk.wsdl;

import com.garrarix.ow.webservices.wstk.wsdl.BOAttributes;
import com.garrarix.owimpl.webservices.common.XMLHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This handles the service tag related changes in the wsdl description
 * of a Baan business class. If the service tag is not present in the
 * WSDL document it will be created.
 * Inside the service tag, the port binding will contain the tns prefix.
 * <service name = <bo name> + "service">
 *  <port name = <bo name> 
 *      binding= <namespace prefix> + <bo name> + "binding">
 *      <soap:address location = <endPointname of the bo>
 *  </port>
 * </service>
 */
public class Service {

	/**----------- Default values for the elements in the service tag ----------*/
	/**
	 * This constant will be used to generate the service document tag if
	 * not present already
	 */
	private static final String SERVICE	    = "service";
	/*********** Constants for the attributes and sub elements of the service tag **********/
	/**
	 * name attribute.
	 */
	private static final String ATTR_NAME           = "name";
	/**
	 * port tag.
	 */
	private static final String PORT	    = "port";
	/**
	 * binding attribute.
	 */
	private static final String BINDING	    = "binding";                      
	/**
	 * soap abbrebation for soap tag.
	 */
	private static final String SOAP	     ="soap";
	/**
	 * address attribute.
	 */
	private static final String ADDRESS	     ="address";
	/**
	 * Standard delimiter for text
	 */
	private static final String COLON      = ":";
	/**
	 * Location attribute.
	 */
	private static final String LOCATION   ="location";

	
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
	private WSDLParserWrapper m_parserWrapper = null;

	/**
	 * COnsturctor to create the changes to the service tag
	 *
	 */
	public Service(BOAttributes boAttr,
				   WSDLParserWrapper parserWrapper,
				   Document newDoc) { 
		m_xmlHelper = new XMLHelper(); 
		m_doc = newDoc;
		m_boAttr = boAttr;
		m_parserWrapper = parserWrapper;
	}
	
	 /***********************************************************
	 *
	 * This method generates the service tag
     * Service tag has the port subtag
	 * <SERVICE>
     *  <PORT/>
     * </SERVICE>
	 *
	 *@return org.w3c.dom.Node
	 */
	public Node generateService() {
		
		Node serviceNode = m_parserWrapper.getServiceNode();
		
		/*
		 * If there is no service Tag then create one
		 */
		if (serviceNode == null) { 
		  // As in Binding, an existing service element is reused with its name overwritten, and a
		  // created one is detached. The port is appended after any existing children.
		  serviceNode = m_xmlHelper.createElement(m_doc, SERVICE, null);
		}
		
		/*
		 * Add the service name attribute to the service tag
		 */
		String serviceNodeName = m_parserWrapper.getBOName();
		// "Order" gives "Orderservice"; no separator is added.
		serviceNodeName = serviceNodeName + SERVICE;
		((Element)serviceNode).setAttribute(ATTR_NAME, serviceNodeName);
		
		/*
		 * If serviceNode is not null proceed to add the child tags
		 */
		if (serviceNode != null) {
			
			/*
			 * Call the method to generate the Port tag
			 */
		  Node port = this.generatePort();
			
		  if(port != null) {
		  	serviceNode.appendChild(port);
		  }			
		}
		return serviceNode;
	}
	
	
	

	/**
	 * This method creates the port node
	 * <PORT>
     *  <soap:address location= endPoint
     * </PORT>
	 * 
	 * @return org.w3c.dom.Node
	 */
	public Node generatePort() {
								
		/*
		 * Fill port attributes and generate soap:address
		 */
		Element port = m_xmlHelper.createElement(m_doc, PORT, null);
		((Element)port).setAttribute(ATTR_NAME, m_parserWrapper.getBOName());
		// The port is named with the bare BO name.
		String targetNamespaceprefix = m_parserWrapper.getTargetNameSpacePrefix();
		String bindingName = m_parserWrapper.getBOName();
		// Must equal the name Binding sets, plus the target prefix. For example, "tns:" + "Order"
		// + "binding" gives "tns:Orderbinding", which refers to the binding named "Orderbinding".
		bindingName = targetNamespaceprefix + bindingName + BINDING;
		((Element)port).setAttribute(BINDING, bindingName);
		/*
         * proceed to add the child tags
         */
	    Node soapAddress = this.generateSOAPAddress();
			
        if(soapAddress != null) {
	  	    port.appendChild(soapAddress);
        }			
		return port;
	}
 /****************************************************************
	 * 
	 * This method generates the soap address tag of the
	 * port section of the WSDL
	 *
	 * 
	 * @return Node
	 */
	public Node generateSOAPAddress() {
		Element service = m_xmlHelper.createElement(m_doc, SERVICE, null);	
		String location = "";
		// The location is the BO endpoint exactly as given in BOAttributes, with no validation.
		if (service != null) {
                     /*
		      * First create the soap:address node	
		      */
                     Element soapAddress= m_xmlHelper.createElement(m_doc, SOAP + COLON + ADDRESS, null);	
                     /*
		      * location is nothing but the endpoint of the devloped BO. 
		      */
		     location = m_boAttr.getEndPoint();
		     ((Element)soapAddress).setAttribute(LOCATION, location);
		     return soapAddress;
	        } else
		       return null;
	}	
}
