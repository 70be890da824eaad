/*
 * Keeps the page indicators in step with the WorkSpace: on each page change it swaps in that
 * page's level image with fade animations and marks only that page's dot white.
 */
package com.hj.nce4;

import com.hj.nce4.c.AnimationCache;
import com.hj.nce4.c.BitmapCache;
import com.hj.nce4.view.OnPageChangeListener;

final class WorkSpacePageListener implements OnPageChangeListener
{
	private Library library;

	WorkSpacePageListener(Library library)
	{
		this.library = library;
	}

	@Override
	public final void onPageSelected(int page)
	{
		// Starting fadeIn right after fadeOut replaces the first animation on the view, so the new
		// bitmap fades in; page must be 0 to 3 for both arrays.
		library.indicatorImage.startAnimation(AnimationCache.fadeOut);
		library.indicatorImage.setImageBitmap(BitmapCache.levelBitmaps[page]);
		library.indicatorImage.startAnimation(AnimationCache.fadeIn);
		for (int i = 0; i < 4; i++)
		{
			library.pageDots[i].setBackgroundResource(R.drawable.black_point);
		}
		library.pageDots[page].setBackgroundResource(R.drawable.white_point);
	}
}
