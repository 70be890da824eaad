/*
 * Positive-button handler of the login dialog that validates the name and password fields held on
 * Library. On success it shows the progress spinner and starts LoginTask with the name, the
 * password and the remember flag as the text true or false. It first clears the dialog's private
 * mShowing flag so the automatic dismiss after the click does nothing, which keeps the dialog open
 * when a field is empty. On success the flag is set back to true and the dialog is dismissed.
 */
package com.hj.nce4;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Field;

final class LoginClickListener implements DialogInterface.OnClickListener
{
	private Library library;

	LoginClickListener(Library library)
	{
		this.library = library;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		try
		{
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, false);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// 登陆操作
		String loginName = library.userNameEdit.getText().toString();
		String password = library.passwordEdit.getText().toString();
		String isSave;
		if (library.rememberCheck.isChecked())
		{
			isSave = "true";
		}
		else
		{
			isSave = "false";
		}
		if (loginName.equals(""))
		{
			Toast.makeText(library.context, R.string.please_enter_user_name,
					Toast.LENGTH_SHORT).show();
			return;
		}
		else if (password.equals(""))
		{
			Toast.makeText(library.context, R.string.please_enter_password,
					Toast.LENGTH_SHORT).show();
			return;
		}
		else
		{
			library.findViewById(R.id.download_progressbar)
					.setVisibility(View.VISIBLE);
			LoginTask task = new LoginTask(library, library.loginCallback);
			task.execute(new String[] { loginName, password, isSave });
		}

		try
		{
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, true);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		dialog.dismiss();
	}
}
