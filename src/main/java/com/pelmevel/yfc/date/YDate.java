package com.pelmevel.yfc.date;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A date-time.
 */
public class YDate
{
	private final long lTime;

	public YDate(long lTime)
	{
		this.lTime = lTime;
	}

	/**
	 * Reads a date, a "yyyy-MM-dd" or "yyyy-MM-ddTHH:mm:ss" text, or null as null.
	 */
	public static YDate newDate(Object o)
	{
		if (o == null || o instanceof YDate)
			return (YDate) o;
		if (o instanceof Date)
			return new YDate(((Date) o).getTime());
		// The T becomes a space, which Timestamp.valueOf requires; any other shape of text throws
		// IllegalArgumentException.
		String s = o.toString().trim().replace('T', ' ');
		// A 10-character day gets midnight appended.
		return new YDate(Timestamp.valueOf(s.length() == 10 ? s + " 00:00:00" : s).getTime());
	}

	/**
	 * The day of this date, with the time cleared.
	 */
	public YDate getYDate()
	{
		// Uses the default time zone, the same one Timestamp.valueOf reads in.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(lTime);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return new YDate(cal.getTimeInMillis());
	}

	public Timestamp getTimestamp()
	{
		return new Timestamp(lTime);
	}

	public String getString(String sFormat)
	{
		return new SimpleDateFormat(sFormat).format(new Date(lTime));
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof YDate && ((YDate) o).lTime == lTime;
	}

	@Override
	public int hashCode()
	{
		return Long.hashCode(lTime);
	}

	/**
	 * "yyyy-MM-dd" for a day (time cleared), else "yyyy-MM-ddTHH:mm:ss", so that it reads back
	 * into a DATE or TIMESTAMP column alike.
	 */
	@Override
	public String toString()
	{
		// A date equals its own day only when its time is midnight in the default time zone.
		return getString(equals(getYDate()) ? "yyyy-MM-dd" : "yyyy-MM-dd'T'HH:mm:ss");
	}
}
