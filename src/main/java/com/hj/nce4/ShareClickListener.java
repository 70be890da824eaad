/*
 * Dialog button handler that asks the OpenCountTask's library activity to share the share_nce_text
 * string. The task serves only to reach that activity.
 */
package com.hj.nce4;

import android.content.DialogInterface;

final class ShareClickListener implements DialogInterface.OnClickListener {
   ShareClickListener(OpenCountTask task) {
      this.task = task;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.task.library.shareText(this.task.library.getResources().getString(R.string.share_nce_text));
   }

   private OpenCountTask task;
}
