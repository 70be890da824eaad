/*
 * Formats a date with a new SimpleDateFormat on each call, in the default locale and time zone.
 */
package com.hj.nce4.c;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter
{
	public static String format(Date date, String pattern)
	{
		return new SimpleDateFormat(pattern).format(date);
	}
}
