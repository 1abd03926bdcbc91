/*
 * Runs the shared ConfigurationLibraryTest.runJob scenario on an LDAP directory. The directory is
 * served by an UnboundID in-memory server on the loopback address, gets its base entry before
 * listening starts, and is shut down in finally.
 */
package com.garrarix.owimpl.fw.ccf;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;

import org.junit.Test;

/**
 * The configuration library on an ldap: directory, an in-memory LDAP server on a free loopback port
 */
public class LdapDirectoryTest
{
	@Test
	public void testJobOnLdapDirectory() throws Exception
	{
		// Lets the JDK's JNDI LDAP provider rebuild Java objects that are stored as serialized
		// data in entries.
		System.setProperty("com.sun.jndi.ldap.object.trustSerialData", "true");
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// With no schema, entries of any object class and attribute are accepted.
		config.setSchema(null);
		// Port 0 picks a free port, which getListenPort reads back for the URL.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
		server.startListening();
		try
		{
			ConfigurationLibraryTest.runJob("ldap://localhost:" + server.getListenPort() + "/dc=example,dc=com");
		}
		finally
		{
			server.shutDown(true);
		}
	}
}
