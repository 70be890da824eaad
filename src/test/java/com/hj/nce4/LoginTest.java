/*
 * Drives sign-in and registration through menu item Menu.FIRST + 2, whose title switches between
 * login and logout texts. The login dialog's negative button opens RegisterView, a three-step
 * flipper (name, password, repeated password) that replaces the main screen. A failing step shows
 * a toast and keeps its step, and back walks the steps in reverse. Login goes to the stub server's
 * user service. A right password sets the static AppConfig.loggedIn, and the remember box refills
 * the next dialog. Choosing the item while signed in logs out.
 */
package com.hj.nce4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hj.nce4.c.AppConfig;
import com.hj.nce4.view.RegisterView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase
{
	private AlertDialog openLogin()
	{
		selectMenu(Menu.FIRST + 2);
		// Called while nobody is signed in, the item opens the login dialog, which is taken as the
		// newest AlertDialog.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void type(View parent, int id, String text)
	{
		((EditText) parent.findViewById(id)).setText(text);
	}

	private void assertToast(int resId)
	{
		assertEquals(library.getString(resId), ShadowToast.getTextOfLatestToast());
	}

	private String loginTitle()
	{
		return menu.findItem(Menu.FIRST + 2).getTitle().toString();
	}

	/** Goes through the three steps of RegisterView with the given name and passwords. */
	private RegisterView register(String name, String password, String again)
	{
		// The login dialog's negative button leads to registration.
		click(openLogin().getButton(AlertDialog.BUTTON_NEGATIVE));
		RegisterView register = library.registerView;
		assertSame(register.getView(), content());
		type(register.getView(), R.id.register_user_name, name);
		// Every step is clicked without checking the one before, so when a step refuses, the later
		// typing and clicks still run and the caller asserts where the flipper stopped.
		click(register.getView().findViewById(R.id.register_next1));
		type(register.getView(), R.id.register_password, password);
		click(register.getView().findViewById(R.id.register_next2));
		type(register.getView(), R.id.register_password2, again);
		click(register.getView().findViewById(R.id.register_button));
		return register;
	}

	@Test
	public void registerChecksEachStepAndLogsTheNewUserIn() throws Exception
	{
		start();
		RegisterView register = register("", "", "");
		assertToast(R.string.please_enter_user_name);
		// An empty name keeps the flipper on step 0.
		assertEquals(0, register.viewFlipper.getDisplayedChild());
		type(register.getView(), R.id.register_user_name, "lily");
		click(register.getView().findViewById(R.id.register_next1));
		assertEquals(1, register.viewFlipper.getDisplayedChild());
		click(register.getView().findViewById(R.id.register_next2));
		assertToast(R.string.please_enter_password);
		// Back moves from step 1 to step 0; from step 0 it returns to the main screen.
		pressBack();
		assertEquals(0, register.viewFlipper.getDisplayedChild());
		pressBack();
		assertSame(library.mainView, content());

		register("lily", "secret", "secrets");
		assertToast(R.string.password_differ);
		// Unequal passwords stop on the third step (index 2), where the second password can be
		// retyped and sent again.
		assertEquals(2, register.viewFlipper.getDisplayedChild());
		type(register.getView(), R.id.register_password2, "secret");
		click(register.getView().findViewById(R.id.register_button));
		assertSame(library.mainView, content());
		assertTrue(AppConfig.loggedIn);
		// After registration the title is R.string.logout, while after a dialog login (below) it
		// is R.string.logout_text.
		assertEquals(library.getString(R.string.logout), loginTitle());
		// The test polls with waitFor until user_name appears in DownloadSettings instead of
		// reading it at once.
		waitFor(() -> "lily".equals(library.getSharedPreferences("DownloadSettings", 0).getString("user_name", null)));
	}

	@Test
	public void registerRefusesATakenName()
	{
		start();
		// The name demo is already taken, so registration refuses it and stays on the register
		// view with nobody signed in.
		RegisterView register = register("demo", "pass", "pass");
		assertToast(R.string.user_exists);
		assertSame(register.getView(), content());
		assertFalse(AppConfig.loggedIn);
	}

	private AlertDialog login(String name, String password, boolean remember)
	{
		AlertDialog dialog = openLogin();
		// The fields are looked up from the root view of the dialog's content.
		View view = dialog.findViewById(R.id.user_name).getRootView();
		type(view, R.id.user_name, name);
		type(view, R.id.password, password);
		((CheckBox) view.findViewById(R.id.remember)).setChecked(remember);
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		return dialog;
	}

	@Test
	public void loginChecksTheFieldsAndThePasswordAndRemembersIt()
	{
		start();
		AlertDialog dialog = login("", "x", false);
		assertToast(R.string.please_enter_user_name);
		// An empty name leaves the dialog on screen for correction.
		assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());
		type(dialog.findViewById(R.id.user_name).getRootView(), R.id.user_name, "demo");
		type(dialog.findViewById(R.id.user_name).getRootView(), R.id.password, "");
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertToast(R.string.please_enter_password);

		login("demo", "wrong", false);
		assertToast(R.string.username_pwd_error);
		assertFalse(AppConfig.loggedIn);

		login("demo", "123456", true);
		// A successful login leaves the download progress bar invisible.
		assertEquals(View.INVISIBLE, library.findViewById(R.id.download_progressbar).getVisibility());
		assertToast(R.string.login_ok_text);
		assertEquals(library.getString(R.string.logout_text), loginTitle());
		assertTrue(AppConfig.loggedIn);

		// This first choice logs out; the login dialog opened next is filled from the remembered
		// name and password and has the box checked.
		selectMenu(Menu.FIRST + 2);
		View again = openLogin().findViewById(R.id.user_name).getRootView();
		assertEquals("demo", ((EditText) again.findViewById(R.id.user_name)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.password)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.remember)).isChecked());
	}

	@Test
	public void logoutMakesTheUserAGuestAgain()
	{
		start();
		login("demo", "123456", false);
		// Choosing the item while signed in logs out, shows the logout toast and sets the title
		// back to login.
		selectMenu(Menu.FIRST + 2);
		assertToast(R.string.logout_successful);
		assertEquals(library.getString(R.string.login), loginTitle());
		assertFalse(AppConfig.loggedIn);
	}
}
