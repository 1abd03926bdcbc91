package com.garrarix.b3.boi1;

import com.garrarix.b3.boi1.metadata.IMemberAccessor;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodAdapter;
import com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata;
import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.garrarix.b3impl.boi1.IBusinessElementAdapter;
import com.garrarix.b3impl.boi1.MetadataFactoryImpl;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.dom.BusinessElementImpl;
import com.valmeren.services.datatypes.XMLNode;
import com.valmeren.xml.dom.TextImpl;
import com.valmeren.xml.util.DOMConverter;

import java.util.Dictionary;
import java.util.Hashtable;

import org.w3c.dom.Document;

/**
 * A business object: the result of a call of the business object interface, or one of the
 * records it brings. The object stands on the bus as an element with its tag name; its members
 * are the children of that element, each named after the member and holding its value. A member
 * that was not set has no child. The generated subclasses name the members by their index and
 * register the tag names of their class.
 * <p>
 * Only primal members are held (text and XML); no generated class here has vector or class
 * members.
 */
public abstract class BusinessObject
{
	/** the type number of a member that holds an XML node; the other types hold text */
	private static final int TYPE_XML_NODE = 12;

	private static final IMetadataFactory s_metadataFactory = new MetadataFactoryImpl();

	/** Class -> String[] tag names */
	private static Hashtable s_tagNames = new Hashtable();
	/** tag name -> Class */
	private static Hashtable s_classes = new Hashtable();

	private Adapter m_element;
	/** tag name -> int[] { member index, ... } */
	private Dictionary m_elementsByTagName;
	private boolean m_hasOwner;

	/**
	 * @param tagName the tag of the object's element
	 * @param elementsByTagName the tags of the members, each to an int[] starting with the
	 *  member's index
	 * @param hasOwner true for an object that is a part of another one
	 */
	protected BusinessObject(String tagName, int memberCount, int vectorCount, Class[] classElements, Dictionary elementsByTagName, boolean hasOwner)
	{
		m_elementsByTagName = elementsByTagName;
		m_hasOwner = hasOwner;
		m_element = new Adapter(tagName, this);
	}

	/**
	 * Registers the tag names that the elements of the class come with.
	 */
	public static void putBusinessObjectInfo(Class businessObjectClass, String[] tagNames, Class[] memberClasses)
	{
		s_tagNames.put(businessObjectClass, tagNames);
		for (int i = 0; i < tagNames.length; i++)
		{
			s_classes.put(tagNames[i], businessObjectClass);
		}
	}

	/**
	 * @return the element of a new object of the class registered for the tag, null when no
	 *  class is
	 */
	public static BusinessElement createBusinessElement(String tagName)
	{
		Class businessObjectClass = (Class) s_classes.get(tagName);
		try
		{
			return businessObjectClass == null ? null : ((BusinessObject) businessObjectClass.newInstance()).m_element;
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot create business object " + businessObjectClass.getName() + ": " + e);
		}
	}

	/**
	 * @return true when the element's tag is one the class was registered with
	 */
	static boolean isElementOf(Class businessObjectClass, Element element)
	{
		String[] tagNames = (String[]) s_tagNames.get(businessObjectClass);
		for (int i = 0; tagNames != null && i < tagNames.length; i++)
		{
			if (tagNames[i].equals(element.getTagName()))
				return true;
		}
		return false;
	}

	/**
	 * Takes the children of the element as the members of this object.
	 */
	void putMembers(Element element)
	{
		while (element.hasChildNodes())
		{
			Node child = element.removeChild(element.getFirstChild());
			if (child instanceof Element)
			{
				Element old = member(memberIndex((Element) child));
				if (old != null)
					m_element.removeChild(old);
				m_element.appendChild(child);
			}
		}
	}

	/**
	 * @param type the type number of the member
	 * @return the value of the member; one that is not set holds null
	 */
	protected PrimalVal getMemberElementPrimal(int member, int type)
	{
		return PrimalVal.fromElement(member(member), type);
	}

	/**
	 * @return true when the member is set
	 */
	protected boolean hasMethod(int member)
	{
		return member(member) != null;
	}

	/**
	 * Sets the member to the value, as a child element with the name.
	 */
	protected void setMemberBusinessElementPrimal(int member, PrimalVal value, String name)
	{
		Element old = member(member);
		if (old != null)
			m_element.removeChild(old);
		m_element.appendChild(value.toElement(name));
	}

	private Element member(int member)
	{
		for (Node n = m_element.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && memberIndex((Element) n) == member)
				return (Element) n;
		}
		return null;
	}

	/**
	 * @return the index of the member the element holds, -1 when it holds none
	 */
	private int memberIndex(Element element)
	{
		int[] info = (int[]) m_elementsByTagName.get(element.getTagName());
		return info == null ? -1 : info[0];
	}

	public static IMetadataFactory getMetadataFactory()
	{
		return s_metadataFactory;
	}

	/**
	 * @param kind 18 getter, 19 test whether set, 22 setter
	 * @param members the member and its type number
	 */
	public static IMethodAdapter createBoMethodAdapter(Class businessObjectClass, int kind, int[] members, String[] argNames, String[] jdoc)
	{
		return new MetadataFactoryImpl.Description(businessObjectClass.getName() + "#" + kind + "(" + members[0] + ")");
	}

	public static IMemberAccessor createPrimalMemberAccessor(Class businessObjectClass, IPrimalObjectMetadata type, int typeNr, int esQualifier, int dlQualifier, int member, int vector, String tagName)
	{
		return new MetadataFactoryImpl.Description(businessObjectClass.getName() + "." + tagName);
	}

	/**
	 * A primal value: text or an XML node.
	 */
	public static class PrimalVal
	{
		/** String or org.w3c.dom.Node, null for none */
		private Object m_value;

		private PrimalVal(Object value)
		{
			m_value = value;
		}

		public static PrimalVal getInstance(String value)
		{
			return new PrimalVal(value);
		}

		public static PrimalVal getInstance(org.w3c.dom.Node value)
		{
			return new PrimalVal(value);
		}

		public String getString()
		{
			return (String) m_value;
		}

		public org.w3c.dom.Node getXMLNode()
		{
			return (org.w3c.dom.Node) m_value;
		}

		/**
		 * The XML of a node is the element inside the member's element, or its text; it is
		 * given as a document.
		 */
		static PrimalVal fromElement(Element element, int type)
		{
			if (element == null)
				return new PrimalVal(null);
			StringBuffer text = new StringBuffer();
			for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
			{
				if (type == TYPE_XML_NODE && n instanceof Element)
					return new PrimalVal(XMLNode.FromString2XmlNode(XMLNode.FromXmlNode2String(n)));
				if (n.getNodeType() == Node.TEXT_NODE)
					text.append(n.getNodeValue());
			}
			if (type != TYPE_XML_NODE)
				return new PrimalVal(text.toString());
			return new PrimalVal(text.toString().trim().length() == 0 ? null : XMLNode.FromString2XmlNode(text.toString()));
		}

		BusinessElement toElement(String name)
		{
			BusinessElementImpl element = new BusinessElementImpl(name);
			if (m_value instanceof String)
				element.appendChild(new TextImpl((String) m_value));
			else if (m_value instanceof Document)
				element.appendChild(new DOMConverter(null).w3cElementToOwElement(((Document) m_value).getDocumentElement()));
			else if (m_value != null)
				element.appendChild(new DOMConverter(null).w3cElementToOwElement((org.w3c.dom.Element) m_value));
			return element;
		}
	}

	/**
	 * The element that stands for a business object; its children are the object's members.
	 */
	public static class Adapter extends BusinessElementImpl implements IBusinessElementAdapter
	{
		private BusinessObject m_object;

		private Adapter(String tagName, BusinessObject object)
		{
			super(tagName);
			m_object = object;
		}

		/**
		 * Makes this element the one that stands for the object, with its members.
		 */
		public Adapter(BusinessObject object)
		{
			this(object.m_element.getTagName(), object);
			Adapter old = object.m_element;
			object.m_element = this;
			object.putMembers(old);
		}

		/**
		 * @return the element that stands for the object
		 */
		public static Adapter of(BusinessObject object)
		{
			return object.m_element;
		}

		public BusinessObject getBusinessObject()
		{
			return m_object;
		}

		/**
		 * @return the type of the element, its tag name
		 */
		public String type()
		{
			return getTagName();
		}

		/**
		 * An object that is a part of another one is kept in step with its owner, not on its own.
		 */
		public boolean isSynchronizable()
		{
			return !m_object.m_hasOwner;
		}
	}
}
