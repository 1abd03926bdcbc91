/*
 * Tests a JNDI provider that keeps its names in an XML file, opened through InitialContext with
 * XmlCtxFactory and a file URL. Each test works on a file in a fresh temporary folder, so entries
 * never carry over between tests. The tests check that names match regardless of case and that the
 * naming exceptions are raised for bound, missing, non-context and non-empty names. They also
 * check that looked-up objects are copies and that a second context on the same file sees changes
 * made through the first.
 */
package com.garrarix.ow.jndi.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.ContextNotEmptyException;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of the XML file directory
 */
public class XmlCtxTest
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * Serializable, but its XMLEncoder form loses the value
	 */
	public static class Counter implements Serializable
	{
		/**
		 * There is no getter or setter for this field, so the test sets it directly to check that
		 * the value survives serialization.
		 */
		private int m_count;

		public Counter()
		{
		}

		int count()
		{
			return m_count;
		}
	}

	private static Context open(String url) throws NamingException
	{
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, XmlCtxFactory.class.getName());
		env.put(Context.PROVIDER_URL, url);
		return new InitialContext(env);
	}

	@Test
	public void testNamesAndErrors() throws Exception
	{
		Context root = open("file:" + new File(m_folder.getRoot(), "d.xml").getPath());
		root.createSubcontext("cn=top").createSubcontext("cn=Mid");
		root.bind("cn=leaf,cn=mid,cn=top", "value");
		// The names were created in lower and mixed case but are looked up in other cases, so
		// matching ignores case.
		assertEquals("value", ((Context) root.lookup("cn=TOP")).lookup("cn=LEAF,cn=Mid"));
		NamingEnumeration list = root.list("cn=mid,cn=top");
		NameClassPair pair = (NameClassPair) list.next();
		assertEquals("cn=leaf", pair.getName());
		assertEquals(String.class.getName(), pair.getClassName());
		try
		{
			root.bind("cn=Leaf,cn=mid,cn=top", "again");
			fail();
		}
		catch (NameAlreadyBoundException e)
		{
		}
		try
		{
			root.lookup("cn=x,cn=missing,cn=top");
			fail();
		}
		catch (NameNotFoundException e)
		{
		}
		try
		{
			root.lookup("cn=x,cn=leaf,cn=mid,cn=top");
			fail();
		}
		catch (NotContextException e)
		{
		}
		try
		{
			root.unbind("cn=mid,cn=top");
			fail();
		}
		catch (ContextNotEmptyException e)
		{
		}
		// Unbinding a name that is not bound raises nothing.
		root.unbind("cn=nothing,cn=mid,cn=top");
		root.unbind("cn=leaf,cn=mid,cn=top");
		root.unbind("cn=mid,cn=top");
		// Once leaf and mid are both unbound, top lists nothing.
		assertTrue(!root.list("cn=top").hasMore());
	}

	@Test
	public void testObjectsAreCopiesAndNonBeansAreSerialized() throws Exception
	{
		File file = new File(m_folder.getRoot(), "d.xml");
		Context root = open("file:" + file.getPath());
		Counter counter = new Counter();
		counter.m_count = 5;
		root.bind("cn=counter", counter);
		// An object that is not a bean is stored in a "<serialized>" element of the file.
		assertTrue(new String(Files.readAllBytes(file.toPath())).contains("<serialized>"));
		Counter copy = (Counter) root.lookup("cn=counter");
		assertEquals(5, copy.count());
		copy.m_count = 6;
		// Changing the returned copy leaves the stored value at 5.
		assertEquals(5, ((Counter) root.lookup("cn=counter")).count());
	}

	@Test
	public void testChangesOfAnotherProcessAreRead() throws Exception
	{
		File file = new File(m_folder.getRoot(), "d.xml");
		Context first = open("file:" + file.getPath());
		first.bind("cn=a", "1");
		// another URL of the same file stands for another process
		Context second = open("file://" + file.getPath());
		assertEquals("1", second.lookup("cn=a"));
		second.rebind("cn=a", "22");
		// The first context sees the rebind made through the second, so its lookups reflect the
		// file's current content.
		assertEquals("22", first.lookup("cn=a"));
	}
}
