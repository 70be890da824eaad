/*
 * Thin wrappers that forward error and debug messages to android.util.Log under the given tag.
 */
package com.hj.nce4.c;

import android.util.Log;

public final class LogUtil
{
	public static void error(String tag, String msg)
	{
		Log.e(tag, msg);
	}

	public static void debug(String tag, String msg)
	{
		Log.d(tag, msg);
	}
}
