package com.calravio.bdeimpl.baanerp;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.NodeList;
import com.garrarix.baanvm.IBucket;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.baanC.BucketUtils;
import com.valmeren.services.datatypes.XMLNode;
import com.calravio.bdeimpl.generic.BdeProxy;
import com.calravio.bdeimpl.generic.BdeProxyIterator;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Bucket Business Data Exchange Class.
 * Dispatches the "B." messages to the BdeProxy objects it keeps by Id.
 */
public class Bde {
	/////////////////////////////////////////////////////////////////////////////
	/* Bde header names: */
	static final char HEADER_START = 'B';
	/**
	 * Header names are "B." followed by the operation, for example "B.getValue"; dispatch matches
	 * the whole string.
	 */
	private static final String HEADER_B_CREATE 				= HEADER_START + ".createBde";
	private static final String HEADER_B_DESTROY 				= HEADER_START + ".destroy";
	private static final String HEADER_B_SETVALUE 				= HEADER_START + ".setValue";
	private static final String HEADER_B_UNSETVALUE 			= HEADER_START + ".unsetValue";
	private static final String HEADER_B_HASVALUE 				= HEADER_START + ".hasValue";
	private static final String HEADER_B_GETVALUE 				= HEADER_START + ".getValue";
	private static final String HEADER_B_TOSTRING 				= HEADER_START + ".toString";
	private static final String HEADER_B_LISTCOMPONENTS 		= HEADER_START + ".listComponents";
	private static final String HEADER_B_CREATECOMPONENT 		= HEADER_START + ".createComponent";
	private static final String HEADER_B_DELETECOMPONENT 		= HEADER_START + ".deleteComponent";
	private static final String HEADER_B_DELETEEXISTINGCOMPONENT= HEADER_START + ".deleteExistingComponent";
	private static final String HEADER_B_CHANGECOMPONENT 		= HEADER_START + ".changeComponent";
	
	
	/* input argument-header separator: */
	private static final String SEPARATOR = ";";

	/* tracer variable and class name: */
	private final ILogger s_logger = LoggerFactory.createLogger(Bde.loggerClass == null ? (Bde.loggerClass = Bde.loadClass("com.calravio.bdeimpl.baanerp.Bde"))  : Bde.loggerClass);

	private static final String LOG_PREFIX = "BaanERP (java) Bde: ";

	/* BDE s, and the counter used to generate the BDE id number: */
	private Listener m_listener;
	/**
	 * data members:
	 * 	Hashtable m_BDEs: 	table with all current BdeProxy objects
	 *						Id string is the key, BdeProxy is the element
	 * 	int m_BDECounter: 	sequential counter for every BdeProxy to guarantee
	 *						uniqueness of the Id string
	 */
	private Hashtable m_BDEs = null;
	/**
	 * Ids are decimal strings of this counter, starting at "1". CreateBDE and storeBdeProxy share
	 * it, so Ids are unique across both and a destroyed Id is not issued again.
	 */
	private int m_BDECounter= 1;
	
	/**
	 * Constructor
	 */
	public Bde(Listener listener)
	{
		m_listener = listener;
		
		m_BDEs = new Hashtable();
	}
	
	///////////////////////////////////////////////////////////////////////////////////////
	/**
	* Dispatch Bde related messages to the appropriate functions
	* @param String: function name
	* @param String: function arguments
	* @return IBucket response bucket
   	*/
	IBucket dispatch(String header, String args) throws Exception  {
		// Unknown headers yield null rather than an error bucket.
		if (header.equals(HEADER_B_SETVALUE)) 						{ return setValue(args); } 
		else if (header.equals(HEADER_B_UNSETVALUE)) 				{ return unsetValue(args); } 
		else if (header.equals(HEADER_B_GETVALUE)) 					{ return getValue(args); } 
		else if (header.equals(HEADER_B_HASVALUE)) 					{ return hasValue(args); } 
		else if (header.equals(HEADER_B_CREATE)) 					{ return CreateBDE(args); } 
		else if (header.equals(HEADER_B_DESTROY)) 					{ return destroy(args); } 
		else if (header.equals(HEADER_B_TOSTRING)) 					{ return toString(args); } 
		else if (header.equals(HEADER_B_LISTCOMPONENTS)) 			{ return listComponents(args); } 
		else if (header.equals(HEADER_B_CREATECOMPONENT)) 			{ return createComponent(args); } 
		else if (header.equals(HEADER_B_DELETECOMPONENT)) 			{ return deleteComponent(args); } 
		else if (header.equals(HEADER_B_DELETEEXISTINGCOMPONENT)) 	{ return deleteExistingComponent(args); } 
		else if (header.equals(HEADER_B_CHANGECOMPONENT)) 			{ return changeComponent(args); } 
		else
		return null; // That header is not for this object...
	}

	/**
	 * @param sId	the Id of the BdeProxy object
	 * @return BdeProxy the Bde proxy object
	 */
	BdeProxy getBdeProxy(String sId) throws Exception
	{
		// Every handler except destroy resolves Ids here, so an unknown or destroyed Id ends in an
		// Exception that names it.
		BdeProxy bdeProxy = (BdeProxy)m_BDEs.get(sId);
		if (bdeProxy == null)
			throw new Exception("invalid Object ID '" + sId + "'");
		return bdeProxy;
	}
	
	/**
	 * 	Bde.CreateBDE, the BDE constructor
	 * @param input	the name of the connectionfactory class
	 * @return  IBucket	a message containing the Id string of the BdeProxy
	 */
	IBucket CreateBDE(String input)	{
		// The input is handed to BdeProxy unchanged; the proxy is kept until B.destroy removes its
		// Id.
		BdeProxy 	bdeproxy = new BdeProxy(input);
		IBucket bdeMessage =null;
		String sId;

		// put the BdeProxy on the list, with a new Id number, as a String
		sId = "" + m_BDECounter++;
		
		m_BDEs.put(sId, bdeproxy); 
		int i = m_BDEs.size();
		s_logger.flowMessage(LOG_PREFIX + "create new name='" + input + "', Id='" + sId + "', #Bde " + i);

		// return the Id
		bdeMessage = BucketUtils.newMessage(sId);
		return bdeMessage;
	}
	
	/**
	 * Bde.setValue		calls Bdeproxy.setValue(String tag, String args)
	 *                  	set the value for a tag that has simple type
	 *                  or	Bdeproxy.setValue(String tag, String args, String[] indices, String attrInfo)
	 *                  	sets the value for a tag that has an indexed value
	 * @param input		the input string, an xmlElement with followinsg format:
	 *					contains (see the description of the methods, above)
	 *						- BDE id #
	 *						- tag
	 * 						- argument array
	 *						- argument String (only in case of a simple tag)
	 *						- attribute info String array (only in case of a indexed tag)
	 * @return  IBucket	empty message
	 * 					or 			Diff. exceptions thrown by the Bde proxy setValue
	 */
	IBucket setValue(String input) throws Exception  {
		Element 	e;
		String		sId;
		BdeProxy 	bdeProxy = null;
		IBucket 	bdeMessage;
		String		sTag;
		String		sValue;
		NodeList	ndlIndices;
		int			i;
		String attrInfo;
		
		// The input is XML. The root carries the Id attribute, its first child element is named
		// after the tag, and that element's next sibling holds the value as text. For example, <r
		// Id="3"><qty/><v>5</v></r> sets qty of proxy 3 to "5". The bytes are produced with the
		// platform default charset.
		e = XMLNode.FromByteArray2XmlElement(input.getBytes());
		
		// extract the Id
		sId = e.getAttribute("Id");
		
		// extract the tag
		Element eElement = (Element)e.getFirstChild();
		// The value element must contain a text node; an empty one such as <v/> throws
		// NullPointerException before the log line is written.
		sTag = eElement.getTagName();
		
		// extract the value, before analyzing so that we can log this, in any case
		sValue = eElement.getNextSibling().getFirstChild().getNodeValue();
		
		s_logger.message(LOG_PREFIX + "setValue ID='"+ sId + "', tag='"+ sTag + "', value='"+ sValue + "'");

		// get the BDE, thrw an exception if not found
		bdeProxy = getBdeProxy(sId);
		
		// Child nodes under the tag element make it an indexed tag. Each child must be an element
		// with text, and the tag's type attribute is passed on as attribute info. For example,
		// <qty type="t"><i>0</i><i>2</i></qty> gives indices {"0", "2"}.
		if (eElement.hasChildNodes() == true)	{ 
		/**	case 1: this is a indexed tag
		*	extract the 
		*				tagname as String
		*				attribute type as String
		*				attribute index array as String[] (= indices) 
		* 				attribute value as sValue
		*		call Bdeproxy.setValue(String tag, String args, String[] indices, String attrInfo)
		before doing this, create a String[] from the <String index> childnodes of the structure 
		*/
			// get the attribute type
			attrInfo = eElement.getAttribute("type");
			//first child is the 0-element of the array
			ndlIndices = eElement.getChildNodes();
			// The array has one slot per child node, so whitespace text between index elements
			// fails the cast to Element.
			String[] indices = new String[ndlIndices.getLength()];
			for (i=0; i < ndlIndices.getLength(); i++)   {
				indices[i] = ((Element)ndlIndices.item(i)).getFirstChild().getNodeValue();
			}

			bdeProxy.setValue(sTag, attrInfo,indices,sValue);
		} // end indexed tag
		else  {
			/**	case 2: this is a simple tag
		 	*		set the value into the BdeProxy 
		 	*		call Bdeproxy.setValue(String tag, String args)
		 	*/
			bdeProxy.setValue(sTag, sValue);	
		}				
		bdeMessage = BucketUtils.newMessage("");
		return bdeMessage;
	}

	
	/**
	 * Bde.hasValue
	 * calls Bdeproxy.hasValue(String tag) 
	 * @param input		the input string contains..
	 * 						- BDE id number string
	 *						- tag
	 * @return  IBucket	reflects the return value of the Bde proxy hasValue(tag)
	 */
	IBucket hasValue(String input) throws Exception  {
		IBucket bdeMessage = null;
		BdeProxy bdeproxy = null;
		StringTokenizer st;
		String sId;
		String sTag;
		boolean bValue;

		// The input is "Id;tag", for example "3;qty". StringTokenizer skips empty tokens, so
		// "3;;qty" is read the same way, while a missing tag throws NoSuchElementException. Tags
		// containing ";" cannot be sent.
		s_logger.message(LOG_PREFIX + "hasValue(" + input + ")");

		// split the input string
		st = new StringTokenizer(input, SEPARATOR);
			
		// extract the Id, find the Bde
		sId =  (String) st.nextElement();
		
		// extract the tag
		sTag = (String) st.nextElement();
		
		// an invalid Id makes getBdeProxy throw an exception
		// get the BDE, create Bde message
		bdeproxy 	= getBdeProxy(sId);
		bValue 	= bdeproxy.hasValue(sTag);		
		s_logger.message(LOG_PREFIX + "hasValue ID='"+sId+"', tag='"+sTag+"', value='"+bValue+"'");
		// The boolean travels as the text "true" or "false".
		bdeMessage	= BucketUtils.newMessage(""+bValue);
		
		return bdeMessage;
	}
	
	/**
	 * Bde.unsetValue
	 * calls Bdeproxy.unSetValue(String tag) 
	 * @param input		the input string contains..
	 * 						- BDE id number string
	 *						- tag
	 * @return  IBucket	"ok" message to indicate success
	 *					or Diff exception, as thrown by the Bdeproxy method
	 */
	IBucket unsetValue(String input) throws Exception  {
		IBucket bdeMessage = null;
		BdeProxy bdeproxy = null;
		StringTokenizer st;
		String sId;
		String sTag;

		// Takes the same "Id;tag" input as hasValue; the answer is "ok" once the proxy accepts the
		// unset.
		s_logger.message(LOG_PREFIX + "unsetValue(" + input + ")");

		// split the input string
		st = new StringTokenizer(input, SEPARATOR);
			
		// extract the Id, find the Bde
		sId =  (String) st.nextElement();
		
		// extract the tag
		sTag = (String) st.nextElement();
		
		// an invalid Id makes getBdeProxy throw an exception
		// get the bdeproxy
		bdeproxy 	= getBdeProxy(sId);

		// unset the value
		bdeproxy.unSetValue(sTag);
	
	// return "ok" message	
		bdeMessage	= BucketUtils.newMessage("ok");
		
		return bdeMessage;
	}
	
	/**
	 * Bde.getValue
	 * gets the value (always as String)
	 * @param input		the input string contains..
	 * 						- BDE id number string
	 *						- tag
	 * @return  IBucket	reflects the return value of the BdeProxy
	 */
	IBucket getValue(String input) throws Exception  {
		IBucket bdeMessage = null;
		BdeProxy bdeproxy = null;
		StringTokenizer st;
		String sId;
		String sTag;
		String sValue;

		// Takes the same "Id;tag" input as hasValue; the value text is returned unchanged.
		s_logger.message(LOG_PREFIX + "getValue(" + input + ")");

		// split the input string
		st = new StringTokenizer(input, SEPARATOR);
			
		// extract the Id, find the Bde
		sId =  (String) st.nextElement();
		
		// extract the tag
		sTag = (String) st.nextElement();
		
		// an invalid Id makes getBdeProxy throw an exception
		// get the bdeproxy
		bdeproxy 	= getBdeProxy(sId);

		// get the value
		sValue	= bdeproxy.getValue(sTag);
		s_logger.message(LOG_PREFIX + "getValue ID='"+sId+"', tag='"+sTag+"', value='"+sValue+"'");
		bdeMessage	= BucketUtils.newMessage(sValue);
		
		return bdeMessage;
	}
	
	
	/**
	 * Bde.listComponents
	 * @param input		the input string contains..
	 * 						- BDE id number String
	 *						- tag
	 * @return  IBucket	the Id under which the iterator of the BdeProxy listComponents is stored
	 */
	IBucket listComponents(String input) throws Exception  {
		IBucket bdeMessage = null;
		BdeProxy bdeproxy = null;
		StringTokenizer st;
		String sId;
		String sTag;
		BdeProxyIterator	iterator;

		s_logger.message(LOG_PREFIX + "listComponents(" + input + ")");

		// split the input string
		st = new StringTokenizer(input, SEPARATOR);
			
		// extract the Id, find the Bde
		sId =  (String) st.nextElement();
		
		// extract the tag
		sTag = (String) st.nextElement();
		
		// create a new iterator to return					
		bdeproxy 	= getBdeProxy(sId);
		iterator 	= bdeproxy.listComponents(sTag);
		s_logger.message(LOG_PREFIX + "listComponents ID='"+sId+"', tag='"+sTag+"'");
		// The iterator is kept through m_listener.getIterator().store, not in m_BDEs; the message
		// carries the string that call returns.
		return BucketUtils.newMessage(m_listener.getIterator().store(iterator));
	}
	
	/**
	 * Bde.createComponent
	 * @param input		the input string contains..
	 * 						- BDE proxy object id
	 *						- BDE proxy object id to be used as component
	 * @return  IBucket	"ok" message
	 */
	IBucket createComponent(String input) throws Exception  {
		IBucket bdeMessage = null;
		BdeProxy bdeproxy = null;
		BdeProxy bdeproxyComp = null;
		StringTokenizer st;
		String sId;
		String sIdComp;

		// split the input string
		st = new StringTokenizer(input, SEPARATOR);
			
		// extract the Id, find the Bde
		sId =  (String) st.nextElement();
		
		// extract the component Id
		sIdComp = (String) st.nextElement();
		
		// invoke proxy createComponent	(!invalid Id # handled by getBdeProxy!)				
		bdeproxy 	= getBdeProxy(sId);
		// The input is "Id;componentId". Both Ids are resolved before the proxy is called, so an
		// invalid component Id fails without touching the target. The same Id twice is not
		// rejected here.
		bdeproxyComp = getBdeProxy(sIdComp);

		bdeproxy.createComponent(bdeproxyComp);
		
	// return "ok" message	
		bdeMessage	= BucketUtils.newMessage("ok");
		return bdeMessage;
	}
	
	
	/**
	 * Bde.changeComponent
	 * @param input		the input string contains..
	 * 						- BDE proxy object id
	 *						- BDE proxy object id to be used as component
	 * @return  IBucket	"ok" message
	 */
	IBucket changeComponent(String input) throws Exception  {
		IBucket bdeMessage = null;
		BdeProxy bdeproxy = null;
		BdeProxy bdeproxyComp = null;
		StringTokenizer st;
		String sId;
		String sIdComp;

		// split the input string
		st = new StringTokenizer(input, SEPARATOR);
			
		// extract the Id, find the Bde
		sId =  (String) st.nextElement();
		
		// extract the component Id
		sIdComp = (String) st.nextElement();
		
		// invoke proxy changeComponent	(!invalid Id # handled by getBdeProxy!)				
		bdeproxy 	= getBdeProxy(sId);
		// Both Ids are resolved first, as in createComponent.
		bdeproxyComp = getBdeProxy(sIdComp);
		
		bdeproxy.changeComponent(bdeproxyComp);

	// return "ok" message	
		bdeMessage	= BucketUtils.newMessage("ok");
		
		return bdeMessage;
	}
	
	/**
	 * Bde.deleteComponent
	 * @param input		the input string contains..
	 * 						- BDE proxy object id
	 *						- BDE proxy object id to be used as component
	 * @return  IBucket	"ok" message
	 */
	IBucket deleteComponent(String input) throws Exception  {
		IBucket bdeMessage = null;
		BdeProxy bdeproxy = null;
		BdeProxy bdeproxyComp = null;
		StringTokenizer st;
		String sId;
		String sIdComp;

		// split the input string
		st = new StringTokenizer(input, SEPARATOR);
			
		// extract the Id, find the Bde
		sId =  (String) st.nextElement();
		
		// extract the component Id
		sIdComp = (String) st.nextElement();
		
		// invoke proxy deleteComponent				
		bdeproxy 	= getBdeProxy(sId);
		// As in createComponent, an invalid Id fails before any change is made.
		bdeproxyComp = getBdeProxy(sIdComp);
		
		bdeproxy.deleteComponent(bdeproxyComp);
	// return "ok" message
		bdeMessage	= BucketUtils.newMessage("ok");
		
		return bdeMessage;
	}
	
	/**
	 * Bde.deleteExistingComponent
	 * @param input		the input string contains..
	 * 						- BDE proxy object id
	 *						- BDE proxy object id to be used as component
	 * @return  IBucket	"ok" message
	 */
	IBucket deleteExistingComponent(String input) throws Exception  {
		IBucket bdeMessage = null;
		BdeProxy bdeproxy = null;
		BdeProxy bdeproxyComp = null;
		StringTokenizer st;
		String sId;
		String sIdComp;

		// split the input string
		st = new StringTokenizer(input, SEPARATOR);
			
		// extract the Id, find the Bde
		sId =  (String) st.nextElement();
		
		// extract the component Id
		sIdComp = (String) st.nextElement();
		
		// invoke proxy deleteExistingComponent	
		bdeproxy 	= getBdeProxy(sId);
		// As in createComponent, an invalid Id fails before any change is made.
		bdeproxyComp = getBdeProxy(sIdComp);
		
		bdeproxy.deleteExistingComponent(bdeproxyComp);

	// return "ok" message	
		bdeMessage	= BucketUtils.newMessage("ok");
		
		return bdeMessage;
	}
	
	/**
	 * Bde.toString(id)
	 * @param input		contains the Bde id
	 * @return  IBucket	reflects the return value of the Bde proxy toString
	 */
	IBucket toString(String input) throws Exception  {
		// The input is the bare Id, with no separator or tag.
		IBucket bdeMessage;
		BdeProxy bdeProxy;

		// find the Bde
		bdeProxy 	= getBdeProxy(input);
		
		// if the Id is invalid... OOPS: handled by getBdeProxy !
		// return the result of the toString method on the BdeProxy
		bdeMessage = BucketUtils.newMessage(bdeProxy.toString());
	
		return bdeMessage;
	}
	
	
	/**
	 * Bde.storeBdeProxy(id)
	 * @param bdeProxy - the BdeProxy to store
	 * @return  String	the Id under which the BdeProxy is stored
	 */
	String storeBdeProxy(BdeProxy bdeProxy) {
		// generate a new Id
		String	sId = "" + m_BDECounter++;

		// Uses the counter shared with CreateBDE, so a stored proxy does not take an Id already
		// given out.
		m_BDEs.put(sId, bdeProxy);
		int i = m_BDEs.size();
		s_logger.flowMessage(LOG_PREFIX + "storeBdeProxy, Id='" + sId + "', #Bde " + i);
		return sId;
	}
		
	
	/**
	 * Bde.destroy(id), destroys the BdeProxy object from the list 
	 * @param input		contains the Id string
	 * @return  IBucket	"ok" message
	 */
	IBucket destroy(String input) {
		// remove the reference to the object => destroy
		s_logger.flowMessage(LOG_PREFIX + "destroy removing reference with id '" + input + "', # refs = " + m_BDEs.size());
		// Removing an unknown Id does nothing and still answers "ok"; only the table entry is
		// dropped.
		m_BDEs.remove(input);
		s_logger.flowMessage(LOG_PREFIX + "destroy #refs after removal = " + m_BDEs.size());
		
		return  BucketUtils.newMessage("ok");
	}
	
	///////////////////////////////////////////////////////////////////////////////////////
	//java.lang.Class methods for initializing a static class variable to hold
	//the corresponding java.lang.Class object
	static Class loggerClass;
	/**
	 * Wraps ClassNotFoundException in an Error because the logger field initializer calling this
	 * method cannot throw a checked exception.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	///////////////////////////////////////////////////////////////////////////////////////
}
