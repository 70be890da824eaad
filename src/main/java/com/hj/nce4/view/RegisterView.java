/*
 * A three-screen registration form in a ViewFlipper, with one click handler for all three buttons.
 * The handler checks the field on the screen shown now and moves forward until the last screen.
 * There it compares both passwords and posts the name and password in a RegisterTask. The reply
 * decides the outcome: no reply shows an error, an empty reply means the name is taken, and
 * anything else counts as success, clearing the register state and logging the new user in.
 */
package com.hj.nce4.view;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.hj.nce4.Library;
import com.hj.nce4.R;
import com.hj.nce4.c.AnimationCache;
import com.hj.nce4.c.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/** Registering in three steps: user name; password; the password again. */
public class RegisterView implements View.OnClickListener
{
	public ViewFlipper viewFlipper;
	private final Library library;
	private final View view;
	private final EditText userName, password, password2;

	public RegisterView(Library library)
	{
		this.library = library;
		view = View.inflate(library, R.layout.register, null);
		viewFlipper = (ViewFlipper) view;
		// Forward flips slide the next screen in from the right.
		viewFlipper.setInAnimation(AnimationCache.slideInRight);
		viewFlipper.setOutAnimation(AnimationCache.slideOutLeft);
		userName = (EditText) view.findViewById(R.id.register_user_name);
		password = (EditText) view.findViewById(R.id.register_password);
		password2 = (EditText) view.findViewById(R.id.register_password2);
		view.findViewById(R.id.register_next1).setOnClickListener(this);
		view.findViewById(R.id.register_next2).setOnClickListener(this);
		view.findViewById(R.id.register_button).setOnClickListener(this);
	}

	public View getView()
	{
		return view;
	}

	@Override
	public void onClick(View v)
	{
		// The displayed child index, 0 to 2, is the step, since each button sits on its own
		// screen.
		int step = viewFlipper.getDisplayedChild();
		EditText field = step == 0 ? userName : step == 1 ? password : password2;
		if (field.getText().toString().equals(""))
		{
			// Both password steps share the same prompt.
			toast(step == 0 ? R.string.please_enter_user_name : R.string.please_enter_password);
		}
		else if (step < 2)
		{
			viewFlipper.showNext();
		}
		else if (!password.getText().toString().equals(password2.getText().toString()))
		{
			toast(R.string.password_differ);
		}
		else
		{
			// The name and password reach doInBackground as params[0] and params[1].
			new RegisterTask().execute(userName.getText().toString(),
					password.getText().toString());
		}
	}

	private void toast(int resId)
	{
		Toast.makeText(library, resId, Toast.LENGTH_SHORT).show();
	}

	private final class RegisterTask extends AsyncTask<String, Void, String>
	{
		private String name;

		@Override
		protected String doInBackground(String... params)
		{
			// Kept in a field so onPostExecute, which runs on the UI thread, can log in with it.
			name = params[0];
			try
			{
				HttpPost post = new HttpPost(
						"http://m.example/api/UserHandler.ashx?action=user.register");
				List pairs = new ArrayList();
				pairs.add(new BasicNameValuePair("uid", params[0]));
				pairs.add(new BasicNameValuePair("pwd", params[1]));
				// Sent as a UTF-8 form body with the fields uid and pwd.
				post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
				// The trimmed response body is taken as the new user's id.
				return EntityUtils.toString(new DefaultHttpClient().execute(post)
						.getEntity()).trim();
			} catch (Exception e)
			{
				LogUtil.error("register", e.toString());
				// null tells onPostExecute that the request itself failed.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String userId)
		{
			if (userId == null)
				toast(R.string.login_error);
			else if (userId.equals(""))
				toast(R.string.user_exists);
			else
			{
				library.setRegisterState(false);
				library.loginAfterRegister(name);
			}
		}
	}
}
