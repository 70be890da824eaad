/*
 * Confirm handler of the update dialog. It closes the dialog, shows the main progress spinner, and
 * starts a DownloadTask for the check task's download URL. DownloadTask hides the spinner on
 * success.
 */
package com.hj.nce4;

import android.content.DialogInterface;
import android.view.View;

final class UpdateClickListener implements DialogInterface.OnClickListener
{
	private UpdateCheckTask checkTask;

	UpdateClickListener(UpdateCheckTask checkTask)
	{
		this.checkTask = checkTask;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		View progressBar = checkTask.library.findViewById(R.id.download_progressbar);
		progressBar.setVisibility(View.VISIBLE);
		DownloadTask task = new DownloadTask(checkTask.library,
				checkTask.downloadUrl);
		task.execute();
	}
}
