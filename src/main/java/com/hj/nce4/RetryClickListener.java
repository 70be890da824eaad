/*
 * Dialog retry handler that shows the download progress bar again. It then starts a new
 * DownloadTask built from the old task's library and url instead of reusing the old task.
 */
package com.hj.nce4;

import android.content.DialogInterface;
import android.view.View;

final class RetryClickListener implements DialogInterface.OnClickListener
{
	private DownloadTask task;

	RetryClickListener(DownloadTask task)
	{
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		task.library.findViewById(R.id.download_progressbar)
				.setVisibility(View.VISIBLE);
		new DownloadTask(task.library, task.url).execute();
	}
}
