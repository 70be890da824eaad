package com.hj.nce4;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
	private UpdateCheckTask holder;

	DismissClickListener(UpdateCheckTask holder)
	{
		this.holder = holder;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
