/*
 * Keeps one parsed DOM of the directory file per URL, reached through getStore, and does every
 * read and change of the tree under the store's lock. Each operation first calls load, which
 * parses the source again only when the document is missing or the file's modification time or
 * length has changed. Each change then calls save, which writes the whole tree to a temporary file
 * beside the target and moves it over the target. A name is resolved by walking context elements
 * down from the root one RDN at a time. Objects pass through encode on bind and through decode on
 * lookup.
 */
package com.garrarix.ow.jndi.xml;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.ContextNotEmptyException;
import javax.naming.InvalidNameException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.NotContextException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The XML file of a directory, shared by all contexts on the same URL in this process.
 * <p/>
 * The file holds a tree of <code>context</code> elements; each bound object is an
 * <code>object</code> element holding it either as plain XML in the form of
 * <code>java.beans.XMLEncoder</code> (a <code>java</code> element), when that form gives the
 * object back alike, or else as its serialized bytes in base64 (a <code>serialized</code>
 * element). A lookup decodes a new copy. The file is read again when another process changed it,
 * and written after every change.
 */
final class XmlStore
{
	/**
	 * Marks a context as the result of a lookup
	 */
	static final Object CONTEXT = new Object();

	/**
	 * Element and attribute names of the file: directory is the root, context and object are the
	 * nodes, java and serialized are the two forms of an object's content, and name and class are
	 * the attributes that write keeps.
	 */
	private static final String DIRECTORY = "directory";
	private static final String CONTEXT_TAG = "context";
	private static final String OBJECT = "object";
	private static final String JAVA = "java";
	private static final String SERIALIZED = "serialized";
	private static final String NAME = "name";
	private static final String CLASS = "class";

	/**
	 * Stores are keyed by the exact URL string and never removed, so two spellings of the same
	 * file get two stores, each with its own lock and parsed copy.
	 */
	private static final Hashtable s_stores = new Hashtable();

	private final String m_url;
	/**
	 * The file, null when the directory is read only
	 */
	private final File m_file;
	/**
	 * Null until the first load, and again after a failed read or write, which makes the next load
	 * parse the source afresh.
	 */
	private Document m_document = null;
	/**
	 * The modification time and length of the file when it was read or written
	 */
	private long m_modified = -1;
	private long m_length = -1;

	static XmlStore getStore(String url)
	{
		synchronized (s_stores)
		{
			XmlStore store = (XmlStore) s_stores.get(url);
			if (store == null)
			{
				store = new XmlStore(url);
				s_stores.put(url, store);
			}
			return store;
		}
	}

	private XmlStore(String url)
	{
		m_url = url;
		if (url.startsWith("file:"))
		{
			String path = url.substring("file:".length());
			if (path.startsWith("//"))
			{ // skip the authority of file:///path or file://host/path
				int index = path.indexOf('/', 2);
				path = (index < 0) ? "" : path.substring(index);
			}
			// percent escapes are decoded as the file URL handler does, where a plus stays a plus
			m_file = new File(URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8));
		}
		else
		{
			m_file = null;
		}
	}

	synchronized Object lookup(LdapName name) throws NamingException
	{
		load();
		if (name.size() == 0)
			return CONTEXT;
		// An LDAP name counts its RDNs from the right, so for cn=a,cn=b the walk goes down through
		// cn=b, and RDN size-1, cn=a, is the child looked up.
		Element element = child(context(name, name.size() - 1), name.getRdn(name.size() - 1));
		if (element == null)
			throw new NameNotFoundException(name + " not found");
		// decode builds a new object from the element on every call.
		return CONTEXT_TAG.equals(element.getTagName()) ? CONTEXT : decode(element, name);
	}

	synchronized void bind(LdapName name, Object object, boolean rebind) throws NamingException
	{
		checkWritable();
		load();
		// For an empty name, context is asked for -1 parts and throws InvalidNameException, so the
		// root cannot be bound.
		Element parent = context(name, name.size() - 1);
		Rdn rdn = name.getRdn(name.size() - 1);
		Element old = child(parent, rdn);
		if (old != null && !rebind)
			throw new NameAlreadyBoundException(name + " is already bound");
		// A rebind may replace an object or an empty context, but never a context that still has
		// children.
		if (old != null && CONTEXT_TAG.equals(old.getTagName()) && firstElement(old) != null)
			throw new ContextNotEmptyException(name + " is not empty");
		// Encoding comes before the tree is touched, so a failure to encode leaves the old binding
		// in place.
		Element element = encode(object, name);
		element.setAttribute(NAME, rdn.toString());
		if (old == null)
			parent.appendChild(element);
		else
			parent.replaceChild(element, old);
		// When saving fails the document is dropped, so the change made above is lost and the next
		// call reads the file again.
		save();
	}

	synchronized void unbind(LdapName name) throws NamingException
	{
		checkWritable();
		load();
		Element parent = context(name, name.size() - 1);
		Element element = child(parent, name.getRdn(name.size() - 1));
		// A missing last part is not an error, but a missing or non-context parent still throws
		// from context.
		if (element == null)
			return;
		if (CONTEXT_TAG.equals(element.getTagName()) && firstElement(element) != null)
			throw new ContextNotEmptyException(name + " is not empty");
		parent.removeChild(element);
		save();
	}

	synchronized void createSubcontext(LdapName name) throws NamingException
	{
		checkWritable();
		load();
		Element parent = context(name, name.size() - 1);
		Rdn rdn = name.getRdn(name.size() - 1);
		if (child(parent, rdn) != null)
			throw new NameAlreadyBoundException(name + " is already bound");
		Element element = m_document.createElement(CONTEXT_TAG);
		element.setAttribute(NAME, rdn.toString());
		parent.appendChild(element);
		save();
	}

	synchronized NameClassPair[] list(LdapName name) throws NamingException
	{
		load();
		Vector pairs = new Vector();
		// The whole name must resolve to a context, so listing an object throws
		// NotContextException; the empty name lists the root.
		for (Element e = firstElement(context(name, name.size())); e != null; e = nextElement(e))
		{
			String className = CONTEXT_TAG.equals(e.getTagName()) ? javax.naming.Context.class.getName() : e.getAttribute(CLASS);
			pairs.addElement(new NameClassPair(e.getAttribute(NAME), className));
		}
		return (NameClassPair[]) pairs.toArray(new NameClassPair[pairs.size()]);
	}

	/**
	 * The context element of the first count parts of a name
	 */
	private Element context(LdapName name, int count) throws NamingException
	{
		if (count < 0)
			throw new InvalidNameException("Empty name");
		Element element = m_document.getDocumentElement();
		for (int i = 0; i < count; i++)
		{
			element = child(element, name.getRdn(i));
			if (element == null)
				throw new NameNotFoundException(name.getPrefix(i + 1) + " not found");
			if (!CONTEXT_TAG.equals(element.getTagName()))
				throw new NotContextException(name.getPrefix(i + 1) + " is not a context");
		}
		return element;
	}

	/**
	 * The child with a name; names compare as LDAP names do, ignoring case
	 */
	private static Element child(Element context, Rdn rdn) throws NamingException
	{
		for (Element e = firstElement(context); e != null; e = nextElement(e))
		{
			// Each child's name attribute is parsed again on every search, and the first match in
			// document order wins.
			if (rdn.equals(new LdapName(e.getAttribute(NAME)).getRdn(0)))
				return e;
		}
		return null;
	}

	private static Element firstElement(Node node)
	{
		Node child = node.getFirstChild();
		while (child != null && !(child instanceof Element))
			child = child.getNextSibling();
		return (Element) child;
	}

	private static Element nextElement(Node node)
	{
		Node next = node.getNextSibling();
		while (next != null && !(next instanceof Element))
			next = next.getNextSibling();
		return (Element) next;
	}

	private void checkWritable() throws NamingException
	{
		if (m_file == null || (m_file.exists() && !m_file.canWrite()))
			throw new NoPermissionException("The directory " + m_url + " is read only");
	}

	/**
	 * Read the file unless it is read already and not changed since
	 */
	private void load() throws NamingException
	{
		// File.lastModified and File.length give 0 for a missing file; for a URL both are always
		// 0, so a URL, once parsed, is not read again.
		long modified = (m_file == null) ? 0 : m_file.lastModified();
		long length = (m_file == null) ? 0 : m_file.length();
		if (m_document != null && modified == m_modified && length == m_length)
			return;
		try
		{
			if (m_file == null)
			{
				InputStream in = new URL(m_url).openStream();
				try
				{
					m_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
				}
				finally
				{
					in.close();
				}
			}
			else if (m_file.exists())
			{
				m_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(m_file);
			}
			else
			{
				// A missing file starts as an empty directory element in memory; nothing is
				// written until the first change.
				m_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				m_document.appendChild(m_document.createElement(DIRECTORY));
			}
		}
		catch (Exception e)
		{
			m_document = null;
			throw failure("Cannot read the directory " + m_url, e);
		}
		// Time and length are recorded only after a successful parse, so a failed read is retried
		// on the next call.
		m_modified = modified;
		m_length = length;
	}

	/**
	 * Write the file; the change is dropped when that fails
	 */
	private void save() throws NamingException
	{
		try
		{
			File directory = m_file.getAbsoluteFile().getParentFile();
			// The temporary file sits beside the target so the move stays on one file system and
			// can be atomic; other processes see either the whole old file or the whole new one.
			File temp = File.createTempFile(m_file.getName(), ".tmp", directory);
			try
			{
				Writer out = new OutputStreamWriter(new FileOutputStream(temp), "UTF-8");
				try
				{
					out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
					write(out, m_document.getDocumentElement(), "");
				}
				finally
				{
					out.close();
				}
				// Where the file system cannot move atomically, Files.move throws and the change
				// is dropped like any other write failure.
				Files.move(temp.toPath(), m_file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			}
			finally
			{
				temp.delete();
			}
		}
		catch (Exception e)
		{
			m_document = null;
			throw failure("Cannot write the directory " + m_url, e);
		}
		// Recording the new time and length keeps the next load from reading back this process's
		// own write.
		m_modified = m_file.lastModified();
		m_length = m_file.length();
	}

	/**
	 * Write the tree of contexts indented, each object as it is
	 */
	private static void write(Writer out, Element element, String indent) throws Exception
	{
		out.write(indent + "<" + element.getTagName());
		if (element.hasAttribute(NAME))
			out.write(" " + NAME + "=\"" + escape(element.getAttribute(NAME)) + "\"");
		if (element.hasAttribute(CLASS))
			out.write(" " + CLASS + "=\"" + escape(element.getAttribute(CLASS)) + "\"");
		out.write(">");
		if (OBJECT.equals(element.getTagName()))
		{
			// An object's content is copied as it stands, without added indentation, so the java
			// or base64 text inside keeps its exact form.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.transform(new DOMSource(firstElement(element)), new StreamResult(out));
		}
		else
		{
			out.write("\n");
			for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
			{
				if (child instanceof Element)
					write(out, (Element) child, indent + "  ");
				else if (child.getNodeType() == Node.COMMENT_NODE)
					out.write(indent + "  <!--" + child.getNodeValue() + "-->\n");
			}
			out.write(indent);
		}
		out.write("</" + element.getTagName() + ">\n");
	}

	private static String escape(String value)
	{
		// The ampersand is replaced first so the entities added after it are not escaped twice:
		// a&<b becomes a&amp;&lt;b.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Make the object element of an object: plain XML when that gives the object back alike, else
	 * its serialized bytes
	 */
	private Element encode(Object object, LdapName name) throws NamingException
	{
		// The serialized bytes are both the fallback form and the test of the XML form, so an
		// object that is not Serializable cannot be bound.
		if (!(object instanceof Serializable))
			throw new NamingException("Cannot bind " + name + ": " + object.getClass().getName() + " is not Serializable");
		Element element = m_document.createElement(OBJECT);
		element.setAttribute(CLASS, object.getClass().getName());
		try
		{
			byte[] serialized = serialize(object);
			ByteArrayOutputStream xml = new ByteArrayOutputStream();
			final Exception[] failure = new Exception[1];
			XMLEncoder encoder = new XMLEncoder(xml);
			encoder.setExceptionListener(e -> failure[0] = e);
			encoder.writeObject(object);
			encoder.close();
			// The XML form is kept only when serializing the object read back from it gives
			// exactly the original bytes; an exception while reading it back fails the bind
			// through the catch below instead of choosing the serialized form.
			if (failure[0] == null && Arrays.equals(serialized, serialize(readXml(xml.toByteArray()))))
			{
				Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.toByteArray()));
				element.appendChild(m_document.importNode(document.getDocumentElement(), true));
			}
			else
			{
				Element bytes = m_document.createElement(SERIALIZED);
				// MIME base64 in lines of 76 characters split by newlines and framed by newlines;
				// decode trims the frame and the MIME decoder skips the line breaks.
				bytes.setTextContent("\n" + Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(serialized) + "\n");
				element.appendChild(bytes);
			}
		}
		catch (Exception e)
		{
			throw failure("Cannot bind " + name, e);
		}
		return element;
	}

	/**
	 * A new copy of the object of an object element
	 */
	private static Object decode(Element element, LdapName name) throws NamingException
	{
		Element content = firstElement(element);
		try
		{
			if (content != null && JAVA.equals(content.getTagName()))
			{
				ByteArrayOutputStream xml = new ByteArrayOutputStream();
				TransformerFactory.newInstance().newTransformer().transform(new DOMSource(content), new StreamResult(xml));
				return readXml(xml.toByteArray());
			}
			// Anything but a java element is taken as base64 text; an object element without a
			// child element fails here and is reported by the catch below.
			byte[] bytes = Base64.getMimeDecoder().decode(content.getTextContent().trim());
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))
			{
				protected Class resolveClass(ObjectStreamClass desc) throws java.io.IOException, ClassNotFoundException
				{
					try
					{
						// Classes are looked up through classLoader first, and the stream's
						// default lookup is the fallback.
						return Class.forName(desc.getName(), false, classLoader());
					}
					catch (ClassNotFoundException e)
					{
						return super.resolveClass(desc);
					}
				}
			};
			return in.readObject();
		}
		catch (Exception e)
		{
			throw failure("Cannot read the object " + name, e);
		}
	}

	private static Object readXml(byte[] xml) throws Exception
	{
		final Exception[] failure = new Exception[1];
		XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml), null, e -> failure[0] = e, classLoader());
		Object object = decoder.readObject();
		decoder.close();
		// XMLDecoder passes errors to the listener instead of throwing; the last one recorded is
		// thrown here.
		if (failure[0] != null)
			throw failure[0];
		return object;
	}

	private static byte[] serialize(Object object) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		out.close();
		return bytes.toByteArray();
	}

	private static ClassLoader classLoader()
	{
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return (loader != null) ? loader : XmlStore.class.getClassLoader();
	}

	private static NamingException failure(String message, Exception cause)
	{
		NamingException e = new NamingException(message + ": " + cause);
		e.setRootCause(cause);
		return e;
	}
}
