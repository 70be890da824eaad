package com.hj.nce4;

import android.content.DialogInterface;

final class OwnerClickListener implements DialogInterface.OnClickListener {
   OwnerClickListener(OpenCountTask task) {
      this.owner = task;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.owner.library.shareText(this.owner.library.getResources().getString(R.string.share_nce_text));
   }

   private OpenCountTask owner;
}
