/*
 * Static bitmaps shared across views, plus scale(), which returns a filtered bitmap of exactly the
 * given width and height.
 */
package com.hj.nce4.c;

import android.graphics.Bitmap;

public final class BitmapCache
{
	public static Bitmap lessonBitmap;
	public static Bitmap[] numberBitmaps;
	public static Bitmap[] levelBitmaps;

	public static Bitmap scale(Bitmap bitmap, int width, int height)
	{
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
