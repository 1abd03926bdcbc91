package com.valredor.oda.xml;

import com.valredor.ODK.AgentProperty;
import com.valredor.ODK.BusObjAttr;
import com.valredor.ODK.BusObjDef;
import com.valredor.ODK.ODKException;
import com.valredor.ODK.ODKUtility;
import com.valredor.ODK.TreeNode;

import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the ODA host's XML agent, the base of agents that describe XML documents: it reads
 * the XML Schema that the FileName property names (elements of named types only). Each top-level
 * element E of type T is a generatable tree node; the nodes below are its type's elements, named
 * "parent:element". The definitions generated for E are one for each complex type T' used under
 * E, named T'_E, with an attribute for each of its elements (an object attribute of the
 * definition T''_E for an element of complex type T''), and one named E with a single attribute E
 * of the definition T_E. Every definition has the default verbs and an ObjectEventId attribute.
 * With the BOPrefix property P, every name starts with P_.
 */
public class XMLAgent
{
	private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

	private Element m_schema = null;
	private String m_prefix = "";

	public void init() throws ODKException
	{
		Hashtable properties = ODKUtility.getODKUtility().getAllAgentProperties();
		String fileName = value(properties, "FileName");
		String prefix = value(properties, "BOPrefix");
		m_prefix = (prefix == null || prefix.length() == 0) ? "" : prefix + "_";
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			m_schema = factory.newDocumentBuilder().parse(new java.io.File(fileName)).getDocumentElement();
		}
		catch (Exception e)
		{
			throw new ODKException("XML Schema " + fileName + " can't be read: " + e);
		}
	}

	private static String value(Hashtable properties, String name)
	{
		AgentProperty property = (AgentProperty) properties.get(name);
		return (property == null || property.allValues[0] == null) ? null : property.allValues[0].toString();
	}

	public void terminate()
	{
	}

	public AgentProperty[] getAgentProperties() throws ODKException
	{
		return new AgentProperty[] {
			new AgentProperty("FileName", 5, true, false, false, "XML Schema file", false, "1", null, new String[] { "" }),
			new AgentProperty("BOPrefix", 5, false, false, false, "Prefix of the business object names", false, "1", null, new String[] { "" }),
			new AgentProperty("Root", 5, false, false, false, "Top-level element to list (empty: all)", false, "1", null, new String[] { "" }),
			new AgentProperty("TopLevel", 5, false, false, false, "Name of the top-level business object (empty: the element's)", false, "1", null, new String[] { "" }),
			new AgentProperty("MessageFile", 5, true, false, false, "Message file", false, "1", null, new String[] { "XMLODAAgent.txt" }) };
	}

	public TreeNode[] getTreeNodes(String parentNodeName) throws ODKException
	{
		String root = value(ODKUtility.getODKUtility().getAllAgentProperties(), "Root");
		Vector nodes = new Vector();
		for (Node n = m_schema.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (isXsd(n, "element") && (root == null || root.length() == 0 || root.equals(((Element) n).getAttribute("name"))))
			{
				TreeNode node = treeNode((Element) n, m_prefix + ((Element) n).getAttribute("name"));
				node.isGeneratable = true;
				nodes.add(node);
			}
		}
		TreeNode[] result = (TreeNode[]) nodes.toArray(new TreeNode[nodes.size()]);
		if (parentNodeName == null || parentNodeName.length() == 0)
		{
			return result;
		}
		TreeNode parent = find(result, parentNodeName);
		if (parent == null)
		{
			throw new ODKException("No node " + parentNodeName);
		}
		return parent.nodes;
	}

	private TreeNode treeNode(Element element, String name)
	{
		String type = localName(element.getAttribute("type"));
		Vector children = new Vector();
		Element complexType = complexType(type);
		if (complexType != null)
		{
			NodeList elements = complexType.getElementsByTagNameNS(XSD_NS, "element");
			for (int i = 0; i < elements.getLength(); i++)
			{
				Element child = (Element) elements.item(i);
				children.add(treeNode(child, name + ":" + child.getAttribute("name")));
			}
		}
		return new TreeNode(name, type, children.size() > 0, false, (TreeNode[]) children.toArray(new TreeNode[children.size()]), 0);
	}

	private static TreeNode find(TreeNode[] nodes, String name)
	{
		for (int i = 0; i < nodes.length; i++)
		{
			TreeNode found = nodes[i].name.equals(name) ? nodes[i] : find(nodes[i].nodes, name);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	public BusObjDef[] generateDefs(String[] typeNames) throws ODKException
	{
		String topLevel = value(ODKUtility.getODKUtility().getAllAgentProperties(), "TopLevel");
		Vector defs = new Vector();
		for (int i = 0; i < typeNames.length; i++)
		{
			Element element = null;
			for (Node n = m_schema.getFirstChild(); n != null; n = n.getNextSibling())
			{
				if (isXsd(n, "element") && typeNames[i].equals(m_prefix + ((Element) n).getAttribute("name")))
				{
					element = (Element) n;
				}
			}
			if (element == null)
			{
				throw new ODKException("No top-level element " + typeNames[i]);
			}
			String root = element.getAttribute("name");
			BusObjDef def = new BusObjDef((topLevel == null || topLevel.length() == 0) ? typeNames[i] : topLevel);
			def.insertAttribute(attribute(element, root, defs));
			addStandardParts(def);
			defs.add(def);
		}
		return (BusObjDef[]) defs.toArray(new BusObjDef[defs.size()]);
	}

	/**
	 * The attribute for an element under the top-level element root; for a complex type its
	 * definition is added to defs
	 */
	private BusObjAttr attribute(Element element, String root, Vector defs)
	{
		String name = element.getAttribute("name");
		String type = localName(element.getAttribute("type"));
		BusObjAttr attribute;
		Element complexType = complexType(type);
		if (complexType != null)
		{
			attribute = new BusObjAttr(name, 0, m_prefix + type + "_" + root);
			addDefinition(complexType, root, defs);
		}
		else
		{
			attribute = new BusObjAttr(name, typeCode(type));
		}
		String maxOccurs = element.getAttribute("maxOccurs");
		attribute.setCardinality(maxOccurs.equals("unbounded") || maxOccurs.length() > 0 && Integer.parseInt(maxOccurs) > 1 ? "n" : "1");
		if (element.hasAttribute("default"))
		{
			attribute.setDefault(element.getAttribute("default"));
		}
		return attribute;
	}

	private void addDefinition(Element complexType, String root, Vector defs)
	{
		String name = m_prefix + complexType.getAttribute("name") + "_" + root;
		for (int i = 0; i < defs.size(); i++)
		{
			if (((BusObjDef) defs.get(i)).getName().equals(name))
			{
				return;
			}
		}
		BusObjDef def = new BusObjDef(name);
		defs.add(def);
		NodeList elements = complexType.getElementsByTagNameNS(XSD_NS, "element");
		for (int i = 0; i < elements.getLength(); i++)
		{
			def.insertAttribute(attribute((Element) elements.item(i), root, defs));
		}
		addStandardParts(def);
	}

	private static void addStandardParts(BusObjDef def)
	{
		def.insertAttribute(new BusObjAttr("ObjectEventId", 5));
		def.addDefaultVerbs();
	}

	private Element complexType(String name)
	{
		for (Node n = m_schema.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (isXsd(n, "complexType") && ((Element) n).getAttribute("name").equals(name))
			{
				return (Element) n;
			}
		}
		return null;
	}

	private static boolean isXsd(Node node, String localName)
	{
		return node.getNodeType() == Node.ELEMENT_NODE && XSD_NS.equals(node.getNamespaceURI()) && localName.equals(node.getLocalName());
	}

	private static String localName(String qualifiedName)
	{
		return qualifiedName.substring(qualifiedName.indexOf(':') + 1);
	}

	/**
	 * The attribute type of an XML Schema built-in type
	 */
	private static int typeCode(String type)
	{
		if (type.equals("boolean"))
		{
			return 1;
		}
		if (type.equals("int") || type.equals("integer") || type.equals("long") || type.equals("short"))
		{
			return 2;
		}
		if (type.equals("float"))
		{
			return 3;
		}
		return (type.equals("double") || type.equals("decimal")) ? 4 : 5;
	}
}
