package com.calravio.bde;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A point in time in UTC, written as yyyy-MM-ddTHH:mm:ss.00Z.
 */
public class DateTime
{
	/**
	 * Fractions of a second are dropped. A time zone offset is turned into UTC; text without zone
	 * is taken as UTC.
	 */
	private static final Pattern s_format = Pattern.compile(
		"(\\d{4})-(\\d{2})-(\\d{2})T(\\d{2}):(\\d{2}):(\\d{2})(\\.\\d+)?(Z|([+-])(\\d{2}):(\\d{2}))?");

	private Date m_date;
	private Time m_time;

	public DateTime(int year, int month, int day, int hour, int minute, int second)
	{
		m_date = new Date(year, month, day);
		m_time = new Time(hour, minute, second);
	}

	/**
	 * @param dateTime the text, e.g. "2005-11-23T20:27:30.00Z", "2005-09-30T12:34:56" or
	 *        "2001-12-17T09:30:47-05:00"
	 * @return the point in time of the text
	 * @exception IllegalArgumentException if the text is not of that form
	 */
	public static DateTime valueOf(String dateTime)
	{
		Matcher m = Date.match(s_format, dateTime, "yyyy-MM-ddTHH:mm:ss");
		int[] f = new int[6];
		for (int i = 0; i < f.length; i++)
			f[i] = Integer.parseInt(m.group(i + 1));

		if (m.group(9) != null)
		{
			// local time = UTC + offset, so the offset is taken off
			GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
			c.clear();
			c.set(f[0], f[1] - 1, f[2], f[3], f[4], f[5]);
			int offset = Integer.parseInt(m.group(10)) * 60 + Integer.parseInt(m.group(11));
			c.add(Calendar.MINUTE, m.group(9).equals("-") ? offset : -offset);
			return new DateTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
		}
		return new DateTime(f[0], f[1], f[2], f[3], f[4], f[5]);
	}

	public int getYear()
	{
		return m_date.getYear();
	}

	public int getMonth()
	{
		return m_date.getMonth();
	}

	public int getDay()
	{
		return m_date.getDay();
	}

	public int getHour()
	{
		return m_time.getHour();
	}

	public int getMinute()
	{
		return m_time.getMinute();
	}

	public int getSecond()
	{
		return m_time.getSecond();
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof DateTime))
			return false;
		DateTime dt = (DateTime) o;
		return m_date.equals(dt.m_date) && m_time.equals(dt.m_time);
	}

	public int hashCode()
	{
		return m_date.hashCode() * 31 + m_time.hashCode();
	}

	public String toString()
	{
		return m_date + "T" + m_time + ".00Z";
	}
}
