/*
 * A WebView that loads the given url at once and keeps link clicks inside itself through a plain
 * WebViewClient. When its history is used up, goBack slides the parent ViewFlipper back and
 * removes the page, so each SubPage serves one visit.
 */
package com.hj.nce4.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewFlipper;

import com.hj.nce4.Library;
import com.hj.nce4.c.AnimationCache;

/** The lesson itself: a web page on the lesson's url, the third child of the main ViewFlipper. */
public class SubPage extends WebView
{
	public SubPage(Library library, String url)
	{
		super(library);
		setWebViewClient(new WebViewClient());
		loadUrl(url);
	}

	/** Back in the page's history, else back to the lesson page. */
	@Override
	public void goBack()
	{
		if (canGoBack())
		{
			super.goBack();
			return;
		}
		// The parent must be a ViewFlipper; backward flips slide in from the left and out to the
		// right.
		ViewFlipper flipper = (ViewFlipper) getParent();
		flipper.setInAnimation(AnimationCache.slideInLeft);
		flipper.setOutAnimation(AnimationCache.slideOutRight);
		flipper.showPrevious();
		// Removed after showPrevious, once the flipper no longer shows this page.
		flipper.removeView(this);
	}

	public void pause()
	{
		onPause();
	}
}
