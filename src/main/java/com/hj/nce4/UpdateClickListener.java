package com.hj.nce4;

import android.content.DialogInterface;
import android.view.View;

final class UpdateClickListener implements DialogInterface.OnClickListener
{
	private UpdateCheckTask holder;

	UpdateClickListener(UpdateCheckTask holder)
	{
		this.holder = holder;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		View progressBar = holder.library.findViewById(R.id.download_progressbar);
		progressBar.setVisibility(View.VISIBLE);
		DownloadTask task = new DownloadTask(holder.library,
				holder.downloadUrl);
		task.execute();
	}
}
