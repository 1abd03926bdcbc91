package com.calravio.bdeimpl.generic.impl;

import com.garrarix.b3.dom.Node;
import com.valmeren.co.dom.BusinessElementImpl;
import com.valmeren.xml.dom.TextImpl;
import com.calravio.bdeimpl.generic.BdeFilterImpl;
import com.calravio.bdeimpl.generic.BdeSelectionImpl;

/**
 * The ControlArea of a BDE request or reply: the filter, the selection and the tags (e.g.
 * iteratorID, iteratorFetchSize, maxNumberOfObjects), each a direct child.
 */
public class ControlArea extends BusinessElementImpl {

    private static final String TAG_CONTROLAREA = "ControlArea";

    public ControlArea() {
        super(TAG_CONTROLAREA);
    }

    /**
     * Set the filter; it replaces the one set before.
     */
    public void setFilter(BdeFilterImpl filter) {
        putChild(filter.getRootName(), filter.getRoot());
    }

    /**
     * Set the selection; it replaces the one set before.
     */
    public void setSelection(BdeSelectionImpl selection) {
        putChild(selection.getRootName(), selection.getRoot());
    }

    /**
     * Set a tag; a tag with the same name gets the new value.
     */
    public void setControlAreaTag(String name, String value) {
        BusinessElementImpl tag = new BusinessElementImpl(name);
        tag.appendChild(new TextImpl(value));
        putChild(name, tag);
    }

    /**
     * @return the value of the tag, or null when there is no such tag
     */
    public String getControlAreaTagValue(String name) {
        Node tag = findChild(name);
        if (tag == null)
            return null;
        Node value = tag.getFirstChild();
        return value == null ? "" : value.getNodeValue();
    }

    public boolean hasTags() {
        return hasChildNodes();
    }

    private void putChild(String name, Node newChild) {
        Node old = findChild(name);
        if (old != null)
            removeChild(old);
        appendChild(newChild);
    }

    private Node findChild(String name) {
        for (Node n = getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeName().equals(name))
                return n;
        }
        return null;
    }
}
