/*
 * Callback that WorkSpace fires with the new page index after a swipe changes the page.
 */
package com.hj.nce4.view;

public interface OnPageChangeListener
{
	void onPageSelected(int page);
}
