/*
 * When a DownloadTask's reported size equals its totalSize, renames the saved file by cutting the
 * last four characters off its path and sets the task's result to 1.
 */
package com.hj.nce4;

import com.hj.nce4.a.Callback;

import java.io.File;

final class RenameCallback implements Callback {
   @Override
   public final void onFinished(int currentSize) {
      // Any smaller size leaves both the file and the result untouched.
      if (this.task.totalSize == currentSize) {
         File file = new File(this.task.savedPath);
         this.task.targetFile = new File(this.task.savedPath.substring(0, this.task.savedPath.length() - 4));
         file.renameTo(this.task.targetFile);
         this.task.result = 1;
      }

   }

   private DownloadTask task;

   RenameCallback(DownloadTask task) {
      this.task = task;
   }
}
