package com.garrarix.owimpl.webservices.common;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This class is handy to parse and
 * create XML based documents
 */
public class XMLHelper {

    /**
     * Returns the one descendant element with this tag name. It returns null when none matches or
     * when more than one does; every exception, including the cast of a non-element parent, also
     * ends in null.
     */
    public Node getNode(Node parentNode, String nodeName) {
        try {
            Element elem = (Element) parentNode;
            NodeList nodeList = elem.getElementsByTagName(nodeName);
            // Two or more matches count as a malformed document. The exception is caught below, so
            // callers see the same null as for a missing tag.
            if (nodeList.getLength() > 1) {
                throw new Exception("Invalid Response document, check tag " + nodeName);
            }
            if (nodeList.getLength() < 1) {
                Node node;
                NodeList nodeList1 = parentNode.getChildNodes();
                int i = nodeList1.getLength();
                for (int j = 0; j < i; j++) {
                    if (nodeList1.item(j).getNodeType() != Node.TEXT_NODE) {
                        if ((node = getNode(nodeList1.item(j), nodeName)) != null) {
                            return node;
                        }
                    }
                }
                return null;
            }
            return nodeList.item(0);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the first child's text only when that child is a text node, otherwise "". A node
     * with no children passes null to verifyNodeType and throws NullPointerException.
     */
    public String getNodeValue(Node node) {
        String result = new String("");
        Node n;
        n = node.getFirstChild();
        if (verifyNodeType(n, Node.TEXT_NODE)) {
            result = ((Text) n).getNodeValue();
        }
        return result;
    }

    private boolean verifyNodeType(Node node, short type) {
        return node.getNodeType() == type ? true : false;
    }

    /**
     * Rebuilds the subtree inside newDoc, because DOM refuses to append a node owned by another
     * document. Every non-text child is cast to Element on recursion, so the source must hold only
     * elements and text.
     */
    public Node replicateNodeToNewDocument(Document newDoc, Node source) {
        Element newElem = newDoc.createElement(source.getNodeName());
        Element xmlElem = (Element) source;
        NamedNodeMap attrList = xmlElem.getAttributes();
        if (attrList != null) {
            for (int j = 0; j < attrList.getLength(); j++) {
                Node attr = attrList.item(j);
                newElem.setAttribute(attr.getNodeName(), attr.getNodeValue());
            }
        }
        NodeList xmlNodeList = source.getChildNodes();
        for (int i = 0; i < xmlNodeList.getLength(); i++) {
            if (xmlNodeList.item(i).getNodeType() == Node.TEXT_NODE) {
                newElem.appendChild(newDoc.createTextNode(xmlNodeList.item(i).getNodeValue()));
            } else {
                newElem.appendChild((replicateNodeToNewDocument(newDoc, xmlNodeList.item(i))));
            }
        }
        return newElem;
    }

    /**
    * Create Element and return it.
    *@param elemName -> Element name.
    *@param parentNode -> Parent Node.
    *@return DOM Element.
    */
    public Element createElement(Document owner, String elemName, Element parentNode) {
        Element elemNode = owner.createElement(elemName);
        if (parentNode != null) {
            elemNode = (Element) parentNode.appendChild(elemNode);
        }
        return elemNode;
    }
    /**
    * Create Element and return it. Set the name attribute
    *@param elemName -> Element name.
    *@param name -> Name attribute value that is part of this elem
    *@param parentNode -> Parent Node.
    *@return DOM Element.
    */
    public Element createElementNode(Document owner, String elemName, String name, String type, Element parentNode) {
        Element elemNode = owner.createElement(elemName);
        elemNode.setAttribute("name", name);
        // An empty type leaves the attribute out; a null type throws NullPointerException.
        if (!type.equals("")) {
            elemNode.setAttribute("type", type);
        }
        if (parentNode != null) {
            parentNode.appendChild(elemNode);
        } else {
            // Without a parent the element is appended to the document itself, which only succeeds
            // while the document has no root element yet.
            owner.appendChild(elemNode);
        }
        return elemNode;
    }
    /**
    * Create Element and return it. Set the name attribute
    *@param elemName -> Element name.
    *@param name -> Name attribute value that is part of this elem
    *@param parentNode -> Parent Node.
    *@param refChild -> Reference child
    *@return DOM Element.
    */
    public Element createElementNode(Document owner, String elemName, String name, String type, Element parentNode, Element refChild) {
        Element elemNode = owner.createElement(elemName);
        elemNode.setAttribute("name", name);
        if (!type.equals("")) {
            elemNode.setAttribute("type", type);
        }
        if (parentNode != null) {
            // A null refChild makes insertBefore append at the end. Without a parent the element
            // stays detached, unlike the other overload.
            parentNode.insertBefore(elemNode, refChild);
        }
        return elemNode;
    }
    /**
    * Create Document and return it.
    *@return DOM Document
    */
    public Document createDocument() {
        DocumentBuilderFactory factory = null;
        DocumentBuilder docBuilder = null;
        Document doc = null;
        try {
            factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            docBuilder = factory.newDocumentBuilder();
            doc = docBuilder.newDocument();
        } catch (Exception e) {
        }
        return doc;
    }
    /**
     * Create an element holding the given text, append it to the parent
     * and return it.
     */
    public Element createTextNode(Document owner, String elemName, String elemValue, Element parentNode) {
        // parentNode is required here; null throws NullPointerException after the element is
        // created.
        Element elemNode = owner.createElement(elemName);
        elemNode.appendChild(owner.createTextNode(elemValue));
        parentNode.appendChild(elemNode);
        return elemNode;
    }
}
