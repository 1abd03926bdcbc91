package com.valmeren.services.activation.utils;

import java.util.Vector;

/**
 * A text split into its parts at a separator, e.g. "a;b" at ";" into "a" and "b". The parts are
 * trimmed; empty parts are left out.
 */
public class SplitString
{
	private String[] m_parts;

	public SplitString(String text, String separator)
	{
		Vector parts = new Vector();
		int start = 0;
		while (start <= text.length())
		{
			int end = text.indexOf(separator, start);
			if (end < 0)
				end = text.length();
			String part = text.substring(start, end).trim();
			if (part.length() > 0)
				parts.addElement(part);
			start = end + separator.length();
		}
		m_parts = new String[parts.size()];
		parts.copyInto(m_parts);
	}

	public String[] getParts()
	{
		return m_parts;
	}
}
