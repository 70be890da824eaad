/*
 * Keeps, in private SharedPreferences, the date string on which the ad strip was closed. getDate
 * returns an empty string until saveDate has run.
 */
package com.hj.nce4.c;

import android.content.Context;

public final class AdStateStore
{
	private static final String prefsName = "AdSettings";
	private static final String dateKey = "closed_date";

	public static void saveDate(String date, Context context)
	{
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
				.putString(dateKey, date).commit();
	}

	public static String getDate(Context context)
	{
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
				.getString(dateKey, "");
	}
}
