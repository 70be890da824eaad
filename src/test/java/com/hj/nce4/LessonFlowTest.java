/*
 * Walks a guest through one NCE4 lesson. Opening the second icon pushes a detail page onto the
 * view flipper, and its learn button first asks for a login. After signing in as demo, the button
 * loads the lesson web page and marks the icon as learned. Back presses are then followed through
 * the web history before the page stack. A stop and restart checks that the open lesson was paused
 * and that the book page and the learned mark come back.
 */
package com.hj.nce4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hj.nce4.b.Lesson;
import com.hj.nce4.view.SubPage;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LessonFlowTest extends AppTestBase
{
	/** The icon of the second lesson on the book page shown now (NCE4 at the first start). */
	private View secondIcon()
	{
		// Index 3 is the page a first start shows (LibraryTest expects getCurrentPage() to be 3),
		// and the page's first child is the icon grid.
		ViewGroup grid = (ViewGroup) library.pages[3].getChildAt(0);
		// This takes the grid's first row, then its second cell, which the test expects to be
		// lesson 2-2 of NCE4.
		return ((ViewGroup) grid.getChildAt(0)).getChildAt(1);
	}

	private boolean learned(View icon)
	{
		// An icon counts as learned only when its background is a ColorDrawable with a colour
		// other than 0 (fully transparent); any other kind of background counts as not learned.
		return icon.getBackground() instanceof ColorDrawable && ((ColorDrawable) icon.getBackground()).getColor() != 0;
	}

	@Test
	public void guestLogsInLearnsALessonAndStepsBack()
	{
		start();
		click(secondIcon());
		assertEquals(2, library.viewFlipper.getChildCount());
		View page = library.viewFlipper.getCurrentView();
		assertEquals("NCE4 第2-2课", ((TextView) page.findViewById(R.id.lesson_title)).getText().toString());
		Button learn = (Button) page.findViewById(R.id.learn_button);
		assertEquals(library.getString(R.string.learn_after_login), learn.getText().toString());

		click(learn);
		assertNotNull(page.findViewById(R.id.panel_login));
		click(page.findViewById(R.id.panel_login));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.user_name)).setText("demo");
		((EditText) dialog.findViewById(R.id.password)).setText("123456");
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		// The same button object changes text after sign-in without the page being reopened, and
		// the login panel is removed from the page.
		assertEquals(library.getString(R.string.learn), learn.getText().toString());
		assertNull(page.findViewById(R.id.panel_login));

		click(learn);
		SubPage lesson = (SubPage) library.viewFlipper.getCurrentView();
		// The lesson URL is built from the book and lesson numbers, and the icon is marked as
		// learned at once, before any back press.
		assertEquals("http://m.example/nce/NCE4/2-2.html", shadowOf(lesson).getLastLoadedUrl());
		assertTrue(learned(secondIcon()));
		// Two history entries are pushed so the lesson page has an earlier entry to go back to.
		shadowOf(lesson).pushEntryToHistory("http://m.example/nce/NCE4/2-2.html");
		shadowOf(lesson).pushEntryToHistory("http://m.example/nce/NCE4/2-2.html#words");
		// The first back stays inside the web history, so all three pages remain; the second back
		// leaves the lesson and the third leaves the detail page.
		pressBack();
		assertEquals(3, library.viewFlipper.getChildCount());
		pressBack();
		assertEquals(page, library.viewFlipper.getCurrentView());
		pressBack();
		assertEquals(1, library.viewFlipper.getChildCount());

		click(secondIcon());
		click(library.viewFlipper.getCurrentView().findViewById(R.id.learn_button));
		lesson = (SubPage) library.viewFlipper.getCurrentView();
		stop();
		// Stopping the activity while a lesson is open must pause that lesson's web view.
		assertTrue(shadowOf(lesson).wasOnPauseCalled());

		start();
		assertEquals(3, ((com.hj.nce4.view.WorkSpace) library.findViewById(R.id.work_space)).getCurrentPage());
		// After the restart the lesson behind the icon has stat 1, the value the learn click
		// leaves, and its icon is still coloured.
		assertEquals(1, ((Lesson) secondIcon().getTag()).stat);
		assertTrue(learned(secondIcon()));
	}
}
