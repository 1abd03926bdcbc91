package com.garrarix.jdbc;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Type helpers of the driver: the JDBC escape sequences that carry date and time values inside
 * the SQL text, the names of the ERP's column type codes, and the conversions of a column's text
 * (null for SQL NULL) that the result sets of this driver and of com.selnedor.jdbc share.
 */
public class BaanJDBCTypes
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

	/**
	 * "true" in any case and "1" are true; anything else, and SQL NULL, is false.
	 */
	public static boolean toBoolean(String value)
	{
		return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equals("1"));
	}

	public static BigDecimal toBigDecimal(String value, int columnIndex) throws SQLException
	{
		try {
			return value == null ? null : new BigDecimal(value.trim());
		} catch (NumberFormatException e) {
			throw new SQLException("Column " + columnIndex + ": '" + value + "' is not a number", "22018");
		}
	}

	public static BigDecimal setScale(BigDecimal value, int scale)
	{
		return value == null ? null : value.setScale(scale, RoundingMode.HALF_UP);
	}

	/**
	 * The numeric getters give 0 for SQL NULL.
	 */
	public static BigDecimal orZero(BigDecimal value)
	{
		return value == null ? BigDecimal.ZERO : value;
	}

	/**
	 * Reads yyyy-mm-dd, also at the start of a date and time.
	 */
	public static Date toDate(String value, int columnIndex) throws SQLException
	{
		try {
			return value == null ? null : Date.valueOf(value.trim().split(" ")[0]);
		} catch (IllegalArgumentException e) {
			throw new SQLException("Column " + columnIndex + ": '" + value + "' is not a date", "22007");
		}
	}

	/**
	 * Reads hh:mm:ss, also at the end of a date and time; fractions of seconds are dropped.
	 */
	public static Time toTime(String value, int columnIndex) throws SQLException
	{
		try {
			if (value == null)
				return null;
			String[] parts = value.trim().split(" ");
			String time = parts[parts.length - 1];
			return Time.valueOf(time.length() > 8 ? time.substring(0, 8) : time);
		} catch (IllegalArgumentException e) {
			throw new SQLException("Column " + columnIndex + ": '" + value + "' is not a time", "22007");
		}
	}

	/**
	 * Reads yyyy-mm-dd hh:mm:ss[.f...]; a date alone is its midnight.
	 */
	public static Timestamp toTimestamp(String value, int columnIndex) throws SQLException
	{
		try {
			if (value == null)
				return null;
			return Timestamp.valueOf(value.trim().indexOf(' ') < 0 ? value.trim() + " 00:00:00" : value.trim());
		} catch (IllegalArgumentException e) {
			throw new SQLException("Column " + columnIndex + ": '" + value + "' is not a timestamp", "22007");
		}
	}

	/**
	 * The value as the class of its java.sql.Types type; the text itself for the other types.
	 */
	public static Object toObject(String value, int type, int columnIndex) throws SQLException
	{
		if (value == null)
			return null;
		switch (type) {
			case Types.BIT:
			case Types.BOOLEAN:
				return Boolean.valueOf(toBoolean(value));
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
				return Integer.valueOf(toBigDecimal(value, columnIndex).intValue());
			case Types.BIGINT:
				return Long.valueOf(toBigDecimal(value, columnIndex).longValue());
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
				return Double.valueOf(toBigDecimal(value, columnIndex).doubleValue());
			case Types.DECIMAL:
			case Types.NUMERIC:
				return toBigDecimal(value, columnIndex);
			case Types.DATE:
				return toDate(value, columnIndex);
			case Types.TIME:
				return toTime(value, columnIndex);
			case Types.TIMESTAMP:
				return toTimestamp(value, columnIndex);
			default:
				return value;
		}
	}
}
