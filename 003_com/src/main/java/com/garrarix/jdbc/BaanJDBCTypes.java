package com.garrarix.jdbc;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Type helpers of the driver: the JDBC escape sequences that carry date and time values inside
 * the SQL text, and the names of the ERP's column type codes.
 */
class BaanJDBCTypes
{
	/**
	 * Type names by ERP type code: 1 string, 2 integer, 3 long, 4 double, 5 date, 6 time,
	 * 7 date and time, 8 boolean, 9 text (not searchable); any other code is "OTHER".
	 */
	private static final String[] BAAN_TYPE_NAMES = { "OTHER", "STRING", "INTEGER", "LONG", "DOUBLE",
		"DATE", "TIME", "DATETIME", "BOOLEAN", "TEXT" };

	/**
	 * For 2006-03-01 this gives {d '2006-03-01'}.
	 */
	static String get_JDBC_Date_Escape_Sequence(Date date)
	{
		return "{d '" + date.toString() + "'}";
	}

	/**
	 * For 09:30:00 this gives {t '09:30:00'}.
	 */
	static String get_JDBC_Time_Escape_Sequence(Time time)
	{
		return "{t '" + time.toString() + "'}";
	}

	/**
	 * For 2006-03-01 09:30:00 this gives {ts '2006-03-01 09:30:00.0'}.
	 */
	static String get_JDBC_TimeStamp_Escape_Sequence(Timestamp timestamp)
	{
		return "{ts '" + timestamp.toString() + "'}";
	}

	static String getBaanTypeNameFromBaanType(int baanType)
	{
		if (baanType < 0 || baanType >= BAAN_TYPE_NAMES.length)
			return BAAN_TYPE_NAMES[0];
		return BAAN_TYPE_NAMES[baanType];
	}
}
