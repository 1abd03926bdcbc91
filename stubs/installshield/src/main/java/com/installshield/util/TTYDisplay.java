package com.installshield.util;

import java.io.PrintStream;

/**
 * Stand-in for the installer engine's console display, on standard output.
 */
public class TTYDisplay
{
	private PrintStream m_out = null;

	public void initialize()
	{
		m_out = System.out;
	}

	public void showNewline()
	{
		m_out.println();
	}

	public void showText(String text)
	{
		m_out.println(text);
	}
}
