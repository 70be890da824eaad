/*
 * Dialog button handler that closes the dialog whose button was clicked and changes no other
 * state.
 */
package com.hj.nce4;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
	private UpdateCheckTask checkTask;

	DismissClickListener(UpdateCheckTask checkTask)
	{
		this.checkTask = checkTask;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
