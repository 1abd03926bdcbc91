package com.calravio.bde;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A time of day on the 24-hour clock, written as HH:mm:ss.
 */
public class Time
{
	/** Reads a one-digit hour and fractions of a second too; the fraction is dropped. */
	private static final Pattern s_format = Pattern.compile("(\\d{1,2}):(\\d{2}):(\\d{2})(\\.\\d+)?");

	private int m_hour;
	private int m_minute;
	private int m_second;

	public Time(int hour, int minute, int second)
	{
		m_hour = hour;
		m_minute = minute;
		m_second = second;
	}

	/**
	 * @param time the text HH:mm:ss, e.g. "20:27:30"
	 * @return the time of the text
	 * @exception IllegalArgumentException if the text is not of that form
	 */
	public static Time valueOf(String time)
	{
		Matcher m = Date.match(s_format, time, "HH:mm:ss");
		return new Time(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
	}

	public int getHour()
	{
		return m_hour;
	}

	public int getMinute()
	{
		return m_minute;
	}

	public int getSecond()
	{
		return m_second;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof Time))
			return false;
		Time t = (Time) o;
		return m_hour == t.m_hour && m_minute == t.m_minute && m_second == t.m_second;
	}

	public int hashCode()
	{
		return (m_hour * 60 + m_minute) * 60 + m_second;
	}

	public String toString()
	{
		return Date.pad(m_hour, 2) + ":" + Date.pad(m_minute, 2) + ":" + Date.pad(m_second, 2);
	}
}
