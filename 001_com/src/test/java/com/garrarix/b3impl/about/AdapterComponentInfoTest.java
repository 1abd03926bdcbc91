/*
 * Runs AdapterComponentInfo.main with each option letter while System.out writes to a buffer, and
 * compares the captured text with the expected version, patch level, build and date strings.
 */
package com.garrarix.b3impl.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class AdapterComponentInfoTest
{
	private static String run(String... args)
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Auto-flush ensures that all output is in the buffer when it is read.
		System.setOut(new PrintStream(buffer, true));
		try
		{
			AdapterComponentInfo.main(args);
		}
		finally
		{
			// System.out is restored even if main throws.
			System.setOut(out);
		}
		// Removing carriage returns lets the expected strings use \n on any platform.
		return buffer.toString().replace("\r", "");
	}

	@Test
	public void testOptions()
	{
		assertEquals("2.7\n", run("V"));
		assertEquals("2\n", run("P"));
		assertEquals("3_10.123\n", run("B"));
		assertEquals("11:30:45 10-05-2006 UTC\n", run("d"));
		assertTrue(run("A").startsWith("Connector for Java\n\n(c) Copyright"));
		assertTrue(run("A").contains("Build GUID       : 20060510113021742011129957385945"));
		// With no option, the full info is printed, ending with the patch level and build date
		// lines.
		assertTrue(run().endsWith("Patch level      : 2\nBuild date       : 11:30:45 10-05-2006 UTC\n"));
		assertTrue(run("h").startsWith("Syntax: com.garrarix.b3impl.about.AdapterComponentInfo [A|B|c|d|g|h|P|V]"));
	}
}
