/*
 * Stand-in for the analytics SDK's MobclickAgent, which no registry serves. It keeps to this
 * machine: uncaught errors and the time spent on each screen go to the log, nothing is sent.
 */
package com.mobclick.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public final class MobclickAgent
{
	private static final String TAG = "MobclickAgent";
	private static long resumedAt;

	/** Logs each uncaught error, then hands it on to the handler that was there before. */
	public static void onError(Context context)
	{
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		if (previous != null && previous.getClass().getName().startsWith(MobclickAgent.class.getName()))
			return;
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
			Log.e(TAG, "uncaught in " + thread.getName(), error);
			if (previous != null)
				previous.uncaughtException(thread, error);
		});
	}

	public static void onResume(Context context)
	{
		resumedAt = SystemClock.elapsedRealtime();
	}

	public static void onPause(Context context)
	{
		Log.d(TAG, context.getClass().getSimpleName() + " shown for "
				+ (SystemClock.elapsedRealtime() - resumedAt) + " ms");
	}
}
