package com.calravio.bde;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A calendar date as the Business Data Entities carry it, written as yyyy-MM-dd. The month runs
 * from 1 to 12.
 */
public class Date
{
	private static final Pattern s_format = Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2})");

	private int m_year;
	private int m_month;
	private int m_day;

	public Date(int year, int month, int day)
	{
		m_year = year;
		m_month = month;
		m_day = day;
	}

	/**
	 * @param date the text yyyy-MM-dd, e.g. "1973-07-06"
	 * @return the date of the text
	 * @exception IllegalArgumentException if the text is not of that form
	 */
	public static Date valueOf(String date)
	{
		Matcher m = match(s_format, date, "yyyy-MM-dd");
		return new Date(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
	}

	public int getYear()
	{
		return m_year;
	}

	public int getMonth()
	{
		return m_month;
	}

	public int getDay()
	{
		return m_day;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof Date))
			return false;
		Date d = (Date) o;
		return m_year == d.m_year && m_month == d.m_month && m_day == d.m_day;
	}

	public int hashCode()
	{
		return (m_year * 100 + m_month) * 100 + m_day;
	}

	public String toString()
	{
		return pad(m_year, 4) + "-" + pad(m_month, 2) + "-" + pad(m_day, 2);
	}

	/**
	 * Matches the whole text, or throws the IllegalArgumentException that names the expected form.
	 */
	static Matcher match(Pattern format, String text, String formatName)
	{
		Matcher m = format.matcher(text == null ? "" : text);
		if (!m.matches())
			throw new IllegalArgumentException("'" + text + "' is not of the form " + formatName);
		return m;
	}

	/**
	 * The value with leading zeros up to the given width.
	 */
	static String pad(int value, int width)
	{
		String s = String.valueOf(value);
		while (s.length() < width)
			s = "0" + s;
		return s;
	}
}
