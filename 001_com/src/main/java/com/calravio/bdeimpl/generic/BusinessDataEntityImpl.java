package com.calravio.bdeimpl.generic;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.garrarix.b3.dom.NodeList;
import com.garrarix.b3.dom.Text;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.dom.TextImpl;
import com.calravio.bdeimpl.generic.validation.DataValidator;

/**
 * Super class for BdeProxy, Event, EventReference and BdeManager.
 */
public class BusinessDataEntityImpl {

    /**
     * Null only when the Element constructor or setRoot is given null. getValue checks for that;
     * the other methods do not.
     */
    private Element m_root = null;
    private String m_reference = null;

    /** Loger instance used */
    public static final ILogger s_logger = LoggerFactory.createLogger("com.calravio.bdeimpl.java", "BusinessDataEntity");

    public static final String LOG_PREFIX = "BDE CLIENT: ";
    protected static final String ATTR_CHANGED = "changed";
    
    /**
     * Constructor 1 - A Root Element is created with the provided nodeName.
     * @param rootNodeName
     */
    public BusinessDataEntityImpl(String rootNodeName) {
    	m_root = new ElementImpl(rootNodeName);
    }


    /**
     * Constructor 2 - the provided root element will be used as root element
     * @param root
     */
    public BusinessDataEntityImpl(Element root) {
    	m_root = root;
    }


    /**
     * get a value from the internal element by tag name.
     * @param	tagName	the name of the tag to search
     * @return	the value of the first matching element
     * @exception com.calravio.b3.bde.BdeImplException if not initialized or the value is not set
     */
    public String getValue(String tagName) throws BdeImplException {

        if (m_root == null )
        	throw new BdeImplException("BDE data object not initialized");

        Element node;
        // Searches all descendants, case-sensitively, and takes the first match in document order.
        // Setters only look at direct children and ignore case.
        node = (Element)m_root.getElementsByTagName(tagName).item(0);
        // An element with no child counts as not set and throws, just like a missing element.
        if (node != null && node.getFirstChild() != null ) {
            return node.getFirstChild().getNodeValue();
        }
        else {
            throw new BdeImplException("value for '" + tagName + "' not set");
        }
    }


    /**
     * Get the value of a (hierachical) child but don't check for null value.
     * @param tagName The element name.
     * @return The current value on the specified element.
     * @see getValue
     */
    String getValueNoChecks (String tagName) {

    	// Missing, empty and uninitialised all come back as "", so callers cannot tell them apart.
    	try {
    		return getValue (tagName);
    	}
    	catch (BdeImplException bie) {
    		return ("");
    	}
    }


    /**
     * add the given value to the internal element under the given tag name
     * @param	tagName		the name of the tag to search
     * @param	value		the value to be set
     */
    public void addValue(String tagName, String value) {
    	// Always appends, so repeated calls create duplicates; getValue returns only the first.
    	m_root.appendChild(new ElementImpl(tagName)).appendChild(new TextImpl(value));
    }
    
    public void setAttribute(String name, String value) {
	    // If the root rejects the attribute, it is silently not set.
	    try {
            m_root.setAttribute ( name , value );
        } catch(Exception e) {
            // may be thrown if Element is not a DOMFactory Element - do nothing here
        }
    }
    
    public String getAttribute(String name) {
    	try {
            return m_root.getAttribute ( name );
        } catch(Exception e) {
            // may be thrown if Element is not a DOMFactory Element - do nothing here
        }
        // Null covers both a failed lookup and whatever the root returns for a missing attribute.
        return null;
    }


    /**
     * Change the value on the specified element and mark it as changed.
     * If the element does not exist, it will automatically be added
     * to this object.
     * @param name The element name (matched case-insensitively against the direct children).
     * @param value The new value
     * @param mark Mark this element as 'changed' (true) or not changed (false).
     * @see setValue
     * @exception com.calravio.b3.bde.BdeImplException
     */
    public void setValueandMark (String name, String value, boolean mark) throws BdeImplException {
        // try to find the correct child element

        // first loop through all available child nodes
        NodeList nl = m_root.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node curNode = nl.item(i);

            // Only the first direct child whose name matches, ignoring case, is updated.
            if(curNode.getNodeName().equalsIgnoreCase(name)) {
                // change the value of this node
                curNode.removeChild(curNode.getFirstChild());
                curNode.appendChild(new TextImpl(value));

                // Passing false never clears a changed attribute that is already present.
                if(mark)
                    ((Element)curNode).setAttribute(ATTR_CHANGED, "true");
                return;
            }
        }

        // if child was not found, add it
        Node newChild = m_root.appendChild(new ElementImpl(name));
        newChild.appendChild(new TextImpl(value));

        if(mark)
            ((Element)newChild).setAttribute(ATTR_CHANGED, "true");

    }


    /**
     * change the value of the given element by tag name.
     * If the element is not found, it is added under the root element.
     * @param	elementTag	    the name of the tag to search
     * @param	newValue		the new Value to be set
     * @exception com.calravio.b3.bde.BdeImplException
     */
    public void setValue (String elementTag, String newValue) throws BdeImplException {

    	// delegate the hard work
    	setValueandMark (elementTag, newValue, false);
    }


    /**
     * Change the value of the given element by tag name checking the supplied value
     * against constraints given as parameters.
     * @param elementTag the name(s) of the tag(s) to search
     * @param facet The name of the xml schema data type the supplied element is based on.
     * @param facets The facets, which constrain the datatype, as an array of strings.
     * @param newValue The new value to be set.
     * @exception com.calravio.b3.bde.BdeImplException
     */
    public void setValue (String elementTag, String facet, String[] facets, String newValue) throws BdeImplException {

    	// The change facet transforms the value first, and the check runs on the transformed
    	// value. Any failure becomes a BdeImplException carrying only the message, and nothing is
    	// stored.
    	String checkedValue = newValue;
        try {
        	DataValidator validator = new DataValidator (facet, facets);

            // first transform the value according to change facet
            if (validator.hasChangeFacet()) {
                checkedValue = validator.changeValue (newValue);
            }

            // then check the value according to the other facets
            validator.checkValue (checkedValue);
        }
    	catch (Exception e) {
            throw new BdeImplException(e.getMessage());
        }

        // execute standard set value method on the new value
        setValue (elementTag, checkedValue);
    }


    /**
     * Reset a value of an element. So after calling this method a call of hasValue on this
     * element will return false.
     * @param elementTag the name(s) of the tag(s) to search
     */
    public void unSetValue(String elementTag) {

        NodeList nl = m_root.getChildNodes();

        // remove the value of the first matching element
        for(int i= 0; i < nl.getLength(); i++) {

            Node currentNode = nl.item(i);
            if(currentNode.getNodeName().equalsIgnoreCase(elementTag)) {
                // Only the first child is removed; the element itself stays. getValue then reports
                // it as not set.
                currentNode.removeChild(currentNode.getFirstChild());
                return;
            }
        }
    }


    /**
     * Returns true if the requested element exists, contains data and hasValue()
     * it succeeded to find this element in the DOM Tree.
     * @param elementTag
     * @return
     */
    public boolean hasValue(String elementTag) {

        try {
            getValue(elementTag);
            return true;
        } catch(BdeImplException bie) {
            return false;
        }
    }

    /**
     * Get access to the internal DOM
     * @return the root of the DOM-tree for this object
     */
    public final Element getRoot() {
        return m_root;
    }

    /**
     * Set the content for this element with a new DOM tree.
     *
     * @param root The new DOM tree.
     */
    public final void setRoot(Element root) {
        m_root = root;
    }

    /**
     * Adds another component to this object.
     *
     * @param bde The new component to be added to this object.
     */
    public void addBde(BusinessDataEntityImpl bde) {
        m_root.appendChild(bde.getRoot());
    }


    /**
     * Set the reference for this object. Typically this should set to the field refers
     * to this object (eg. Order reference = "Order").
     * @param reference The identifying reference for this object.
     */
    void setReference (String reference) {
        m_reference = reference;
    }

    /**
     * Get the reference for this object.
     *
     * @return The identifying reference for this object.
     */
    String getReference() {
        return m_reference;
    }

    /**
     * Get the name of the root element.
     * You need this to connect to the correct BDE
     * @return the root elements name
     */
    public String getRootName() {
        return m_root.getNodeName();
    }



    public String toString () {
        return toString (m_root, "");
    }


    public String toString (Element node, String indent ) {
        NodeList nl;
        String newIndent = "";
        StringBuffer out = new StringBuffer ();

        nl = node.getChildNodes();
        out.append(indent + node.getNodeName() + "\n");
        try {
            // all tabs up to the longest used key must be identical
            // so search for the name with the max length
            int tabs = 1;
            // The padding width is the longest direct-child element name, at least 1.
            for (int j=0; j < nl.getLength(); j++) {
                Node n = nl.item(j);
                if(n instanceof Element) {
                    Element curChild = (Element)n;
                    if(curChild.getNodeName().length() > tabs)
                        tabs = curChild.getNodeName().length();
                }
            }

            // now print the selections
            for (int i=0; i<nl.getLength(); i++) {
                Node n = nl.item(i);
                if(n instanceof Element) {
                    Element curChild = (Element)n;
                    // An element whose first child is text, or that has no child, is printed as a
                    // value. Otherwise it is recursed into, indented three more spaces.
                    if(curChild.getFirstChild() instanceof Text || curChild.getFirstChild() == null) {
                        // we have a value
                        out.append(indent + this.printNode (curChild, tabs));
                        out.append("\n");
                    } else {
                        // drill down the dom
                        newIndent = indent + "   ";
                        out.append(this.toString(curChild, newIndent));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while formatting falls back to the default Object text.
            return super.toString();
        }
        return out.toString();
    }


    private String printNode(Element node, int length) {
        Node n;
        StringBuffer out = new StringBuffer ();

        String nodeName = node.getNodeName();
        nodeName = nodeName + "                                                                         ";

        n = node.getFirstChild ();
        String value = "";
        if(n != null)
            value = n.getNodeValue ();

        // Example: with width 8, element "id" holding "5" prints as "- id       = '5'".
        out.append("- " + (nodeName.substring( 0, length) + " = '" + value + "'").trim());

        return out.toString();
    }
}
