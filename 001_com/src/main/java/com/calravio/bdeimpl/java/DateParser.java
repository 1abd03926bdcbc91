package com.calravio.bdeimpl.java;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Writes points in time as the ISO 8601 text the Business Data Entities use.
 */
public class DateParser {

	/**
	 * @return the time in UTC, e.g. "2005-11-23T20:27:30Z"
	 */
	public static String getIsoDate(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}
}
