package com.garrarix.erp.audit;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.valmeren.co.dom.BusinessElementImpl;
import com.valmeren.xml.dom.TextImpl;

/**
 * Where the audit reading stands: the in/out parameter "AuditCursor" of the audit DLL call,
 * holding the node from which the next set is read in its element "Node". Node 0 asks for the
 * first set; in an answer it means that no set follows.
 */
public class AuditCursor extends BusinessElementImpl
{
    public static final String TAG = "AuditCursor";
    private static final String TAG_NODE = "Node";

    public AuditCursor() {
        super(TAG);
    }

    /**
     * @return the node, 0 when none is given
     */
    public int getNode() {
        Element node = nodeElement();
        if (node == null || node.getFirstChild() == null) {
            return 0;
        }
        return Integer.parseInt(node.getFirstChild().getNodeValue().trim());
    }

    public void setNode(int node) {
        Element old = nodeElement();
        if (old != null) {
            removeChild(old);
        }
        BusinessElementImpl element = new BusinessElementImpl(TAG_NODE);
        element.appendChild(new TextImpl("" + node));
        appendChild(element);
    }

    private Element nodeElement() {
        for (Node n = getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(TAG_NODE)) {
                return (Element) n;
            }
        }
        return null;
    }
}
