/*
 * Feeds a ListView with AppInfo rows and handles taps on them. The constructor registers the
 * adapter as the list's item click listener. getView inflates a new app_item row each time and
 * fills its texts. Each row's icon is fetched on its own thread, scaled, and then set on the UI
 * thread through the Library activity. A tap opens the app's download url.
 */
package com.hj.nce4.b;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hj.nce4.Library;
import com.hj.nce4.R;
import com.hj.nce4.c.BitmapCache;
import com.hj.nce4.c.LogUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public final class AppListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener
{
	private final Library library;
	/**
	 * Raw List of AppInfo; getView and onItemClick cast each element.
	 */
	private final List apps;
	private final int iconSize;

	public AppListAdapter(Library library, List apps, ListView listView,
			boolean isHighDensity)
	{
		this.library = library;
		this.apps = apps;
		// Icon edge in pixels: 72 on high-density screens, otherwise 48, which is the width
		// DownloadPageTest expects.
		this.iconSize = isHighDensity ? 72 : 48;
		listView.setOnItemClickListener(this);
	}

	@Override
	public int getCount()
	{
		return apps.size();
	}

	@Override
	public Object getItem(int position)
	{
		return apps.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position itself serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is ignored, so every call builds a fresh row and starts a new icon download.
		View row = View.inflate(library, R.layout.app_item, null);
		AppInfo app = (AppInfo) apps.get(position);
		((TextView) row.findViewById(R.id.app_name)).setText(app.getAppName());
		((TextView) row.findViewById(R.id.app_version)).setText(app.getVersion());
		((TextView) row.findViewById(R.id.app_desc)).setText(app.getDesc());
		loadIcon((ImageView) row.findViewById(R.id.app_icon), app.getAppIcon());
		return row;
	}

	private void loadIcon(final ImageView icon, final String url)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapCache.scale(
							BitmapFactory.decodeStream(in), iconSize, iconSize);
					in.close();
					// An ImageView may only be changed on the UI thread, so the bitmap is handed
					// over through runOnUiThread.
					library.runOnUiThread(() -> icon.setImageBitmap(bitmap));
				} catch (Exception e)
				{
					// A failed fetch or decode leaves the row without an icon.
					LogUtil.error("icon", e.toString());
				}
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		AppInfo app = (AppInfo) apps.get(position);
		library.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app
				.getDownUrl())));
	}
}
