/*
 * Runs SOAPConnectorComponentInfo.main with each option and captures standard output. It checks
 * the version for V, the build for B, a build line in the full listing for A, the last lines of
 * the listing with no argument, and the syntax text for an unknown option.
 */
package com.garrarix.ow.webservices.runtime.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SOAPConnectorComponentInfoTest
{
	private static String run(String... args)
	{
		// System.out is swapped for a buffer and restored in finally even if main throws; carriage
		// returns are removed so the comparisons with \n hold on every platform.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try
		{
			SOAPConnectorComponentInfo.main(args);
		}
		finally
		{
			System.setOut(out);
		}
		return buffer.toString().replace("\r", "");
	}

	@Test
	public void testOptions()
	{
		assertEquals("2.7\n", run("V"));
		assertEquals("3_10.123\n", run("B"));
		assertTrue(run("A").contains("Build GUID       : 20060510113021742011129957385945"));
		assertTrue(run().endsWith("Patch level      : 2\nBuild date       : 12:36:32 10-05-2006 UTC\n"));
		// A lowercase x is not among the options, so main prints its syntax line.
		assertTrue(run("x").startsWith("Syntax: com.garrarix.ow.webservices.runtime.about.SOAPConnectorComponentInfo [A|B|c|d|g|h|P|V]"));
	}
}
