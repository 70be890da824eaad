/*
 * Signs a user in against a remote handler on a background thread and reports the outcome on the
 * Library activity. The caller passes three strings in this order: user name, password, and a
 * remember flag that must be "true" for the password to be stored. login POSTs the credentials and
 * treats any non-empty reply body as the user id. On success it saves the account to the
 * DownloadSettings preferences and sets AppConfig.loggedIn. It then returns a code, which
 * onPostExecute maps to a toast and, on success, to menu and panel updates. The codes are 0 for
 * wrong credentials, 1 for success, 2 for a connect timeout and 3 for any other error.
 */
package com.hj.nce4;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.hj.nce4.c.AppConfig;
import com.hj.nce4.c.Crypto;
import com.hj.nce4.view.LoginCallback;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class LoginTask extends AsyncTask {
   private Library library;
   private LoginCallback panel;

   LoginTask(Library library, LoginCallback panel) {
      this.library = library;
      this.panel = panel;
   }

   /**
    * params needs at least three elements. The indexing happens before the try, so a shorter array
    * is never turned into a result code.
    */
   private Integer login(String... params) {
      int res = 0;
      String userName = params[0];
      String userPass = params[1];
      String rememberPass = params[2];
      String baseUrl = "http://m.example/api/UserHandler.ashx?action=user.id";
      
      HttpClient client = new DefaultHttpClient();
      try {
            // Only a connect timeout is told apart, as code 2. A read timeout after the 5000 ms
            // socket limit falls to the general catch and gives code 3.
            client.getParams().setParameter("http.connection.timeout",
                    5000);
            client.getParams().setParameter("http.socket.timeout",
                    5000);
            HttpPost post = new HttpPost(baseUrl);
            // The map only gathers the two fields. A HashMap keeps no order, so the order of the
            // pairs in the body is not fixed.
            Map nvps = new HashMap();
            nvps.put("uid", userName);
            nvps.put("pwd", userPass);
            List pairs = new ArrayList();
            Iterator it = nvps.entrySet().iterator();

            while (it.hasNext()) {
               Entry entry = (Entry) it.next();
               BasicNameValuePair pair = new BasicNameValuePair((String) entry
                       .getKey(), (String) entry.getValue());
               pairs.add(pair);
            }

            post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            HttpResponse response = client.execute(post);
            HttpEntity entity = response.getEntity();
            InputStream content = entity.getContent();
            StringBuffer buffer = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(content));

            String line;
            try {
               while ((line = reader.readLine()) != null) {
                  // Lines are joined without separators, so a body made of the id followed by a
                  // newline yields just the id.
                  buffer.append(line);
               }
            } finally {
               reader.close();
               content.close();
            }
            String userId = buffer.toString();
      // An empty body is the only failure the server can signal here. Any other text, whatever it
      // contains, is stored as the user id.
      if (userId.equals("")) {
         res = 0;
      } else {
         SharedPreferences prefs = this.library.context.getSharedPreferences("DownloadSettings", Context.MODE_PRIVATE);
         Editor editor = prefs.edit();
         // The password is written, encrypted with AppConfig.cryptoKey, only when the third
         // parameter is exactly "true". Otherwise any previously saved password is left as it was.
         if (rememberPass.equals("true")) {
            editor.putString("password", Crypto.encrypt(userPass, AppConfig.cryptoKey));
         }

         // The remember flag is taken from the checkbox, independently of the third parameter.
         editor.putBoolean("remember", this.library.rememberCheck.isChecked());
         editor.putString("user_name", userName);
         editor.putString("user_id", userId);
         // commit writes before returning, so the preferences are saved before loggedIn is set and
         // code 1 is returned.
         editor.commit();
         AppConfig.loggedIn = true;
         this.library.statistics();
         res = 1;
      }
      }catch (ConnectTimeoutException ex) {
      ex.printStackTrace();
      res = 2;
   } catch (Exception ex) {
      ex.printStackTrace();
      res = 3;
   } finally {
      // The connection manager is shut down on every path, including both catches.
      client.getConnectionManager().shutdown();
   }

      return res;
   }

   protected final Object doInBackground(Object[] params) {
      return login((String[]) params);
   }

   protected final void onPostExecute(Object result) {
      Integer resultCode = (Integer) result;
      // The progress bar is hidden for every result code, before the message is chosen.
      this.library.findViewById(R.id.download_progressbar).setVisibility(View.INVISIBLE);
      switch (resultCode.intValue()) {
         case 0:
            Toast.makeText(this.library.context, R.string.username_pwd_error, Toast.LENGTH_SHORT).show();
            break;
         case 1:
            if (this.library.optionsMenu != null) {
               // The third menu item's title and icon switch to the logout text and icon. This
               // step is skipped if the menu does not exist yet.
               this.library.optionsMenu.getItem(2).setTitle(R.string.logout_text);
               this.library.optionsMenu.getItem(2).setIcon(R.drawable.ic_menu_user_logout);
            }

            Toast.makeText(this.library.context, R.string.login_ok_text, Toast.LENGTH_SHORT).show();
            // With a null panel only the toast appears. Otherwise the panel's target is refreshed
            // before the panel is closed.
            if (this.panel != null) {
               LoginCallback.refresh(this.panel.getTarget());
               this.panel.close();
            }
            break;
         case 2:
            Toast.makeText(this.library.context, R.string.login_failed_text, Toast.LENGTH_SHORT).show();
            break;
         case 3:
            Toast.makeText(this.library.context, R.string.login_error, Toast.LENGTH_SHORT).show();
      }

      super.onPostExecute(result);
   }
}
