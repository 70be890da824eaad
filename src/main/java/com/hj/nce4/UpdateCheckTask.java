/*
 * Asks a remote update service for the newest version and offers it in a dialog when that version
 * is higher than the installed versionCode. checkUpdate fetches the reply with a GET, reads the
 * installed versionCode, and parses ver, url and desc from the JSON into fields. onPostExecute
 * then reads those fields on the UI thread. Result 1 means the reply parsed; 0 means it did not,
 * and then no dialog is shown.
 */
package com.hj.nce4;

import android.app.AlertDialog;
import android.os.AsyncTask;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateCheckTask extends AsyncTask {
   private float latestVersion;
   private float currentVersion;
   final Library library;
   String downloadUrl = "";
   private String description = "";

   public UpdateCheckTask(Library library) {
      this.library = library;
   }

   private Integer checkUpdate() {
      URI uri = null;
      int result = 0;
      String url = "http://api.example/app/api/mobile_Update.ashx?action=update&appname=android_nce4";

      try {
         URL parsedUrl = new URL(url);
         // The multi-argument URI constructor quotes any illegal characters in the path and query.
         uri = new URI(parsedUrl.getProtocol(), parsedUrl.getHost(), parsedUrl.getPath(),
                 parsedUrl.getQuery(), null);
      } catch (MalformedURLException ignored) {
      } catch (URISyntaxException ignored) {
      }

      HttpGet request = new HttpGet(uri);
      String body = "";

      try {
         BasicHttpParams httpParams = new BasicHttpParams();
         HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
         HttpResponse response = new DefaultHttpClient(httpParams).execute(request);
         // A status other than 200 leaves body empty, which fails to parse as JSON and gives
         // result 0.
         if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            body = EntityUtils.toString(response.getEntity());
         }

         // If the request throws, this line is skipped and currentVersion stays 0.
         this.currentVersion = this.library
                 .getPackageManager()
                 .getPackageInfo(this.library.getPackageName(), 0).versionCode;
      } catch (Exception e) {
         e.printStackTrace();
      }

      try {
         JSONObject json = new JSONObject(body);
         // ver is parsed as a float and compared with versionCode as a float; for example, "12"
         // becomes 12.0 against an installed 11.0.
         this.latestVersion = Float.parseFloat(json.getString("ver"));
         this.downloadUrl = json.getString("url");
         this.description = json.getString("desc");
         result = 1;
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return result;
   }

   protected final Object doInBackground(Object[] params) {
      return checkUpdate();
   }

   protected final void onPostExecute(Object result) {
      Integer resultMsg = (Integer) result;
      // The dialog shows only when parsing succeeded and latestVersion is strictly greater than
      // currentVersion, so equal versions show nothing.
      if (resultMsg.intValue() != 0 && !(this.latestVersion <= this.currentVersion)) {

         AlertDialog.Builder builder = new AlertDialog.Builder(this.library);
         builder.setTitle(this.library.getResources().getString(R.string.update_tip_text));
         // A blank or all-whitespace description leaves the dialog with only its title and
         // buttons.
         if (this.description != null && !this.description.trim().equals("")) {
            builder.setMessage(this.description);
         }

         builder.setPositiveButton(R.string.update_text, new UpdateClickListener(this));
         builder.setNegativeButton(R.string.no_text, new DismissClickListener(this));
         builder.show();
         super.onPostExecute(result);
      }

   }

}
