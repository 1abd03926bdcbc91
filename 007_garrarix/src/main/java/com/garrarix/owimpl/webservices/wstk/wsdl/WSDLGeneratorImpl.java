/*
 * Builds a GetObjectMetaData request for a business object, sends it through a dispatcher chosen
 * by the object's type, and returns the WSDL definitions from the response with binding and
 * service sections added. generateWSDL drives the flow. createRequestDoc builds the request in a
 * fresh DOM document, the dispatcher executes it, the definitions element is taken from the
 * response, and a new WSDLModifier completes it.
 */
package com.garrarix.owimpl.webservices.wstk.wsdl;

import com.garrarix.ow.webservices.wstk.wsdl.BOAttributes;
import com.garrarix.ow.xmlconnector.dispatcher.FaultException;
import com.garrarix.ow.xmlconnector.dispatcher.IDispatcher;
import com.garrarix.ow.xmlconnector.dispatcher.RequestException;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.garrarix.owimpl.webservices.common.XMLHelper;
import com.garrarix.owimpl.xmlconnector.dispatcher.DispatcherImpl;
import com.valmeren.xml.util.NiceW3CDOMWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class WSDLGeneratorImpl {

	/**
	 * Namespace of the metadata request element; createRequestDoc also appends "/Repository" to it
	 * to form the Object text, so both uses change together.
	 */
	private static final String REPOSITORY_NS 				= "http://www.garrarix.com/basis/bac/rep";
	private static final String REPOSITORY_PREFIX 			= "rep";

	private static final String DISPATCHER_NS 	 			= "http://www.garrarix.com/basis/bac/disp";
	private static final String DISPATCHER_PREFIX 	        = "disp";
	
	private static final String WSDL_METADATA 				= "WSDLMetadata";
	private static final String DEFINITIONS                 = "definitions";
	/**
	 * Used by both methods: it supplies the empty document for the request and finds the
	 * definitions element in the response.
	 */
	XMLHelper m_xmlhelp = new XMLHelper();
	// Initialization of Logger
	private static final ILogger s_logger =
		LoggerFactory.createLogger(
		"com.garrarix.owimpl.xmlconnector.dispatcher",
		"XMLConnectorDispatcher");
	
	/**
	 * generateWSDL
	 * 
	 * This method is responisible for calling
	 * the dispatcher and inturn passing metadata request
	 * get the response in Document format and pass it
	 * to the WSDLModifier to add the binding ane service
	 * information to the same.
	 * 
	 * @param attr
	 * @return Node
	 * @throws RequestException
	 * @throws FaultException
	 * @throws ClassNotFoundException
	 * @throws Exception
	 */
	public Node generateWSDL(BOAttributes attr) 
	                           throws RequestException,
	                                  FaultException,
	                                  ClassNotFoundException,
									  Exception{	
		// Creating Request 
		/*
		 *   	     <disp:RequestMsg xmlns:disp="http://www.garrarix.com/basis/bac/disp">
						<Object>http://www.garrarix.com/basis/bac/rep/Repository</Object>
						<Method>GetObjectMetaData</Method>
						<ObjectMethodRequest>
						    <rep:GetObjectMetaDataRequest xmlns:rep="http://www.garrarix.com/basis/bac/rep">
						          <ObjectName>SRV-SalesOrdServ</ObjectName>	
						    </rep:GetObjectMetaDataRequest>
						</ObjectMethodRequest>
					</disp:RequestMsg>
		 */
		    Node request = createRequestDoc(attr.getName()); 
		    s_logger.flowMessage("WSDLGeneratorImpl: Request Node = " +
			new NiceW3CDOMWriter(request));
			IDispatcher dispatcher = null;
			Element response = null;  
			try {
				s_logger.flowMessage("PDT: Getting dispatchers Impl");
				// A new dispatcher is made on every call, selected by the object's type, with the
				// other two arguments passed as null.
				dispatcher =(IDispatcher)new DispatcherImpl(attr.getType(), null, null);
				
				// The request element is wrapped, executed and reduced to the response message
				// element in one chained call.
				response = dispatcher.newRequest((Element)request).execute().getResponseMsg();
				
				s_logger.flowMessage("PDT: Response Node = " +
			    new NiceW3CDOMWriter(response));
				
				// Only this first definitions node goes on to the modifier, so nothing else in the
				// response reaches the result.
				Node node = m_xmlhelp.getNode(response,DEFINITIONS);
				// Modifying the response
				WSDLModifier modifier = null; 
				modifier = new WSDLModifier();
				Element result = (Element)modifier.completeWSDL(node,attr);
				return result;
				
			}catch(FaultException fexp){
				// Each catch rethrows the same exception unchanged, so callers see the
				// dispatcher's own FaultException or RequestException, and the finally block still
				// runs.
				throw fexp;
			}catch(RequestException rexp) {
				throw rexp;
			}catch(Exception exp){
				throw exp;
			}finally{
				// Runs on success and on every exception, so any dispatcher that was constructed
				// gets closed; if the constructor itself throws, dispatcher is still null and
				// close is skipped.
				if (dispatcher != null) dispatcher.close();
				dispatcher= null;
				response = null;
			}
	}
		/**
		 * createRequestDoc
		 * 
		 * This method creates the request object.
		 * 
		  
		    <disp:RequestMsg xmlns:disp="http://www.garrarix.com/basis/bac/disp">
				<Object>http://www.garrarix.com/basis/bac/rep/Repository</Object>
				<Method>GetObjectMetaData</Method>
				<ObjectMethodRequest>
				    <rep:GetObjectMetaDataRequest xmlns:rep="http://www.garrarix.com/basis/bac/rep">
				          <ObjectName>SRV-SalesOrdServ</ObjectName>	
				    </rep:GetObjectMetaDataRequest>
				</ObjectMethodRequest>
			</disp:RequestMsg>
			
			Eg:SRV-SalesOrdServ
		 *
		 * @return Node
		 */
		private Node createRequestDoc(String name){	
		Document doc = m_xmlhelp.createDocument();	
		// The namespace-qualified root becomes the document element, and the method returns this
		// element rather than the Document.
		Element reqNode2 = doc.createElementNS(DISPATCHER_NS, DISPATCHER_PREFIX+":RequestMsg");
		doc.appendChild(reqNode2);
		Element objNode  = doc.createElementNS("","Object");
		Text  objtxt	= doc.createTextNode(REPOSITORY_NS + "/Repository");
		objNode.appendChild(objtxt);
		reqNode2.appendChild(objNode);
		Element methodNode = doc.createElementNS("","Method");
		Text  methodtxt	= doc.createTextNode("GetObjectMetaData");
		methodNode.appendChild(methodtxt);
		reqNode2.appendChild(methodNode); 
		Element objrequestNode  = doc.createElementNS("","ObjectMethodRequest");
		reqNode2.appendChild(objrequestNode); 
		// Object, Method and ObjectMethodRequest have already been appended to the root in that
		// order; only this element carries the repository namespace.
		Node objMetadataRequestNode = doc.createElementNS(REPOSITORY_NS,REPOSITORY_PREFIX+":GetObjectMetaDataRequest");
		objrequestNode.appendChild(objMetadataRequestNode);
		Element objNameNode  = doc.createElementNS("","ObjectName");
		// The name goes in as a text node, so characters such as < or & are escaped when
		// serialised instead of becoming markup.
		Text objNametxt = doc.createTextNode(name);
		objNameNode.appendChild(objNametxt);
		objMetadataRequestNode.appendChild(objNameNode);
		return  reqNode2;
	}
}
