/*
 * Covers the main screen of Library across several areas. These are the first start with its
 * splash, loading dialog and book database, and paging between the four books by swipes. They also
 * include the about page, sharing from the menu and on a count of starts, the exit question, the
 * closable ad strip and the statistics post. State that must outlive the activity is checked after
 * a stop and a second start: the current book, the start count, the ad date and the database. The
 * helpers read a view's background by resource id, the level indicator's bitmap and the work
 * space.
 */
package com.hj.nce4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.nce4.c.AdStateStore;
import com.hj.nce4.c.BitmapCache;
import com.hj.nce4.c.DbHelper;
import com.hj.nce4.view.WorkSpace;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class LibraryTest extends AppTestBase
{
	private int backgroundOf(View view)
	{
		// Robolectric records the resource id a drawable was loaded from, so backgrounds are
		// compared by id, not by pixels.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private Bitmap indicator()
	{
		// The indicator is compared by identity with BitmapCache.levelBitmaps, so it must hold one
		// of those bitmaps itself, not a copy.
		return ((BitmapDrawable) library.indicatorImage.getDrawable()).getBitmap();
	}

	private WorkSpace workSpace()
	{
		return (WorkSpace) library.findViewById(R.id.work_space);
	}

	@Test
	public void startShowsSplashThenFillsBooksAndShowsTheMainScreen()
	{
		launch();
		// The splash and the first-start dialog are expected to still be up here, before runTasks
		// lets the queued work finish.
		assertEquals(R.drawable.spalsh, backgroundOf(content()));
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals("初次启动程序，正在加载中...", shadowOf(loading).getMessage());
		runTasks();
		assertFalse(loading.isShowing());
		assertSame(library.mainView, content());
		SQLiteDatabase books = new DbHelper(library).getReadableDatabase();
		// 276 rows match the icons counted below: 72 + 96 + 60 + 48 = 276.
		assertEquals(276, DatabaseUtils.queryNumEntries(books, "books"));
		// This concatenates fro, t and url of the row with the largest t for one book, i.e. that
		// book's last lesson; for NCE1 lessons come in pairs (143-144), and for NCE2 singly
		// (96-96).
		String last = "SELECT fro || '-' || t || ' ' || url FROM books WHERE nce = ? ORDER BY t DESC LIMIT 1";
		assertEquals("143-144 http://m.example/nce/NCE1/143-144.html", DatabaseUtils.stringForQuery(books, last, new String[] { "NCE1" }));
		assertEquals("96-96 http://m.example/nce/NCE2/96-96.html", DatabaseUtils.stringForQuery(books, last, new String[] { "NCE2" }));
		int[] icons = { 72, 96, 60, 48 };
		for (int i = 0; i < 4; i++)
			assertEquals(icons[i], countIcons(library.pages[i]));
		// A first start opens on index 3, the fourth book; its dot is white and the others black.
		assertEquals(3, workSpace().getCurrentPage());
		assertEquals(R.drawable.white_point, backgroundOf(library.pageDots[3]));
		assertEquals(R.drawable.black_point, backgroundOf(library.pageDots[0]));
		assertSame(BitmapCache.levelBitmaps[3], indicator());
		assertEquals(View.VISIBLE, library.findViewById(R.id.ad_layout).getVisibility());
		stop();

		start();
		// Shown dialogs pile up over the whole test, so the last ProgressDialog in the list is the
		// one from this second start.
		ProgressDialog reading = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof ProgressDialog).reduce((a, b) -> b).get();
		assertEquals("正在加载...", shadowOf(reading).getMessage());
		// The second start adds no rows, so the count stays at 276.
		assertEquals(276, DatabaseUtils.queryNumEntries(new DbHelper(library).getReadableDatabase(), "books"));
		assertEquals(48, countIcons(library.pages[3]));
	}

	private void swipe(float fromX, float toX)
	{
		// Down, one halfway move and up are sent 50 ms apart at y = 200, so the work space sees a
		// drag of toX - fromX.
		long now = SystemClock.uptimeMillis();
		WorkSpace workSpace = workSpace();
		workSpace.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		workSpace.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		workSpace.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	@Test
	public void swipeChangesTheBookAndTheNextStartShowsItAgain()
	{
		start();
		// Dragging from 300 to 50 on the last page (3) has no page to go to, so it stays on 3; the
		// reverse drag moves to 2.
		swipe(300, 50);
		assertEquals(3, workSpace().getCurrentPage());
		swipe(50, 300);
		assertEquals(2, workSpace().getCurrentPage());
		assertEquals(R.drawable.white_point, backgroundOf(library.pageDots[2]));
		assertEquals(R.drawable.black_point, backgroundOf(library.pageDots[3]));
		assertSame(BitmapCache.levelBitmaps[2], indicator());
		// A drag of only 20 pixels (100 to 120) leaves the page at 2.
		swipe(100, 120);
		assertEquals(2, workSpace().getCurrentPage());
		stop();

		start();
		// The book chosen before the stop is shown again after the restart.
		assertEquals(2, workSpace().getCurrentPage());
		assertEquals(R.drawable.white_point, backgroundOf(library.pageDots[2]));
	}

	@Test
	public void aboutPageShowsTheVersionAndATouchGoesBack()
	{
		start();
		selectMenu(android.view.Menu.FIRST);
		TextView about = (TextView) library.findViewById(R.id.about_app);
		assertEquals("当前版本：1.0", about.getText().toString());
		View page = (View) about.getParent();
		// A single touch-down anywhere on the about page returns to the main view.
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertSame(library.mainView, content());
	}

	private String sharedText(Intent chooser)
	{
		// The menu starts a chooser; the real ACTION_SEND intent with the text is held in its
		// EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void shareFromTheMenuAndThePromptOnEveryTwentiethStart()
	{
		start();
		selectMenu(android.view.Menu.FIRST + 3);
		assertEquals(library.getString(R.string.share_content), sharedText(shadowOf(library).getNextStartedActivity()));
		stop();

		// With the counter set to 18, the next start stores 19 and the one after reaches 20. That
		// start shows the share prompt; accepting it shares a different text and resets the
		// counter to 0.
		library.getSharedPreferences("DownloadSettings", 0).edit().putInt("openTimes", 18).commit();
		start();
		assertEquals(19, library.getSharedPreferences("DownloadSettings", 0).getInt("openTimes", 0));
		stop();
		start();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(library.getString(R.string.share_tip_text), shadowOf(prompt).getMessage().toString());
		click(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(library.getString(R.string.share_nce_text), sharedText(shadowOf(library).getNextStartedActivity()));
		assertEquals(0, library.getSharedPreferences("DownloadSettings", 0).getInt("openTimes", -1));
	}

	@Test
	public void backOnTheMainScreenAsksAndYesFinishes()
	{
		start();
		pressBack();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(library.getString(R.string.exit_prompt), shadowOf(ask).getMessage().toString());
		assertFalse(library.isFinishing());
		click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(library.isFinishing());
	}

	@Test
	public void closedAdStripStaysHiddenTheSameDay()
	{
		// An old date is stored as the day the ad was closed, so the strip shows on this start;
		// after it is closed, a second start on the same day keeps it hidden.
		AdStateStore.saveDate("20000101", RuntimeEnvironment.getApplication());
		start();
		assertEquals(View.VISIBLE, library.findViewById(R.id.ad_layout).getVisibility());
		ViewGroup ad = (ViewGroup) library.findViewById(R.id.ad_layout);
		// The strip's second child is its close control.
		click(ad.getChildAt(1));
		assertEquals(View.GONE, ad.getVisibility());
		stop();
		start();
		assertEquals(View.GONE, library.findViewById(R.id.ad_layout).getVisibility());
	}

	@Test
	public void statisticsPostReachesTheServer()
	{
		// StubServer.stats is static and shared by every test in the JVM, so clearing it first
		// makes index 0 the post of this start.
		StubServer.stats.clear();
		start();
		String line = StubServer.stats.get(0);
		// Each field is only looked for as a substring of the posted body, so the order of fields
		// and the values of mac and phonename are not checked.
		for (String field : new String[] { "rnd=1", "&mac=", "&phonename=", "&ostype=1", "&apptype=11", "&nettype=mobile", "&source=android_nce" })
			assertTrue(line, line.contains(field));
	}

	/**
	 * Counts leaf views, recursing into nested groups; an empty nested group adds 0.
	 */
	private static int countIcons(ViewGroup group)
	{
		int count = 0;
		for (int i = 0; i < group.getChildCount(); i++)
		{
			View child = group.getChildAt(i);
			count += child instanceof ViewGroup ? countIcons((ViewGroup) child) : 1;
		}
		return count;
	}
}
