/*
 * Calls the main method of two info classes with the same simple name, one in each package, and
 * checks what each prints to standard output for several option letters.
 */
package com.garrarix.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The version printers of the two releases of the connector, by their main.
 */
public class JDBCConnectorComponentInfoTest
{
	@Test
	public void testMains() throws Exception
	{
		assertEquals("2.7\n", run(true, "V"));
		assertEquals("2\n", run(true, "P"));
		String all = run(true, "A");
		assertTrue(all, all.startsWith("Connector for JDBC\n\n(c) Copyright 2005 ") && all.contains("Build date       : 12:17:39 10-05-2006 UTC"));
		assertEquals("2.6\n", run(false, "V"));
		assertEquals("Beta5\n", run(false, "P"));
		// Option h prints the syntax line with the accepted option letters.
		assertTrue(run(false, "h").startsWith("Syntax: com.selnedor.jdbc.JDBCConnectorComponentInfo [A|B|c|d|g|h|P|V]\n"));
		assertTrue(run(false).endsWith("Version          : 2.6\nPatch level      : Beta5\nBuild date       : 13:42:15 27-10-2004 UTC\n"));
	}

	/**
	 * Redirects System.out into a buffer and restores it in finally, so a main that throws does
	 * not leave output captured. CRLF becomes LF so the expected strings hold on any platform.
	 */
	private static String run(boolean garrarix, String... args)
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			if (garrarix)
				JDBCConnectorComponentInfo.main(args);
			else
				com.selnedor.jdbc.JDBCConnectorComponentInfo.main(args);
		}
		finally
		{
			System.setOut(out);
		}
		return printed.toString().replace("\r\n", "\n");
	}
}
