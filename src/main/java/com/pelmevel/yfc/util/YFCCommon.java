package com.pelmevel.yfc.util;

import com.pelmevel.yfc.date.YDate;

/**
 * Common null-safe helpers.
 */
public class YFCCommon
{
	public static boolean equals(Object o1, Object o2)
	{
		return o1 == null ? o2 == null : o1.equals(o2);
	}

	/**
	 * True for null or a blank string.
	 */
	public static boolean isVoid(Object o)
	{
		// A string of only whitespace is void; empty collections and other types are not.
		return o == null || (o instanceof String && ((String) o).trim().length() == 0);
	}

	/**
	 * True for zero.
	 */
	public static boolean isVoid(double d)
	{
		// -0.0 is void, NaN is not.
		return d == 0;
	}

	/**
	 * A SQL timestamp literal, e.g. TIMESTAMP '2026-01-31 13:45:00'.
	 */
	public static String formatTimestampForSQL(YDate oDate)
	{
		// HH is the 24-hour clock; fractions of a second are not written.
		return "TIMESTAMP '" + oDate.getString("yyyy-MM-dd HH:mm:ss") + "'";
	}
}
