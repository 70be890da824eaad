package com.hj.nce4;

import android.content.DialogInterface;
import android.view.View;

final class HideDialogListener implements DialogInterface.OnClickListener {
   HideDialogListener(DownloadTask task) {
      this.task = task;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.task.library.getLibrary().findViewById(2131361829).setVisibility(View.INVISIBLE);
   }

   private DownloadTask task;
}
