package stub.erp;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.garrarix.b3.dom.NodeList;
import com.valmeren.co.BaanDLLCall;
import com.valmeren.services.datatypes.XMLNode;
import com.valmeren.xml.dom.ElementImpl;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the BDE DLLs of the ERP backend: a DLL per BDE, its records in memory (the BDEs
 * and their first records are in erp/bde.xml). A call carries the request as in parameter, with
 * a ControlArea and a DataArea holding the BDE; it is answered in its out parameters: the
 * "&lt;method&gt;Response" with ControlArea, DataArea and InformationArea, or a Result holding the
 * message (messageCode, messageType, messageText, messageSource) when the call fails.
 * <ul>
 * <li>Show: the record of the keys, only the values the Selection names (keys always);</li>
 * <li>Create: stores the BDE with its components, answers it as stored;</li>
 * <li>Change: sets the values sent; components marked actionType create, change (or unmarked)
 *     or delete are created, changed or deleted by their keys, in the order sent; answers the
 *     BDE's values and the components created or changed, each as it was then;</li>
 * <li>Delete: removes the record of the keys;</li>
 * <li>List: the records that the Filter lets through, in key order, at most maxNumberOfObjects,
 *     in batches of iteratorFetchSize; a batch with more to come carries an iteratorID, which the
 *     next request brings back.</li>
 * </ul>
 * Attribute paths in filters and selections start with the BDE, e.g. "Streets_regtst.ZIPcode";
 * a comparison with a value that is not there is false.
 */
class BdeHost
{
	/** keys in order: numbers as numbers, else as text */
	private static final Comparator KEY_ORDER = new Comparator()
	{
		public int compare(Object x, Object y)
		{
			String[] a = (String[]) x;
			String[] b = (String[]) y;
			for (int i = 0; i < a.length; i++)
			{
				int c = compareValues(a[i], b[i]);
				if (c != 0)
					return c;
			}
			return 0;
		}
	};

	private static final String[] METHODS = { "Show", "Create", "Change", "Delete", "List" };

	/** BDE name -> Entity */
	private Hashtable m_entities = new Hashtable();
	/** iterator id -> the records still to list */
	private Hashtable m_iterators = new Hashtable();
	private int m_lastIteratorId = 0;

	BdeHost() throws Exception
	{
		InputStream in = getClass().getResourceAsStream("/erp/bde.xml");
		Element bdes = XMLNode.FromByteArray2XmlElement(in.readAllBytes());
		in.close();
		NodeList list = bdes.getElementsByTagName("entity");
		for (int i = 0; i < list.getLength(); i++)
		{
			Element definition = (Element) list.item(i);
			Entity entity = new Entity(definition.getAttribute("name"), definition.getAttribute("keys"));
			for (Node n = definition.getFirstChild(); n != null; n = n.getNextSibling())
			{
				if (n.getNodeName().equals("component"))
					entity.m_componentKeys.put(((Element) n).getAttribute("name"), ((Element) n).getAttribute("keys").split(" "));
				else if (n.getNodeName().equals(entity.m_name))
					entity.m_records.put(entity.key(n), n);
			}
			m_entities.put(entity.m_name, entity);
		}
	}

	boolean isBde(String dll)
	{
		return dll != null && m_entities.containsKey(dll);
	}

	/**
	 * @return the out parameters of the call: the response, the Result
	 */
	synchronized List call(String bde, String method, BaanDLLCall call)
	{
		Entity entity = (Entity) m_entities.get(bde);
		Element request = null;
		List output = new ArrayList();
		for (Node n = call.getParameters().getFirstChild(); n != null; n = n.getNextSibling())
		{
			String scope = ((Element) n).getAttribute("scope");
			if (scope.equals("in") && request == null)
				request = (Element) n;
			else if (scope.indexOf("out") >= 0)
				output.add(new ElementImpl(n.getNodeName()));
		}
		Element controlArea = first(request, "ControlArea");
		Element data = ErpServer.child(first(request, "DataArea"), bde);
		Element response = new ElementImpl(method + "Response");
		Element result = null;
		try
		{
			if (!Arrays.asList(METHODS).contains(method))
				throw new BdeError(4, "Method '" + method + "' is not supported by " + bde);
			if (method.equals("List"))
			{
				list(entity, controlArea, response);
			}
			else
			{
				if (data == null)
					throw new BdeError(3, "No " + bde + " in the " + method + " request");
				String[] key = entity.key(data);
				Element record = (Element) entity.m_records.get(key);
				if (record == null && !method.equals("Create"))
					throw new BdeError(1, bde + " " + String.join(" ", key) + " not found");
				if (method.equals("Show"))
				{
					Element show = (Element) record.cloneNode(true);
					select(show, bde, entity.m_keys, selection(controlArea), entity);
					append(response, "DataArea", show);
				}
				else if (method.equals("Create"))
				{
					if (record != null)
						throw new BdeError(2, bde + " " + String.join(" ", key) + " already exists");
					record = strip((Element) data.cloneNode(true));
					entity.m_records.put(key, record);
					append(response, "DataArea", record.cloneNode(true));
					append(response, "InformationArea", message("information", 0, bde + " " + String.join(" ", key) + " created", bde));
				}
				else if (method.equals("Change"))
				{
					change(entity, key, record, data, response);
				}
				else
				{
					entity.m_records.remove(key);
					append(response, "InformationArea", message("information", 0, bde + " " + String.join(" ", key) + " deleted", bde));
				}
			}
		}
		catch (BdeError e)
		{
			result = message("error", e.m_code, e.getMessage(), bde);
		}
		for (int i = 0; i < output.size(); i++)
		{
			Element parameter = (Element) output.get(i);
			Element content = parameter.getNodeName().equals("Result") ? result : (result == null ? response : null);
			for (Node n = content == null ? null : content.getFirstChild(); n != null; n = content.getFirstChild())
				parameter.appendChild(n);
		}
		return output;
	}

	private void change(Entity entity, String[] key, Element record, Element data, Element response) throws BdeError
	{
		Element changed = (Element) record.cloneNode(true);
		List touched = new ArrayList();
		int[] counts = new int[3];
		for (Node n = data.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (!(n instanceof Element))
				continue;
			Element c = (Element) n;
			if (!isComponent(c))
			{
				setValue(changed, c);
				continue;
			}
			String[] keys = (String[]) entity.m_componentKeys.get(c.getNodeName());
			if (keys == null)
				throw new BdeError(4, entity.m_name + " has no component " + c.getNodeName());
			String action = c.getAttribute("actionType");
			String[] componentKey = key(c, keys);
			Element existing = null;
			for (Node m = changed.getFirstChild(); m != null && existing == null; m = m.getNextSibling())
			{
				if (m.getNodeName().equals(c.getNodeName()) && KEY_ORDER.compare(key(m, keys), componentKey) == 0)
					existing = (Element) m;
			}
			String name = c.getNodeName() + " " + String.join(" ", componentKey);
			if (action.equals("create"))
			{
				if (existing != null)
					throw new BdeError(2, name + " already exists");
				existing = (Element) changed.appendChild(strip((Element) c.cloneNode(true)));
				touched.add(existing.cloneNode(true));
				counts[0]++;
			}
			else if (existing == null)
			{
				throw new BdeError(1, name + " not found");
			}
			else if (action.equals("delete"))
			{
				changed.removeChild(existing);
				counts[2]++;
			}
			else
			{
				for (Node v = c.getFirstChild(); v != null; v = v.getNextSibling())
				{
					if (v instanceof Element && !isComponent((Element) v))
						setValue(existing, (Element) v);
				}
				touched.add(existing.cloneNode(true));
				counts[1]++;
			}
		}
		entity.m_records.put(key, changed);

		Element answer = new ElementImpl(entity.m_name);
		for (Node n = changed.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && !isComponent((Element) n))
				answer.appendChild(n.cloneNode(true));
		}
		for (int i = 0; i < touched.size(); i++)
			answer.appendChild((Node) touched.get(i));
		append(response, "DataArea", answer);
		append(response, "InformationArea", message("information", 0, entity.m_name + " " + String.join(" ", key) + " changed, components created "
			+ counts[0] + ", changed " + counts[1] + ", deleted " + counts[2], entity.m_name));
	}

	private void list(Entity entity, Element controlArea, Element response) throws BdeError
	{
		String fetch = ErpServer.text(first(controlArea, "iteratorFetchSize"));
		int fetchSize = fetch.length() == 0 ? 0 : Integer.parseInt(fetch);
		String id = ErpServer.text(first(controlArea, "iteratorID"));
		List records;
		if (id.length() > 0)
		{
			records = (List) m_iterators.remove(id);
			if (records == null)
				throw new BdeError(5, "Iterator " + id + " not known");
		}
		else
		{
			String max = ErpServer.text(first(controlArea, "maxNumberOfObjects"));
			int maxNumber = max.length() == 0 ? -1 : Integer.parseInt(max);
			Element filter = first(controlArea, "Filter");
			Element expression = filter == null ? null : (Element) ErpServer.firstElement(filter);
			Set selection = selection(controlArea);
			records = new ArrayList();
			for (Iterator i = entity.m_records.values().iterator(); i.hasNext() && records.size() != maxNumber;)
			{
				Element record = (Element) i.next();
				if (expression == null || matches(expression, record, entity.m_name))
				{
					Element listed = (Element) record.cloneNode(true);
					select(listed, entity.m_name, entity.m_keys, selection, entity);
					records.add(listed);
				}
			}
		}
		Element control = append(response, "ControlArea", null);
		Element dataArea = append(response, "DataArea", null);
		while (!records.isEmpty() && (fetchSize <= 0 || dataArea.getChildNodes().getLength() < fetchSize))
			dataArea.appendChild((Node) records.remove(0));
		if (fetch.length() > 0)
			control.appendChild(ErpServer.element("iteratorFetchSize", fetch));
		if (!records.isEmpty())
		{
			id = String.valueOf(++m_lastIteratorId);
			m_iterators.put(id, records);
			control.appendChild(ErpServer.element("iteratorID", id));
		}
	}

	/**
	 * @return whether the record passes the filter expression
	 */
	private static boolean matches(Element expression, Element record, String bde)
	{
		if (expression.getNodeName().equals("LogicalExpression"))
		{
			boolean and = ErpServer.text(ErpServer.child(expression, "logicalOperator")).equals("and");
			for (Node n = expression.getFirstChild(); n != null; n = n.getNextSibling())
			{
				if (n instanceof Element && !n.getNodeName().equals("logicalOperator") && matches((Element) n, record, bde) != and)
					return !and;
			}
			return and;
		}
		String operator = ErpServer.text(ErpServer.child(expression, "comparisonOperator"));
		List names = new ArrayList();
		for (Node n = expression.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeName().equals("attributeName"))
				names.add(ErpServer.text(n));
		}
		List left = names.isEmpty() ? new ArrayList() : values(record, bde, (String) names.get(0));
		List right = new ArrayList();
		if (ErpServer.child(expression, "instanceValue") != null)
			right.add(ErpServer.text(ErpServer.child(expression, "instanceValue")));
		else if (ErpServer.child(expression, "emptyValue") != null)
			right.add("");
		else if (names.size() > 1)
			right = values(record, bde, (String) names.get(1));
		for (int i = 0; i < left.size(); i++)
		{
			for (int j = 0; j < right.size(); j++)
			{
				int c = compareValues((String) left.get(i), (String) right.get(j));
				if (operator.equals("eq") ? c == 0 : operator.equals("ne") ? c != 0 : operator.equals("lt") ? c < 0
						: operator.equals("le") ? c <= 0 : operator.equals("gt") ? c > 0 : operator.equals("ge") && c >= 0)
					return true;
			}
		}
		return false;
	}

	/**
	 * @return the values at the path, e.g. "Streets_regtst.Residents.firstName" gives the first
	 *         names of all residents
	 */
	private static List values(Element record, String bde, String path)
	{
		List found = new ArrayList();
		if (!path.startsWith(bde + "."))
			return found;
		List elements = new ArrayList();
		elements.add(record);
		String[] steps = path.substring(bde.length() + 1).split("\\.");
		for (int s = 0; s < steps.length; s++)
		{
			List next = new ArrayList();
			for (int i = 0; i < elements.size(); i++)
			{
				for (Node n = ((Node) elements.get(i)).getFirstChild(); n != null; n = n.getNextSibling())
				{
					if (n.getNodeName().equals(steps[s]))
						next.add(n);
				}
			}
			elements = next;
		}
		for (int i = 0; i < elements.size(); i++)
		{
			if (!isComponent((Element) elements.get(i)))
				found.add(ErpServer.text((Node) elements.get(i)));
		}
		return found;
	}

	private static int compareValues(String a, String b)
	{
		try
		{
			return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim()));
		}
		catch (RuntimeException e)
		{
			return a.compareTo(b);
		}
	}

	/**
	 * @return the paths the Selection of the control area names; none selects all
	 */
	private static Set selection(Element controlArea)
	{
		Set paths = new HashSet();
		Element selection = first(controlArea, "Selection");
		for (Node n = selection == null ? null : selection.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeName().equals("selectionAttribute"))
				paths.add(ErpServer.text(n));
		}
		return paths;
	}

	/**
	 * Leaves in the element (at path) the keys, the values selected and the components that hold
	 * one.
	 */
	private static void select(Element element, String path, String[] keys, Set paths, Entity entity)
	{
		if (paths.isEmpty())
			return;
		for (Node n = element.getFirstChild(); n != null;)
		{
			Node next = n.getNextSibling();
			String p = path + "." + n.getNodeName();
			if (n instanceof Element && isComponent((Element) n))
			{
				boolean inside = selected(paths, p);
				for (Iterator i = paths.iterator(); i.hasNext() && !inside;)
					inside = ((String) i.next()).startsWith(p + ".");
				if (!inside)
					element.removeChild(n);
				else if (!selected(paths, p))
					select((Element) n, p, (String[]) entity.m_componentKeys.get(n.getNodeName()), paths, entity);
			}
			else if (!Arrays.asList(keys == null ? new String[0] : keys).contains(n.getNodeName()) && !selected(paths, p))
			{
				element.removeChild(n);
			}
			n = next;
		}
	}

	/**
	 * @return whether the path or a component holding it is selected, also by "component.*"
	 */
	private static boolean selected(Set paths, String path)
	{
		for (String p = path; p.length() > 0; p = p.lastIndexOf('.') < 0 ? "" : p.substring(0, p.lastIndexOf('.')))
		{
			if (paths.contains(p) || paths.contains(p + ".*"))
				return true;
		}
		return false;
	}

	/**
	 * A component holds elements, a value holds text or nothing.
	 */
	private static boolean isComponent(Element element)
	{
		return ErpServer.firstElement(element) != null;
	}

	/**
	 * @return the first element with the tag at any depth below the element, or null
	 */
	private static Element first(Element element, String tag)
	{
		return element == null ? null : (Element) element.getElementsByTagName(tag).item(0);
	}

	/**
	 * Sets the value in the target, in its place when the target has it.
	 */
	private static void setValue(Element target, Element value)
	{
		Element old = ErpServer.child(target, value.getNodeName());
		if (old == null)
		{
			target.appendChild(strip((Element) value.cloneNode(true)));
			return;
		}
		while (old.hasChildNodes())
			old.removeChild(old.getFirstChild());
		for (Node n = value.getFirstChild(); n != null; n = n.getNextSibling())
			old.appendChild(n.cloneNode(true));
	}

	/**
	 * Takes the client's marks (actionType, changed) off the element and its descendants.
	 */
	private static Element strip(Element element)
	{
		((ElementImpl) element).getAttributes().remove("actionType");
		((ElementImpl) element).getAttributes().remove("changed");
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element)
				strip((Element) n);
		}
		return element;
	}

	/**
	 * Appends the content to the area of the response, which is added when there is none yet.
	 * @return the area
	 */
	private static Element append(Element response, String area, Node content)
	{
		Element element = ErpServer.child(response, area);
		if (element == null)
			element = (Element) response.appendChild(new ElementImpl(area));
		if (content != null)
			element.appendChild(content);
		return element;
	}

	private static Element message(String type, int code, String text, String source)
	{
		Element message = new ElementImpl(type.equals("error") ? "Result" : "Message");
		message.appendChild(ErpServer.element("messageCode", code == 0 ? "" : "ERP" + code));
		message.appendChild(ErpServer.element("messageType", type));
		message.appendChild(ErpServer.element("messageText", text));
		message.appendChild(ErpServer.element("messageSource", source));
		return message;
	}

	/**
	 * @return the values of the keys in the element
	 */
	private static String[] key(Node element, String[] keys) throws BdeError
	{
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++)
		{
			Element value = ErpServer.child(element, keys[i]);
			if (value == null)
				throw new BdeError(3, element.getNodeName() + " without key " + keys[i]);
			values[i] = ErpServer.text(value);
		}
		return values;
	}

	/**
	 * A BDE: its keys, the keys of its components, its records by key.
	 */
	private static class Entity
	{
		String m_name;
		String[] m_keys;
		/** component name -> its keys */
		Hashtable m_componentKeys = new Hashtable();
		TreeMap m_records = new TreeMap(KEY_ORDER);

		Entity(String name, String keys)
		{
			m_name = name;
			m_keys = keys.split(" ");
		}

		String[] key(Node record) throws BdeError
		{
			return BdeHost.key(record, m_keys);
		}
	}

	/**
	 * A call that fails: answered by a Result with the code and text.
	 */
	private static class BdeError extends Exception
	{
		int m_code;

		BdeError(int code, String text)
		{
			super(text);
			m_code = code;
		}
	}
}
