/*
 * Negative-button handler of the login dialog that swaps the activity content to the registration
 * view, creating that view on first use. It also sets the registering flag that Back handling
 * reads. It sets mShowing back to true before dismiss so the dialog closes.
 */
package com.hj.nce4;

import android.content.DialogInterface;

import com.hj.nce4.view.RegisterView;

import java.lang.reflect.Field;

final class RegisterClickListener implements DialogInterface.OnClickListener
{
	private Library library;

	RegisterClickListener(Library library)
	{
		this.library = library;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (library.registerView == null)
			library.registerView = new RegisterView(library);
		library.setContentView(library.registerView.getView());
		library.setRegisterState(true);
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
