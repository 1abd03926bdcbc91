/*
 * Parses a business interface XML document once into a DOM and answers two kinds of queries over
 * the direct children of its first BusinessInterface element. getTreeNodes builds a display tree
 * from each BusinessInterfaceDefinition, recursing into Component elements nested in Relationship
 * elements and adding the prefix to every name. getBODefinitions finds one definition by its name
 * and turns it and all its nested components into business object definitions, resolving attribute
 * types through the named Datatype elements. The parsed document is the only shared state; it is
 * set in the public constructor, so every query depends on that constructor having run.
 */
package com.valredor.odas.SSA;

import com.valredor.ODK.BusObjAttr;
import com.valredor.ODK.BusObjDef;
import com.valredor.ODK.BusObjVerb;
import com.valredor.ODK.ODKException;
import com.valredor.ODK.ODKUtility;
import com.valredor.ODK.TreeNode;

import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>Title: BIDocumentHandler Class</p>
 *
 * <p>Description: Contains methods for handling a Generic Business Object
 * Repository Document.
 * This is a wrapper class for Xerces Parser</p>
 */

public class BIDocumentHandler {
    /**
     * Parsed DOM, set once by the public constructor and afterwards only read by the lookup and
     * build methods.
     */
    Document biDocument = null;

    /**
     * Private so that instances only come from the parsing constructor, which fills biDocument.
     */
    private BIDocumentHandler() {
    }

    /**
     * constructor for the Business Interface document handler
     *
     * @param bi_xml_file location of the Business Interface document
     */
    public BIDocumentHandler(String bi_xml_file) throws ODKException {
        ODKUtility.getODKUtility().trace(1, 4,
            "BIDocumentHandler.BIDocumentHandler(" + bi_xml_file + ")");
        try {
            DOMParser xml_parser = new DOMParser();
            // Both features are switched off before parsing, so the parser does not load external
            // general or parameter entities referenced by the document.
            xml_parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xml_parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The argument is passed as a system identifier, so it may be a path or URI that the
            // parser resolves; any parse or I/O failure is wrapped into an ODKException carrying
            // only the exception's text.
            xml_parser.parse(bi_xml_file.toString());
            biDocument = xml_parser.getDocument();
        } catch (Exception e) {
            throw new ODKException(e.toString());
        }
    }

    /**
     * @param prefix String: The Prefix used
     * @return TreeNode[]: The Tree of the Generic Business Objects
     */
    public TreeNode[] getTreeNodes(String prefix) throws ODKException {
        ODKUtility.getODKUtility().trace(1, 4,
                "BIDocumentHandler.getTreeNodes()");
        Vector nodelist = new Vector();
        // Only direct children of the first BusinessInterface element are scanned; text and
        // whitespace nodes among them fail the name check and are skipped.
        NodeList nodes = biDocument.getElementsByTagName("BusinessInterface").item(0).getChildNodes();
        //go through all businessInterfaceDefinitions and process them
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeName().equals("BusinessInterfaceDefinition")) {
                TreeNode node = getTreeNode(nodes.item(i), prefix);
                // Only top-level definitions are flagged generatable here; component nodes built
                // by the recursion keep whatever the TreeNode constructor set.
                node.isGeneratable = true;
                nodelist.add(node);
            }
        }
        // The Vector is copied into a typed array; an interface without definitions yields an
        // empty array.
        TreeNode[] result = new TreeNode[nodelist.size()];
        System.arraycopy(nodelist.toArray(), 0, result, 0, nodelist.size());
        return result;
    }

    /**
     * Generates the Tree of assemblies in the specified basenode.
     * Is called recursive
     *
     * @param rn Node: The BaseNode
     * @param prefix String: The Prefix used
     * @return TreeNode: The resulting Tree node
     */
    private TreeNode getTreeNode(Node rn, String prefix) {
        ODKUtility.getODKUtility().trace(1, 4,
                "BIDocumentHandler.getTreeNode()");

        // Starts blank and is filled from the child elements; if a name or description element is
        // missing, the constructor values stay.
        TreeNode result = new TreeNode("", "", false, false, null, 0);
        Vector nodelist = new Vector();
        NodeList nodes = rn.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = (Node) nodes.item(i);
            // The prefix is prepended at every level, e.g. prefix "X" on definition "Order" with
            // component "Line" gives node "XOrder" with one child "XLine".
            if (n.getNodeName().equals("name"))
                result.name = prefix + ((Node) n.getFirstChild()).getNodeValue();
            if (n.getNodeName().equals("description"))
                result.description = ((Node) n.getFirstChild()).getNodeValue();
            // Components are only found inside Relationship elements; each one recurses, so the
            // tree depth follows the nesting in the document.
            if (n.getNodeName().equals("Relationship")) {
                NodeList relationshipChilds = n.getChildNodes();
                for (int j = 0; j < relationshipChilds.getLength(); j++) {
                    Node compNode = (Node) relationshipChilds.item(j);
                    if (compNode.getNodeName().equals("Component")) {
                        nodelist.add(getTreeNode(compNode, prefix));
                    }
                }

            }
        }
        result.nodes = new TreeNode[nodelist.size()];
        System.arraycopy(nodelist.toArray(), 0, result.nodes, 0, nodelist.size());
        // A node is expandable exactly when it received at least one component child, so leaves
        // show no expander.
        result.isExpandable = (result.nodes.length > 0) ? true : false;
        return result;
    }


    /**
     * Creates the Generic Business Objects from a given Definition
     *
     * @param boPrefix String: Prefix for the created BO
     * @param selectedBO String: the Name of the BO
     * @return Vector: the BO definitions
     */
    public Vector getBODefinitions(String boPrefix, String selectedBO) throws ODKException {
        // Resolves the definition by its unprefixed name and starts the recursion as top level,
        // which decides which extra attribute is added.
        return getBODefinitions(getBIDNode(selectedBO), boPrefix, true);
    }

    /**
     * Creates the Generic Business Objects from a given Definition node
     *
     * @param boiNode Node: the Business Interface Definition or Component node
     * @param boPrefix String: Prefix for the created BO
     * @param isToplevel boolean: whether the node is the top level definition
     * @return Vector: the BO definitions
     */
    private Vector getBODefinitions(Node boiNode, String boPrefix, boolean isToplevel) throws ODKException {
        // Walks one definition or component node, collecting attributes from Attribute elements, a
        // reference attribute plus a recursive expansion for each Component in a Relationship, and
        // a verb per Method. The returned Vector lists nested components' objects first, then this
        // node's collection object if it has a List verb, and this node's own object last; e.g.
        // top-level "Order" with a List method and component "Line" gives [pLine,
        // pOrderCollection, pOrder].
        ODKUtility.getODKUtility().trace(1, 4,
                "BIDocumentHandler.getBODefinition()");
        Vector result = new Vector();
        String boiName = null;
        //Childattributes
        Vector attrs = new Vector();
        Vector verbs = new Vector();
        NodeList childs = boiNode.getChildNodes();
        for (int i = 0; i < childs.getLength(); i++) {
            Node a = (Node) childs.item(i);
            if (a.getNodeName().equals("name"))
                boiName = ((Node) a.getFirstChild()).getNodeValue();
            if (a.getNodeName().equals("Attribute")) {
                attrs.add(getAttribute(a));
            }
            if (a.getNodeName().equals("Relationship")) {
                NodeList relChilds = a.getChildNodes();
                for (int j = 0; j < relChilds.getLength(); j++)
                    if (relChilds.item(j).getNodeName().equals("Component")) {
                        // Each Component child adds one reference attribute built from the whole
                        // Relationship node and a recursive call with isToplevel false, whose
                        // results are placed before this node's objects.
                        attrs.add(getRelationshipAttribute(a, boPrefix));
                        result.addAll(getBODefinitions(relChilds.item(j), boPrefix, false));
                    }
            }
            if (a.getNodeName().equals("Method")) {
                // Each Method becomes a verb named by its name child; the second verb argument is
                // always the empty string here.
                String methodname = new String();
                String spname = new String();
                NodeList nl1 = a.getChildNodes();
                for (int c = 0; c < nl1.getLength(); c++) {
                    if (nl1.item(c).getNodeName().equals("name"))
                        methodname = (String) nl1.item(c).getFirstChild().getNodeValue();
                }
                BusObjVerb newVerb = new BusObjVerb(methodname, spname);
                verbs.add(newVerb);
            }

        }
        // A definition without Method elements still gets a single placeholder verb, so the verb
        // list is never empty.
        if (verbs.size() == 0) {
            verbs.add(new BusObjVerb("NoVerb", ""));
        }
        // Only the top-level object carries a FaultMessages list of cardinality n; nested
        // components instead get a single ActionType attribute whose app text names the allowed
        // values.
        if (isToplevel) {
            BusObjAttr messages = new BusObjAttr("FaultMessages", 0, "FaultMessage");
            messages.setComments("Fault Messages");
            messages.setCardinality("n");
            attrs.add(messages);
        } else {
            BusObjAttr actionType = new BusObjAttr("ActionType", 5);
            actionType.setComments("Action Type");
            actionType.setCardinality("1");
            actionType.setAppText("create, change, unchanged or delete");
            attrs.add(actionType);
        }
        // boiName stays null when the node has no name child, in which case string concatenation
        // yields a name ending in "null".
        BusObjDef bo = new BusObjDef(boPrefix + boiName);
        bo.setAttributeList(attrs);
        bo.setVerbList(verbs);
        bo.setAppInfo("type=consolidated");
        //generate collection
        for (int z = 0; z < verbs.size(); z++) {
            // A List verb is moved off the main object onto a separate <prefix><name>Collection
            // object with a key defaulting to "1", Selection and Filter inputs, a Results list
            // typed as the main object, and FaultMessages.
            if (((BusObjVerb) verbs.get(z)).getName().equals("List")) {
                bo.removeVerb("List");
                BusObjDef bo2 = new BusObjDef(boPrefix + boiName + "Collection");
                bo2.insertVerb(new BusObjVerb("List", ""));
                bo2.setAppInfo("type=consolidated");
                BusObjAttr key = new BusObjAttr("DummyKey", 5);
                key.setComments("DummyKey");
                key.setCardinality("1");
                key.setIsKey(true);
                key.setDefault("1");
                bo2.insertAttribute(key);

                BusObjAttr selection = new BusObjAttr("Selection", 0, "Selection");
                selection.setComments("Attribute Selection List");
                selection.setCardinality("1");
                bo2.insertAttribute(selection);
                BusObjAttr filter = new BusObjAttr("Filter", 0, "Filter");
                filter.setComments("Filter");
                filter.setCardinality("1");
                bo2.insertAttribute(filter);
                BusObjAttr results = new BusObjAttr("Results", 0, boPrefix + boiName);
                results.setComments("List Results");
                results.setCardinality("n");
                bo2.insertAttribute(results);
                BusObjAttr messages = new BusObjAttr("FaultMessages", 0, "FaultMessage");
                messages.setComments("Fault Messages");
                messages.setCardinality("n");
                bo2.insertAttribute(messages);
                // The collection object is added before the main one, so the main object is always
                // the last element of the returned Vector.
                result.add(bo2);

            }
        }
        result.add(bo);
        return result;
    }

    /**
     * Processes an XML BusinessInterfaceNode with Attribute
     * and generates a Generic Business Object Attribute
     *
     * @param a Node: The Attribute Node
     * @return BusObjAttr: The Resulting Business Object Attribute
     * @throws ODKException
     */
    private BusObjAttr getAttribute(Node a) throws ODKException {
        ODKUtility.getODKUtility().trace(1, 4,
                "BIDocumentHandler.getAttribute()");
        String attrName = null;
        int position = 0;
        String dataType = null;
        boolean facetMaxLengthFound = false;
        int maxLength = 0;
        String facets = null;
        String description = null;
        boolean isKey = false;
        boolean isRequiredKey = false;
        boolean isReadOnly = false;
        String version = null;
        NodeList childs = a.getChildNodes();
        // Reads name, datatype, flags, description and version from the Attribute's children; each
        // boolean flag is true only for the exact text "true".
        for (int i = 0; i < childs.getLength(); i++) {
            Node n = (Node) childs.item(i);
            if (n.getNodeName().equals("name"))
                attrName = ((Node) n.getFirstChild()).getNodeValue();
            if (n.getNodeName().equals("position"))
                position = Integer.parseInt(((Node) n.getFirstChild()).getNodeValue());
            if (n.getNodeName().equals("datatype")) {
                // The datatype text names a Datatype element elsewhere in the interface; its
                // primitiveDatatype and Facet children supply the base type and the constraints.
                Node datatype = getDatatypeNode(((Node) n.getFirstChild()).getNodeValue());
                NodeList datatypeChilds = datatype.getChildNodes();
                for (int j = 0; j < datatypeChilds.getLength(); j++) {
                    Node dataTypeChild = (Node) datatypeChilds.item(j);
                    if (dataTypeChild.getNodeName().equals("primitiveDatatype"))
                        dataType = ((Node) dataTypeChild.getFirstChild()).getNodeValue();
                    if (dataTypeChild.getNodeName().equals("Facet")) {
                        String facettype = null;
                        String facetvalue = null;
                        NodeList nl = dataTypeChild.getChildNodes();
                        for (int c = 0; c < nl.getLength(); c++) {
                            Node facetNode = (Node) nl.item(c);
                            if (facetNode.getNodeName().equals("type"))
                                facettype = ((Node) facetNode.getFirstChild()).getNodeValue();
                            if (facetNode.getNodeName().equals("value"))
                                facetvalue = ((Node) facetNode.getFirstChild()).getNodeValue();
                        }
                        // Facets are joined in document order, e.g. maxLength=10 followed by
                        // pattern=[A-Z]* gives "maxLength=10; pattern=[A-Z]*".
                        if (facets == null) {
                            facets = new String(facettype + "=" + facetvalue);
                        } else {
                            facets = facets.concat("; " + facettype + "=" + facetvalue);
                        }
                        // A maxLength facet value must parse as an integer; if several appear, the
                        // last one wins.
                        if (facettype.equals("maxLength")) {
                            facetMaxLengthFound = true;
                            maxLength = Integer.parseInt(facetvalue);
                        }
                    }
                    ;

                }
            }
            if (n.getNodeName().equals("description"))
                description = ((Node) n.getFirstChild()).getNodeValue();
            if (n.getNodeName().equals("isIdentifier"))
                isKey = ((Node) n.getFirstChild()).getNodeValue().equals("true");
            if (n.getNodeName().equals("isMandatory"))
                isRequiredKey = ((Node) n.getFirstChild()).getNodeValue().equals("true");
            if (n.getNodeName().equals("isReadOnly"))
                isReadOnly = ((Node) n.getFirstChild()).getNodeValue().equals("true");
            if (n.getNodeName().equals("versionID"))
                version = ((Node) n.getFirstChild()).getNodeValue();

        }

        // The attribute needs a datatype resolving to a primitiveDatatype, since the comparisons
        // below read it; boolean maps to code 1, int/integer/short/long to 2, float to 3,
        // double/decimal to 4, and any other name keeps 5.
        int type = 5;
        ;
        if (dataType.equals("boolean"))
            type = 1;
        if (dataType.equals("int") || dataType.equals("integer") || dataType.equals("short") || dataType.equals("long"))
            type = 2;
        if (dataType.equals("float"))
            type = 3;
        if (dataType.equals("double") || dataType.equals("decimal"))
            type = 4;

        BusObjAttr result = new BusObjAttr(attrName, type);
        result.setIsKey(isKey);
        result.setIsRequiredKey(isRequiredKey);
        result.setComments(description);
        result.setBOVersion(version);
        // App text and max length are only set when facets were found, leaving the attribute's own
        // defaults otherwise.
        if (facets != null)
            result.setAppText(facets);
        if (facetMaxLengthFound)
            result.setMaxLength(maxLength);
        return result;
    }

    /**
     * Processes an XML BusinessInterfaceNode with Relationship
     * Attribute
     * Note: Only the Containment Relationship is implemented
     *
     * @param r Node: The Relationship Node
     * @param boPrefix String: Prefix for the referenced BO
     * @return BusObjAttr: The resulting Attribute
     * @throws ODKException
     */
    private BusObjAttr getRelationshipAttribute(Node r, String boPrefix)
            throws ODKException {
        ODKUtility.getODKUtility().trace(1, 4,
                "BIDocumentHandler.getRelationshipAttribute()");
        // The attribute's third constructor argument becomes the prefixed name from the last
        // Component's name child, matching the name given to the object built for that component.
        String attrName = null;
        String type = null;
        String comp = null;
        String description = null;
        String multiplicity = null;
        NodeList childs = r.getChildNodes();
        for (int i = 0; i < childs.getLength(); i++) {
            Node n = (Node) childs.item(i);
            if (n.getNodeName().equals("name"))
                attrName = ((Node) n.getFirstChild()).getNodeValue();
            if (n.getNodeName().equals("type"))
                type = ((Node) n.getFirstChild()).getNodeValue();
            if (n.getNodeName().equals("Component")) {
                NodeList nl = n.getChildNodes();
                for (int z = 0; z < nl.getLength(); z++) {
                    if (nl.item(z).getNodeName().equals("name"))
                        comp = nl.item(z).getFirstChild().getNodeValue();
                }
            }
            if (n.getNodeName().equals("description"))
                description = ((Node) n.getFirstChild()).getNodeValue();
            if (n.getNodeName().equals("multiplicity"))
                multiplicity = ((Node) n.getFirstChild()).getNodeValue();
        }
        BusObjAttr result = new BusObjAttr(attrName, 0, boPrefix + comp);
        result.setComments(description);
        // Only oneToMany and zeroToMany switch cardinality to n; any other multiplicity keeps what
        // the constructor set, and the multiplicity element must be present because its value is
        // compared here.
        if (multiplicity.equals("oneToMany") || multiplicity.equals("zeroToMany"))
            result.setCardinality("n");
        return result;
    }

    /**
     * Gets the Node of the Business Interface Definition
     * in the BusinessInterface XML Tree
     *
     * @param boiname - the Business Object Interface Name
     * @return Node: the Resulting Node
     */
    private Node getBIDNode(String boiname) {
        ODKUtility.getODKUtility().trace(1, 4,
                "BIDocumentHandler.getBIDNode(" + boiname + ")");

        // Scans definitions in document order and returns the first whose name text equals boiname
        // exactly, or null when none matches.
        NodeList nl = biDocument.getElementsByTagName("BusinessInterface").item(0).getChildNodes();
        //go through all businessInterfaceDefinitions and process them
        for (int i = 0; i < nl.getLength(); i++) {
            if (nl.item(i).getNodeName().equals("BusinessInterfaceDefinition")) {
                NodeList nl1 = nl.item(i).getChildNodes();
                for (int c = 0; c < nl1.getLength(); c++) {
                    Node nb = nl1.item(c);
                    if (nb.getNodeName().equals("name") && nb.getFirstChild().getNodeValue().equals(boiname)) {
                        return nl.item(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Gets the Node of the Datatype with the specified name
     * in the BusinessInterface XML Tree
     *
     * @param datatypename - the Datatype Name
     * @return Node: the Resulting Node
     */
    private Node getDatatypeNode(String datatypename) {
        ODKUtility.getODKUtility().trace(1, 4,
                "BIDocumentHandler.getDatatypeNode(" + datatypename + ")");

        // Same lookup as getBIDNode but over Datatype elements; getAttribute relies on a match
        // being present.
        NodeList nl = biDocument.getElementsByTagName("BusinessInterface").item(0).getChildNodes();
        //go through all Datatype nodes and look for the matching name
        for (int i = 0; i < nl.getLength(); i++) {
            if (nl.item(i).getNodeName().equals("Datatype")) {
                NodeList nl1 = nl.item(i).getChildNodes();
                for (int c = 0; c < nl1.getLength(); c++) {
                    if (nl1.item(c).getNodeName().equals("name") && nl1.item(c).getFirstChild().getNodeValue().equals(datatypename))
                        return nl.item(i);
                }
            }
        }
        return null;
    }
}
