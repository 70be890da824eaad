/*
 * Counts app opens in the DownloadSettings preferences and, on the twentieth open, asks the user
 * to share the app. doInBackground increments openTimes and stores it, except on the twentieth
 * open, when it returns 1 and writes nothing. onPostExecute then shows the share dialog and resets
 * the count to 0, so the prompt comes back every twenty opens.
 */
package com.hj.nce4;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

public final class OpenCountTask extends AsyncTask {
    protected final Object doInBackground(Object[] params) {
        Integer result = 0;
        this.library.statistics();
        SharedPreferences prefs = this.library.getSharedPreferences(
                "DownloadSettings", Context.MODE_PRIVATE);
        int openTimes = prefs.getInt("openTimes", 0);
        openTimes++;
        // Example: a stored 19 becomes 20, so the result is 1 and the stored value stays 19 until
        // onPostExecute resets it to 0.
        if (openTimes == 20) {
            result = 1;
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("openTimes", openTimes);
            editor.commit();
        }
        return result;
    }

    protected final void onPostExecute(Object result) {
        Integer show = (Integer) result;
        if (show.intValue() == 1) {
            SharedPreferences prefs = this.library.getSharedPreferences(
                    "DownloadSettings", Context.MODE_PRIVATE);
            new AlertDialog.Builder(this.library)
                    .setMessage(R.string.share_tip_text)
                    .setPositiveButton(R.string.ok_text,
                            new ShareClickListener(this))
                    .setNegativeButton(R.string.no_text, null)
                    .show();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("openTimes", 0);
            editor.commit();
        }

        super.onPostExecute(result);
    }

    final Library library;

    public OpenCountTask(Library library) {
        this.library = library;
    }
}
