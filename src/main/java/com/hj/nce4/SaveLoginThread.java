/*
 * Background thread that saves the registered user name into the DownloadSettings preferences,
 * clearing the stored id, password and remember flag, and then sends the statistics post off the
 * UI thread.
 */
package com.hj.nce4;

import android.content.Context;
import android.content.SharedPreferences;

final class SaveLoginThread extends Thread
{
	private Library library;
	private String userName;

	SaveLoginThread(Library library, String userName)
	{
		this.library = library;
		this.userName = userName;
	}

	@Override
	public final void run()
	{
		SharedPreferences downloadSetting = this.library.context
				.getSharedPreferences("DownloadSettings",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = downloadSetting.edit();
		editor.putString("user_name", this.userName);
		editor.putString("user_id", null);
		editor.putBoolean("remember", false);
		editor.putString("password", null);
		// commit finishes before statistics reads the same preferences for the user fields.
		editor.commit();
		library.statistics();
	}
}
