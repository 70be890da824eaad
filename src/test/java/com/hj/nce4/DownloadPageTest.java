/*
 * Robolectric tests of the download page opened with menu item Menu.FIRST + 1. The first follows
 * the app list from loading to an item tap and back. The second checks the toasts shown when there
 * is no network and when the server lacks apps.json.
 */
package com.hj.nce4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DownloadPageTest extends AppTestBase
{
	@Test
	public void downloadPageListsTheAppsAndOpensOne() throws Exception
	{
		start();
		// Called directly rather than through selectMenu, so the loading layout can be checked
		// before the queued task runs.
		library.onMenuItemSelected(0, menu.findItem(Menu.FIRST + 1));
		assertSame(library.downloadList, content().findViewById(R.id.download_list));
		assertEquals(View.VISIBLE, library.downloadLayout.getVisibility());
		runTasks();
		// Running the queued task loads the list and hides the loading layout.
		assertEquals(View.GONE, library.downloadLayout.getVisibility());
		ListAdapter apps = library.downloadList.getAdapter();
		assertEquals(2, apps.getCount());
		// Position 1 is the second app in the served apps.json.
		View row = apps.getView(1, null, library.downloadList);
		assertEquals("英语听力", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
		assertEquals("2.0", ((TextView) row.findViewById(R.id.app_version)).getText().toString());
		assertEquals("每日英语听力练习", ((TextView) row.findViewById(R.id.app_desc)).getText().toString());
		ImageView icon = (ImageView) row.findViewById(R.id.app_icon);
		// The icon loads on a plain thread rather than as an AsyncTask, so the test polls for it.
		waitFor(() -> icon.getDrawable() != null);
		// 48 is the adapter's icon size when isHighDensity is false.
		assertEquals(48, icon.getDrawable().getIntrinsicWidth());

		// The tap must start an ACTION_VIEW intent on that app's download url.
		library.downloadList.performItemClick(row, 1, 1);
		Intent open = shadowOf(library).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://api.example/files/listening.apk", open.getDataString());
		// Back leaves the download page and returns to the main view.
		pressBack();
		assertSame(library.mainView, content());
	}

	@Test
	public void downloadPageSaysWhenTheListCannotBeHad() throws Exception
	{
		start();
		ConnectivityManager network = (ConnectivityManager) library.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = network.getActiveNetworkInfo();
		// With no active network, the page reports that the network is not available.
		shadowOf(network).setActiveNetworkInfo(null);
		selectMenu(Menu.FIRST + 1);
		assertEquals(library.getString(R.string.download_network_not_available), ShadowToast.getTextOfLatestToast());
		pressBack();

		// The saved network info is restored, so the second case can fail only on the server side.
		shadowOf(network).setActiveNetworkInfo(mobile);
		// apps.json is removed from the served data, so fetching the list fails.
		serveWith("apps.json", null);
		selectMenu(Menu.FIRST + 1);
		assertEquals(library.getString(R.string.download_list_error), ShadowToast.getTextOfLatestToast());
	}
}
