/*
 * A ViewFlipper that turns horizontal drags into page changes. onInterceptTouchEvent records where
 * a touch went down and takes over the gesture once it moves past the touch slop, so children
 * still receive taps. onTouchEvent flips one page on release if the drag covered more than a
 * quarter of the width, then tells the listener.
 */
package com.hj.nce4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ViewFlipper;

import com.hj.nce4.c.AnimationCache;

/** The pager of the four book pages: a swipe shows the next or previous book. */
public class WorkSpace extends ViewFlipper
{
	private OnPageChangeListener listener;
	private float downX;
	private final int touchSlop;

	public WorkSpace(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener)
	{
		this.listener = listener;
	}

	public void setCurrentPage(int page)
	{
		setDisplayedChild(page);
	}

	public int getCurrentPage()
	{
		return getDisplayedChild();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			downX = ev.getX();
		// Returning true on a long enough move sends the rest of the gesture to onTouchEvent.
		return ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		float dx = ev.getX() - downX;
		// On a 480-pixel-wide view a drag must exceed 120 pixels; getWidth() / 4 uses integer
		// division.
		if (ev.getAction() == MotionEvent.ACTION_UP
				&& Math.abs(dx) > getWidth() / 4)
		{
			// A leftward drag (negative dx) goes to the next page, a rightward one to the
			// previous.
			int page = getCurrentPage() + (dx < 0 ? 1 : -1);
			// No wrap-around: a swipe past the first or last page does nothing.
			if (page >= 0 && page < getChildCount())
			{
				setInAnimation(dx < 0 ? AnimationCache.viewRightIn
						: AnimationCache.viewLeftIn);
				setCurrentPage(page);
				if (listener != null)
					listener.onPageSelected(page);
			}
		}
		// Always consumes the event, so the rest of the gesture keeps arriving here.
		return true;
	}

	/** Keeps the current page for the next start. */
	public void release()
	{
		// Saved as the int "screen" in the DownloadSettings preferences.
		getContext().getSharedPreferences("DownloadSettings",
				Context.MODE_PRIVATE).edit().putInt("screen", getCurrentPage())
				.commit();
	}
}
