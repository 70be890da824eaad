/*
 * Decides, when constructed, whether the ad layout shows. It compares today's yyyyMMdd date with
 * the date AdStateStore saved and hides the layout only when they match.
 */
package com.hj.nce4.c;

import android.view.View;
import android.widget.RelativeLayout;

import com.hj.nce4.Library;

import java.util.Date;

/** Shows the ad strip unless it was closed today; the strip's content is a placeholder in main_layout. */
public final class OverlayController
{
	public OverlayController(RelativeLayout adLayout,
			RelativeLayout adSubLayout, Library library)
	{
		String today = DateFormatter.format(new Date(), "yyyyMMdd");
		// The layout is hidden only on the same calendar day as the saved close; from the next day
		// on it shows again.
		boolean closedToday = today.equals(AdStateStore.getDate(library));
		adLayout.setVisibility(closedToday ? View.GONE : View.VISIBLE);
	}
}
