/*
 * These tests check each option of the component info main method by capturing what it prints.
 */
package com.garrarix.ow.webservices.wstk.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class WSDLGeneratorComponentInfoTest
{
	/**
	 * System.out is swapped for a buffer and restored in finally; stripping carriage returns keeps
	 * the expected line ends the same on every platform.
	 */
	private static String run(String... args)
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try
		{
			WSDLGeneratorComponentInfo.main(args);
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
		assertEquals("2\n", run("P"));
		assertTrue(run().startsWith("WSDL Generator\n\n(c) Copyright"));
		assertTrue(run("A").contains("Build GUID       : 20060510113021742011129957385945"));
	}
}
