/*
 * Process-wide mutable settings kept as statics: screen size and scale, the login flag, a crypto
 * key string, and the download directory on external storage, which ends in a slash.
 */
package com.hj.nce4.c;

import android.os.Environment;

public final class AppConfig
{
	public static int screenWidth, screenHeight;
	public static float widthScale, heightScale;
	public static boolean loggedIn = false;
	public static final String cryptoKey = "hj.nce4.login";
	public static final String downloadDir = Environment
			.getExternalStorageDirectory().getPath() + "/nce4/";
}
