/*
 * Checks the update flow at start. The app reads update.json from the stub server, and when the
 * version there is newer it asks with a dialog whose positive button starts downloading the apk
 * behind a progress bar. A finished download opens an install intent on the saved nce4.apk; a
 * failed one asks again, offering retry and no. serveWith changes what the stub serves for one
 * path before start; given null for the apk, it makes the download fail. The download stays in
 * tasks until runTasks.
 */
package com.hj.nce4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateTest extends AppTestBase
{
	private View progressBar()
	{
		return library.findViewById(R.id.download_progressbar);
	}

	/** Clicks a dialog button; the download it starts waits until runTasks. */
	private void press(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		// Idling runs what the click posted to the main thread, so the progress bar is already
		// visible when the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newerVersionIsDownloadedAndOpenedToInstall() throws Exception
	{
		start();
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(library.getString(R.string.update_tip_text), shadowOf(update).getTitle().toString());
		assertEquals("新版本：课程页面更清楚", shadowOf(update).getMessage().toString());
		press(update, AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, progressBar().getVisibility());
		runTasks();
		assertEquals(View.INVISIBLE, progressBar().getVisibility());
		// Only a finished download starts an activity: ACTION_VIEW with the package-archive type
		// on a file URI.
		Intent install = shadowOf(library).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		assertEquals("nce4.apk", file.getName());
		// The saved file must match the stub's data file byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/nce4.apk")), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void sameVersionAsksNothing() throws Exception
	{
		// A ver of 1 is not taken as newer, so no update question is asked.
		serveWith("update.json", "{\"ver\": \"1\", \"url\": \"http://api.example/files/nce4.apk\", \"desc\": \"\"}");
		start();
		// ProgressDialog extends AlertDialog, so when no update question is shown the latest
		// AlertDialog is the loading dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	@Test
	public void failedDownloadOffersRetryAndNo() throws Exception
	{
		serveWith("files/nce4.apk", null);
		start();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		runTasks();
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(library.getString(R.string.download_exception), shadowOf(failed).getMessage().toString());
		press(failed, AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, progressBar().getVisibility());
		// Retrying queues exactly one new download task.
		assertEquals(1, tasks.size());
		runTasks();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// A second failure shows a new dialog instead of reusing the first.
		assertNotSame(failed, again);
		press(again, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(View.INVISIBLE, progressBar().getVisibility());
		// Choosing no hides the progress bar and starts no install activity.
		assertNull(shadowOf(library).getNextStartedActivity());
	}
}
