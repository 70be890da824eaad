/*
 * About-page touch handler: any touch returns the content to mainView and clears the about flag,
 * without consuming the event.
 */
package com.hj.nce4;

import android.view.MotionEvent;
import android.view.View;

final class TouchBackListener implements View.OnTouchListener
{
	private Library library;

	TouchBackListener(Library library)
	{
		this.library = library;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		library.setContentView(library.mainView);
		library.isAboutShowing = false;
		return false;
	}
}
