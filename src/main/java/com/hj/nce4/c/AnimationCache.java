/*
 * Shared animation holder. The static fields without an initializer stay null until code outside
 * this class sets them, while the four slides are built once here.
 */
package com.hj.nce4.c;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class AnimationCache
{
	public static Animation viewLeftIn, viewRightIn, panelLeftIn, panelLeftOut,
			panelLeftIn2, panelLeftOut2, panelBottomIn, panelBottomOut, fadeIn,
			fadeOut;
	public static final Animation slideInLeft = slide(-1, 0),
			slideOutRight = slide(0, 1), slideInRight = slide(1, 0),
			slideOutLeft = slide(0, -1);

	/**
	 * Moves horizontally, measured in parent widths, over 300 ms. For example, slide(-1, 0) comes
	 * in from one full width to the left.
	 */
	private static Animation slide(float fromX, float toX)
	{
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
		animation.setDuration(300);
		return animation;
	}
}
