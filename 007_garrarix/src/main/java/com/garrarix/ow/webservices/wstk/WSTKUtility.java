/*
 * Lists business components from the front-end directory, BOI names from repository files and
 * business object names from a backend, and builds WSDL for a business object. The no-argument
 * getBObjects reads the domain priority list from the XML connector configuration and loads each
 * entry as a classpath resource through getBOINames, which turns each BOI's manager class into a
 * URL-style name with getFullyQName. The one-argument getBObjects sends the ListObjects request
 * built by createRequestNode through a dispatcher and returns the sorted object names it reads
 * from the response. The instance's XMLHelper is shared by both the request building and the
 * response parsing.
 */
package com.garrarix.ow.webservices.wstk;

import com.garrarix.b3.domain.Domain;
import com.garrarix.b3.domain.IDomain;
import com.garrarix.b3.legacydirectory.DirectoryException;
import com.garrarix.b3.legacydirectory.DirectoryToolkit;
import com.garrarix.ow.webservices.common.AllDispatchersFactory;
import com.garrarix.ow.webservices.wstk.wsdl.BOAttributes;
import com.garrarix.ow.xmlconnector.dispatcher.FaultException;
import com.garrarix.ow.xmlconnector.dispatcher.IDispatcher;
import com.garrarix.ow.xmlconnector.dispatcher.RequestException;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owimpl.fw.ccf.XMLConnectorConfiguration;
import com.garrarix.owimpl.fw.ccf.XMLConnectorContext;
import com.garrarix.owimpl.webservices.common.XMLHelper;
import com.garrarix.owimpl.webservices.wstk.wsdl.WSDLGeneratorImpl;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class WSTKUtility {
	
	/**
	 * Namespace URI of the repository object: it is the target of the ListObjects request and is
	 * also removed from the names that request returns.
	 */
	private static final String REPOSITORY_OBJECT = "http://www.garrarix.com/basis/bac/rep/Repository";

	public static final String BOI = "BOI";
	public static final String BOL = "BOL";
	public static final String DAO = "DAO";
	
	private static final String BOL_BACKEND_VALUE = "baan.ERP.6";
	private static final String BOI_BACKEND_VALUE = "BAAN.ERP.BOI";
	private static final String DAO_BACKEND_VALUE = "baan.BISDA.1_2";
    
	private XMLHelper m_xmlHelper = null;
 	/**
 	 * Maps the BOI, BOL and DAO abbreviations to backend identifiers; filled once by the
 	 * constructor and only read afterwards.
 	 */
 	private Hashtable m_hashBackEnds = null;	

	public WSTKUtility() {
		m_xmlHelper = new XMLHelper();
		m_hashBackEnds = new Hashtable(3);
		m_hashBackEnds.put(BOI, BOI_BACKEND_VALUE);
		m_hashBackEnds.put(BOL, BOL_BACKEND_VALUE);
		m_hashBackEnds.put(DAO, DAO_BACKEND_VALUE);
	}
	
	public String getBackEndType(String backEndAbrev){
		 // Returns null for an abbreviation that is not in the map.
		 return (String)m_hashBackEnds.get(backEndAbrev);
	}
	
	/**
	 * This Method is used to list all the Business Components available in the front-end directory
	 * 
	 * @return String[] which holds the list of BCs available.
     */
	public String[] getBusComponents() throws DirectoryException{
		String[] listOfBcs = null;
		try{
			// Any DirectoryException from the toolkit reaches the caller unchanged.
			listOfBcs = DirectoryToolkit.getDefaultToolkit().listAllBusComponentIds();
			return listOfBcs;			
		}catch (DirectoryException directoryEx) {
			throw directoryEx;
		}			
		
	}	
	/**
	 * This method is used to list all the BOIs found in the repository files
	 * of the configured domain priority
	 *
	 * @return String[] which holds the fully qualified names of the BOIs
	 **/   
	public String[] getBObjects() throws Exception {
		XMLConnectorConfiguration configuration = null;
		try
		{
			XMLConnectorContext context = XMLConnectorContext.getInstance();
			configuration = context.search();
		} catch (OWConfigurationException oEx)
		{
			// A configuration failure is wrapped in a plain Exception that keeps only the original
			// message.
			throw new Exception("Cannot load the XML Connector Configuration: " + oEx.getMessage());
		}
		
		String[] boiNames = null;
		Vector domainName = new Vector();

		try{
            // The array is reused: when the priority list is null or empty it is returned as it
            // is, otherwise it is replaced by the collected BOI names.
            boiNames = configuration.getDomainPriority();
            
            if(boiNames!=null && boiNames.length>0){
                for(int i=0; i< boiNames.length; i++){
                    String[] allBoiNames = this.getBOINames(boiNames[i]);
                    if(allBoiNames!=null && allBoiNames.length>0){
                        for(int j=0; j< allBoiNames.length; j++){
                            // Names are collected in domain priority order, and duplicates across
                            // domains are kept.
                            domainName.addElement(allBoiNames[j]);
                        }
                    }
                }
                boiNames = new String[domainName.size()];
                for(int k = 0; k< domainName.size(); k++){
                    boiNames[k]= (String)domainName.elementAt(k);
                }
            }
		}catch (Exception ex) {
			// The first domain that fails stops the whole listing, and its message is wrapped.
			throw new Exception("Cannot Retrieve list of BOIs from the Repository files: " + ex.getMessage());
		}
		return boiNames;
	}
    
    
    private String[] getBOINames(String domainName) throws Exception{
        IDomain l_Domain = null;
		try {
            // The domain name must be a resource path visible to the system class loader.
            URL domainURL = ClassLoader.getSystemResource(domainName); 
            if (domainURL == null) {
                throw new Exception("The repository file, " + domainName + " not found in the classpath");
            }       
			l_Domain = Domain.open(domainURL);
		}catch (FileNotFoundException e){
			throw new Exception("The repository file " + domainName + " not found. " + e.getMessage());
		}catch (IOException ioe){
			throw new Exception("IO Exception when processing the repository file " + domainName + ". " + ioe.getMessage());
		}catch (Exception exe) {
			// This also catches the not-found Exception thrown above and rewraps it with its
			// message alone.
			throw new Exception("" + exe.getMessage());
		}
		
        String[] boiNames = l_Domain.getBoiNames();
        String[] fullyQBoiNames = new String[boiNames.length];
        
        for (int i=0; i<boiNames.length; i++) {
        	// A name whose conversion fails becomes an empty string, so the array length always
        	// matches the domain's BOI count.
        	fullyQBoiNames[i] = getFullyQName(l_Domain, boiNames[i]);
        }
        return fullyQBoiNames;
    }

    /**
     * Builds "http://second.first/middle/parts/boiName" from the BOI's manager
     * class name, leaving out its last token.
     */
    private String getFullyQName (IDomain domain, String boiName){
        try {
            String oifcimplBindClassName = domain.getBoi(boiName).getManagerClass();

            StringTokenizer st = new StringTokenizer(oifcimplBindClassName, ".");
            int numToken = st.countTokens();
           
            String[] split = new String[numToken];
            int counter = 0;
            String prefix = "";
            String urlPrefix = "";
            String server = "";

            if (numToken > 1) {
                while (st.hasMoreTokens()) {
                    String token = st.nextToken();
                    if (counter == 0) {
                        prefix = token;
                    }
                    else if (counter == 1) {
                        server = token;
                    }
                    else {
                        if (counter != numToken - 1)
                            urlPrefix = urlPrefix + "/" + token;
                    }
                    counter = counter + 1;
                }

                String host = server + "." + prefix + urlPrefix;
                String name = "http://" + host + "/" + boiName;
                return name;
            }
            else
              return "http://" + boiName;
        } catch (Exception ee) {
            // Any failure, such as a BOI the domain cannot resolve, yields an empty string instead
            // of an exception.
            return "";
        }
    }
	
    public String[] getBObjects(String backEnd) throws FaultException, RequestException, Exception{	
		IDispatcher l_dispatcher = null;
		Element requestNode = null;
		Element responseNode = null;
		Node hierarchyNode = null;
		String l_impersonateUser = null;
		String l_host = null;
		String l_user = null;
		String[] listOfBOs = null;

		// User, host and impersonation user are all passed as null, and the shown factory always
		// uses the BOI backend whatever backEnd holds.
		l_dispatcher = AllDispatchersFactory.getDispatcher(backEnd, l_user, l_host, l_impersonateUser);
		requestNode = this.createRequestNode();
		
		try{		
			responseNode = l_dispatcher.newRequest(requestNode).execute().getResponseMsg();

			hierarchyNode = m_xmlHelper.getNode(responseNode, "ObjectMethodResponse");
			// Steps from ObjectMethodResponse to its first element child, skipping at most one
			// leading text node such as whitespace.
			hierarchyNode = hierarchyNode.getFirstChild(); 

			if (hierarchyNode.getNodeType() == org.w3c.dom.Node.TEXT_NODE) {
				hierarchyNode = hierarchyNode.getNextSibling();
			}
					
			NodeList list = ((Element)hierarchyNode).getElementsByTagName("Object");
			NodeList childList = null;
			Node child = null;
			// The array is sized one smaller than the number of Object elements and is trimmed to
			// the entries actually kept below.
			listOfBOs = new String[(list.getLength() - 1)];
			String boNodeValue = null;
			int index = 0;
			for (int i=0; i<list.getLength(); i++){
				child = list.item(i);
				childList = ((Element)child).getElementsByTagName("Name");
				if (childList == null){
					continue;
				}
				// Only the first Name element of each Object is read.
				boNodeValue = m_xmlHelper.getNodeValue(childList.item(0));
				
				// Empty or blank names and the repository object itself are left out.
				if (boNodeValue == null || boNodeValue.trim().equals("") || boNodeValue.equals(REPOSITORY_OBJECT)){
					continue;
				}
				listOfBOs[index++] = boNodeValue;		
			}
			
			// Example: five Object elements give an array of four; if the repository object and
			// one blank name are skipped, index is 3 and a three-element copy is returned.
			if (index < listOfBOs.length) {
				String[] filledBOs = new String[index];
				System.arraycopy(listOfBOs, 0, filledBOs, 0, index);
				listOfBOs = filledBOs;
			}
			
			// Names are returned in natural String order, not in the order the backend sent them.
			Arrays.sort(listOfBOs);

			return listOfBOs;	
						
		}catch (FaultException faultEx){
			throw faultEx;			
		}catch (RequestException reqEx){
			throw reqEx;
		}catch (Exception ex){
			throw ex;			
		}
	}
	
	
	/**
	 * Builds a RequestMsg that holds the repository Object, the ListObjects Method and an
	 * ObjectMethodRequest wrapping an empty ListObjectsRequest; the root element of a new document
	 * is returned.
	 */
	private Element createRequestNode(){
		Document doc = m_xmlHelper.createDocument();
    
		Element elem=doc.createElementNS("http://www.garrarix.com/basis/bac/disp", "disp:RequestMsg");
		doc.appendChild(elem);

		Element objectName = doc.createElementNS("", "Object");
		objectName.appendChild(doc.createTextNode(REPOSITORY_OBJECT));
	
		elem.appendChild(objectName);
	
		Element method = doc.createElementNS("", "Method");	
		Text methodName = doc.createTextNode("ListObjects");	
		method.appendChild(methodName);

		elem.appendChild(method);

		Element objectMethodRequest = doc.createElementNS("", "ObjectMethodRequest");
		elem.appendChild(objectMethodRequest);
	
		Element listObjectRequest = doc.createElementNS("http://www.garrarix.com/basis/bac/rep", "rep:ListObjectsRequest");
		objectMethodRequest.appendChild(listObjectRequest);
    
		return elem;
	}
	
	/**
	 * Method to generate the WSDL for the BO described by the given attributes.
	 *
	 * @param attributes The BObject Attributes
	 * @return Node WSDL as an Element Node
	**/   
	public Node generateWSDL(BOAttributes attributes) throws FaultException, RequestException, ClassNotFoundException, Exception{
		Node l_returnNode = null;

		// A new generator is created for each call, and its exceptions are rethrown unchanged.
		WSDLGeneratorImpl l_wsdlMaker = new WSDLGeneratorImpl();
		try {
			l_returnNode = l_wsdlMaker.generateWSDL(attributes);
		} catch (RequestException requestEx) {
			throw requestEx;
		} catch (FaultException faultEx) {
			throw faultEx;
		} catch (ClassNotFoundException clsNotFoundEx) {
			throw clsNotFoundEx;
		} catch (Exception exe) {
			throw exe;
		}
		return l_returnNode;
	}
}
