package com.garrarix.ow.jndi.xml;

import java.util.Hashtable;

import javax.naming.ConfigurationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.LdapName;
import javax.naming.spi.InitialContextFactory;

/**
 * Factory of the XML file directory: a hierarchical JNDI context with LDAP style names
 * (<code>cn=a,cn=b</code>, the right most is the top) kept in one XML file.
 * <p/>
 * The provider URL names the file: <code>file:path</code> (read and written) or any other URL
 * (read only).
 */
public class XmlCtxFactory implements InitialContextFactory
{
	public Context getInitialContext(Hashtable environment) throws NamingException
	{
		String url = (String) environment.get(Context.PROVIDER_URL);
		if (url == null || url.length() == 0)
		{
			throw new ConfigurationException("No " + Context.PROVIDER_URL + " for the XML directory");
		}
		return new XmlCtx(XmlStore.getStore(url), new LdapName(""), environment);
	}
}
