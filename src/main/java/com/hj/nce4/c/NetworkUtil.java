/*
 * Storage and connectivity checks built on the active NetworkInfo from ConnectivityManager. Every
 * network check treats a missing active network as offline.
 */
package com.hj.nce4.c;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

public final class NetworkUtil
{
	public static boolean hasExternalStorage()
	{
		// True only when external storage is mounted for reading and writing.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	private static NetworkInfo activeNetwork(Context context)
	{
		return ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
	}

	public static boolean isConnected(Context context)
	{
		NetworkInfo info = activeNetwork(context);
		// isConnected requires a working connection now; isNetworkAvailable below requires only
		// that the network could be used.
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context)
	{
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isAvailable();
	}

	public static String networkType(Context context)
	{
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected())
			return "none";
		// Any connected network that is not Wi-Fi is reported as mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
				: "mobile";
	}
}
