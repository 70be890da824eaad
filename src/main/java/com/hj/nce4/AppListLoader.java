/*
 * Fetches a list of other apps from a remote service on a background thread and shows it in the
 * Library activity's download list. onPreExecute shows the downloadLayout progress area.
 * doInBackground runs fetchApps, which POSTs a form and parses the JSON array reply into AppInfo
 * objects. onPostExecute hides the progress area and then either installs an AppListAdapter over
 * the list or shows an error toast. Every network, read or parse failure becomes a null result,
 * and null is the only failure signal the UI thread sees.
 */
package com.hj.nce4;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.hj.nce4.b.AppInfo;
import com.hj.nce4.b.AppListAdapter;
import com.hj.nce4.c.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppListLoader extends AsyncTask {
   /**
    * Returns one AppInfo per element of the reply array, in array order, or null on any exception.
    * An empty JSON array gives an empty list rather than null, so the adapter is still installed,
    * just with no rows.
    */
   private static List fetchApps() {
      try {
         HttpClient client = new DefaultHttpClient();
         // Both the connect and the read timeout are 10000 ms, so each of those phases gives up
         // after ten seconds.
         client.getParams().setParameter("http.connection.timeout",
                 10000);
         client.getParams().setParameter("http.socket.timeout",
                 10000);
         HttpPost post = new HttpPost("http://api.example/app/api/mobile_Utility.ashx?");
         List pairs = new ArrayList();
         // The two form fields name the operation and the alias the reply is for, and they are
         // sent URL-encoded as UTF-8.
         pairs.add(new BasicNameValuePair("action", "get_more_app"));
         pairs.add(new BasicNameValuePair("alias", "android_nce"));
         post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
         HttpEntity entity = client.execute(post).getEntity();
         BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
         StringBuilder sb = new StringBuilder();

         String line;
         try {
            while ((line = reader.readLine()) != null) {
               // The line breaks are put back because readLine strips them; the JSON parser
               // ignores them between tokens.
               sb.append(line + "\n");
            }
         } catch (IOException e1) {
            e1.printStackTrace();
         }
         reader.close();

         String result = sb.toString();

         try {
            JSONArray array = new JSONArray(result);
            ArrayList apps = new ArrayList();

            for (int i = 0; i < array.length(); ++i) {
               AppInfo app = new AppInfo();
               // getString throws if any of the six keys is missing, so one incomplete element
               // makes the whole result null instead of skipping that app.
               JSONObject item = array.getJSONObject(i);
               app.setAppName(item.getString("appname"));
               app.setAppIcon(item.getString("appicon"));
               app.setDesc(item.getString("desc"));
               app.setVersion(item.getString("ver"));
               app.setDownUrl(item.getString("downurl"));
               app.setLinkUrl(item.getString("linkurl"));
               apps.add(app);
            }

            return apps;
         } catch (JSONException ex) {
            LogUtil.error("error", ex.toString());
            return null;
         } catch (Exception ex) {
            LogUtil.error("error", ex.toString());
            return null;
         }
      } catch (Exception ex) {
         LogUtil.error("error", ex.toString());
         return null;
      }
   }

   public AppListLoader(Library library) {
      this.library = library;
   }

   protected final Object doInBackground(Object[] params) {
      return fetchApps();
   }

   protected final void onPostExecute(Object result) {
      List list = (List) result;
      super.onPostExecute(list);
      // The progress area is hidden on both outcomes, so it never stays visible after the task
      // ends.
      this.library.downloadLayout.setVisibility(View.GONE);
      if (list != null) {
         // The adapter receives the activity, the parsed list, the ListView it fills and the
         // density flag.
         this.library.downloadList.setAdapter(new AppListAdapter(this.library,
                 list, this.library.downloadList, this.library.isHighDensity));
      } else {
         Toast.makeText(this.library,
                 R.string.download_list_error,
                 Toast.LENGTH_SHORT).show();
      }

   }

   protected final void onPreExecute() {
      super.onPreExecute();
      // Runs on the UI thread before doInBackground, so the progress area is visible for the whole
      // fetch.
      this.library.downloadLayout.setVisibility(View.VISIBLE);
   }

   private Library library;
}
