/*
 * Serves one node of the directory tree that XmlStore keeps, through the JNDI Context interface.
 * Each operation appends its relative name to this node's full name and hands the result to the
 * shared store, which does the work under its own lock. The Name overloads first reduce the name
 * to a string, so both forms take the same path. A lookup that lands on a context returns a new
 * XmlCtx for that node rather than a stored object. The environment is a private copy per context
 * and is handed on to the contexts it makes.
 */
package com.garrarix.ow.jndi.xml;

import java.util.Collections;
import java.util.Hashtable;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.ldap.LdapName;

/**
 * A context of the XML file directory: a node in the tree of the file
 */
class XmlCtx implements Context
{
	private final XmlStore m_store;
	/**
	 * Name of this context from the top of the directory
	 */
	private final LdapName m_name;
	private final Hashtable m_environment;

	XmlCtx(XmlStore store, LdapName name, Hashtable environment)
	{
		m_store = store;
		m_name = name;
		// The table is cloned so later environment changes stay within this context; the values
		// themselves are shared.
		m_environment = (Hashtable) environment.clone();
	}

	/**
	 * The name from the top of the directory of a name relative to this context
	 */
	private LdapName fullName(String name) throws InvalidNameException
	{
		LdapName full = (LdapName) m_name.clone();
		// LdapName.addAll puts the relative parts on the left, the specific end: in context cn=b
		// the name cn=a becomes cn=a,cn=b.
		full.addAll(new LdapName(name));
		return full;
	}

	/**
	 * The string form of a name; a composite name holds the LDAP name as its one component
	 */
	private static String toString(Name name) throws InvalidNameException
	{
		if (name instanceof CompositeName)
		{
			if (name.size() > 1)
				throw new InvalidNameException("Not an LDAP style name: " + name);
			// An empty composite name gives the empty string, which names this context itself.
			return (name.size() == 0) ? "" : name.get(0);
		}
		return name.toString();
	}

	public Object lookup(String name) throws NamingException
	{
		LdapName full = fullName(name);
		Object object = m_store.lookup(full);
		// The store's marker is compared by identity; the new context for the node gets a copy of
		// this one's environment.
		return (object == XmlStore.CONTEXT) ? new XmlCtx(m_store, full, m_environment) : object;
	}

	public Object lookup(Name name) throws NamingException
	{
		return lookup(toString(name));
	}

	public void bind(String name, Object object) throws NamingException
	{
		m_store.bind(fullName(name), object, false);
	}

	public void bind(Name name, Object object) throws NamingException
	{
		bind(toString(name), object);
	}

	public void rebind(String name, Object object) throws NamingException
	{
		m_store.bind(fullName(name), object, true);
	}

	public void rebind(Name name, Object object) throws NamingException
	{
		rebind(toString(name), object);
	}

	public void unbind(String name) throws NamingException
	{
		m_store.unbind(fullName(name));
	}

	public void unbind(Name name) throws NamingException
	{
		unbind(toString(name));
	}

	public void destroySubcontext(String name) throws NamingException
	{
		// The store removes an object as well as an empty context, throws ContextNotEmptyException
		// for a context with children, and does nothing when the name is not bound.
		unbind(name);
	}

	public void destroySubcontext(Name name) throws NamingException
	{
		unbind(name);
	}

	public Context createSubcontext(String name) throws NamingException
	{
		LdapName full = fullName(name);
		m_store.createSubcontext(full);
		return new XmlCtx(m_store, full, m_environment);
	}

	public Context createSubcontext(Name name) throws NamingException
	{
		return createSubcontext(toString(name));
	}

	public NamingEnumeration list(String name) throws NamingException
	{
		return new Enumeration(m_store.list(fullName(name)));
	}

	public NamingEnumeration list(Name name) throws NamingException
	{
		return list(toString(name));
	}

	public void rename(String oldName, String newName) throws NamingException
	{
		throw new OperationNotSupportedException("rename");
	}

	public void rename(Name oldName, Name newName) throws NamingException
	{
		throw new OperationNotSupportedException("rename");
	}

	public NamingEnumeration listBindings(String name) throws NamingException
	{
		throw new OperationNotSupportedException("listBindings");
	}

	public NamingEnumeration listBindings(Name name) throws NamingException
	{
		throw new OperationNotSupportedException("listBindings");
	}

	public Object lookupLink(String name) throws NamingException
	{
		// Nothing here stores links, so the bound object itself is returned.
		return lookup(name);
	}

	public Object lookupLink(Name name) throws NamingException
	{
		return lookup(name);
	}

	public NameParser getNameParser(String name) throws NamingException
	{
		// The argument is ignored; every name is parsed as an LDAP name.
		return new NameParser()
		{
			public Name parse(String name) throws NamingException
			{
				return new LdapName(name);
			}
		};
	}

	public NameParser getNameParser(Name name) throws NamingException
	{
		return getNameParser("");
	}

	public String composeName(String name, String prefix) throws NamingException
	{
		return composeName(new LdapName(name), new LdapName(prefix)).toString();
	}

	public Name composeName(Name name, Name prefix) throws NamingException
	{
		// The prefix is cloned so neither argument changes; for LDAP names composeName("cn=a",
		// "cn=b") gives cn=a,cn=b.
		return ((Name) prefix.clone()).addAll(name);
	}

	public Object addToEnvironment(String propName, Object propVal)
	{
		// Contexts made later from this one start from the changed table.
		return m_environment.put(propName, propVal);
	}

	public Object removeFromEnvironment(String propName)
	{
		return m_environment.remove(propName);
	}

	public Hashtable getEnvironment()
	{
		return (Hashtable) m_environment.clone();
	}

	public String getNameInNamespace()
	{
		return m_name.toString();
	}

	/**
	 * Nothing to release: the store stays in the shared table for the life of the process.
	 */
	public void close()
	{
	}

	/**
	 * The names and classes of a list
	 */
	private static class Enumeration implements NamingEnumeration
	{
		private final java.util.Enumeration m_elements;

		Enumeration(NameClassPair[] pairs)
		{
			// The enumeration walks the array the store built for this call, so later changes to
			// the directory do not show in it.
			m_elements = Collections.enumeration(java.util.Arrays.asList(pairs));
		}

		public boolean hasMore()
		{
			return m_elements.hasMoreElements();
		}

		public Object next()
		{
			return m_elements.nextElement();
		}

		public boolean hasMoreElements()
		{
			return hasMore();
		}

		public Object nextElement()
		{
			return next();
		}

		public void close()
		{
		}
	}
}
