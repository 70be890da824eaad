/*
 * Slides a login_panel in along the bottom of the target view. Its login button passes this object
 * to Library.showLoginDialog, and close() starts the slide-out animation and removes the panel
 * from the target.
 */
package com.hj.nce4.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.hj.nce4.Library;
import com.hj.nce4.R;
import com.hj.nce4.c.AnimationCache;

/** The panel on a lesson page that asks a guest to log in before learning. */
public class LoginCallback
{
	private final ViewGroup target;
	private final View panel;

	public LoginCallback(final Library library, ViewGroup target)
	{
		this.target = target;
		panel = View.inflate(library, R.layout.login_panel, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The panel is placed with RelativeLayout parameters and an ALIGN_PARENT_BOTTOM rule.
		target.addView(panel, lp);
		panel.startAnimation(AnimationCache.panelBottomIn);
		panel.findViewById(R.id.panel_login).setOnClickListener(
				v -> library.showLoginDialog(this));
	}

	public View getTarget()
	{
		return target;
	}

	public void close()
	{
		panel.startAnimation(AnimationCache.panelBottomOut);
		target.removeView(panel);
	}

	/** Makes the lesson page ready for the user now logged in. */
	public static void refresh(View target)
	{
		((Button) target.findViewById(R.id.learn_button)).setText(R.string.learn);
	}
}
