/*
 * Hides the download progress bar on the DownloadTask's library activity when a dialog button is
 * clicked. The task is held only to reach that activity.
 */
package com.hj.nce4;

import android.content.DialogInterface;
import android.view.View;

final class HideProgressListener implements DialogInterface.OnClickListener {
   HideProgressListener(DownloadTask task) {
      this.task = task;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.task.library.findViewById(R.id.download_progressbar).setVisibility(View.INVISIBLE);
   }

   private DownloadTask task;
}
