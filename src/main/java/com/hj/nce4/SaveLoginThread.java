package com.hj.nce4;

import android.content.Context;
import android.content.SharedPreferences;

final class SaveLoginThread extends Thread
{
	private Library library;
	private String userName;

	SaveLoginThread(Library library, String userName)
	{
		super();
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
		boolean saved = false;
		editor.putBoolean("remember", saved);
		editor.putString("password", null);
		editor.commit();
		library.statistics();
	}
}
