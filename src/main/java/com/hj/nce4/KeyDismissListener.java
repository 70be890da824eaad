/*
 * Dialog key listener that closes the dialog on Back, setting its private mShowing flag to true
 * first so dismiss still works after LoginClickListener has cleared it.
 */
package com.hj.nce4;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.lang.reflect.Field;

final class KeyDismissListener implements DialogInterface.OnKeyListener
{
	private Library library;
	
	KeyDismissListener(Library library)
	{
		this.library = library;
	}
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			try
			{
				Field field = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, true);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			dialog.dismiss();
		}
		// Returning false leaves the key event unconsumed, so normal dialog key handling still
		// runs.
		return false;
	}

}
