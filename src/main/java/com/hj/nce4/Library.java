/*
 * Main activity that shows a splash layout, starts StartupLoader, and then hosts the lesson pages,
 * swapping whole content views for the download list, about page and registration screens. The
 * flags isDownloadShowing, isAboutShowing and isRegistering record which swapped-in screen is
 * shown. onKeyDown reads those flags so Back returns to mainView, or to rootLayout while mainView
 * is not yet built. Package-private fields such as the login EditTexts, pageDots and
 * indicatorImage are read and written directly by the listener classes. Login state lives in the
 * static AppConfig.loggedIn, and saved credentials and the last page live in the DownloadSettings
 * preferences.
 */
package com.hj.nce4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.hj.nce4.c.AdStateStore;
import com.hj.nce4.c.AnimationCache;
import com.hj.nce4.c.AppConfig;
import com.hj.nce4.c.BitmapCache;
import com.hj.nce4.c.Crypto;
import com.hj.nce4.c.DateFormatter;
import com.hj.nce4.c.LogUtil;
import com.hj.nce4.c.NetworkUtil;
import com.hj.nce4.c.OverlayController;
import com.hj.nce4.c.StreamUtils;
import com.hj.nce4.view.LessonView;
import com.hj.nce4.view.LoginCallback;
import com.hj.nce4.view.RegisterView;
import com.hj.nce4.view.SubPage;
import com.hj.nce4.view.WorkSpace;
import com.mobclick.android.MobclickAgent;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

public class Library extends Activity
{
	/**
	 * Held in a static field and replaced each time initView runs.
	 */
	private static OverlayController overlayController;
	LoginCallback loginCallback;
	public ViewFlipper viewFlipper;
	private WorkSpace workSpace;
	/**
	 * Pixel size of the default display, read once in onCreate and used for page sizes, layout
	 * margins and the background drawing.
	 */
	int screenWidth, screenHeight;
	/**
	 * One dot per lesson page; the index matches the WorkSpace page number 0 to 3.
	 */
	ImageView[] pageDots = new ImageView[4];
	Bitmap backgroundBitmap;
	private RelativeLayout rootLayout;
	Context context;
	public Menu optionsMenu;
	ImageView indicatorImage;
	View mainView;
	ListView downloadList;
	RelativeLayout downloadLayout;
	/**
	 * Set to true in the download menu branch when the display is high density.
	 */
	boolean isHighDensity = false;
	EditText userNameEdit, passwordEdit;
	CheckBox rememberCheck;
	private View downloadView;
	private boolean isDownloadShowing = false;
	boolean isAboutShowing = false;
	private boolean isRegistering = false;
	/**
	 * initView expects all four entries to be set before it adds them to the WorkSpace; onDestroy
	 * releases each non-null entry.
	 */
	LessonView[] pages = new LessonView[4];
	public RegisterView registerView;
	private RelativeLayout adLayout;
	/**
	 * Preference file name; SaveLoginThread writes the same file and keys using literal strings,
	 * so any rename must be made in both places.
	 */
	private final String prefsName = "DownloadSettings";
	private final String userNameKey = "user_name";
	private final String userIdKey = "user_id";
	private final String passwordKey = "password";
	private final String rememberKey = "remember";

	private final String openTimesKey = "openTimes";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//启动友盟错误统计
		MobclickAgent.onError(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		context = this;

		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		AppConfig.screenWidth = screenWidth;
		AppConfig.screenHeight = screenHeight;
		// Scale factors against a 320x480 baseline: a 480x800 screen gives 1.5 and about 1.67,
		// which size the dialog, bars and spinner.
		AppConfig.widthScale = (float) screenWidth / 320;
		AppConfig.heightScale = (float) screenHeight / 480;
		// Every start begins logged out, and the login menu label depends on this flag.
		AppConfig.loggedIn = false;

		if (!NetworkUtil.hasExternalStorage())
		{
			Toast.makeText(this, R.string.network_not_available, Toast.LENGTH_SHORT).show();
		}
		rootLayout = new RelativeLayout(this);
		rootLayout.setBackgroundResource(R.drawable.spalsh);
		setContentView(rootLayout);

		// Further setup is handed to StartupLoader; until mainView exists, Back falls back to
		// rootLayout.
		StartupLoader loader = new StartupLoader(this);
		loader.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Kept so that loginAfterRegister can relabel the third item later.
		optionsMenu = menu;
		menu.add(Menu.NONE, Menu.FIRST, 1, R.string.update)
				.setIcon(R.drawable.update);
		menu.add(Menu.NONE, Menu.FIRST + 1, 2, R.string.download).setIcon(
				R.drawable.download);
		// Item ids run from FIRST to FIRST+3 and onMenuItemSelected switches on them; the third
		// item's label reflects the login state when the menu is built, and later changes are made
		// by relabelling it.
		if (!AppConfig.loggedIn)
		{
			menu.add(Menu.NONE, Menu.FIRST + 2, 3, R.string.login).setIcon(
					R.drawable.login);
		}
		else
		{
			menu.add(Menu.NONE, Menu.FIRST + 2, 3, R.string.logout).setIcon(
					R.drawable.logout);
		}
		menu.add(Menu.NONE, Menu.FIRST + 3, 4, R.string.share).setIcon(
				R.drawable.share);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is always consumed. Each branch undoes the innermost state, checked in the order
		// download list, about page, registration, then flipper depth.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (isDownloadShowing)
			{
				if (mainView == null)
					setContentView(rootLayout);
				else
					setContentView(mainView);
				isDownloadShowing = false;
			}
			else if (isAboutShowing)
			{
				if (mainView == null)
					setContentView(rootLayout);
				else
					setContentView(mainView);
				isAboutShowing = false;
			}
			else if (isRegistering)
			{
				if (registerView != null)
				{
					// Child 0 is the first registration page, so Back leaves registration there. A
					// deeper child steps back one page with reversed slide animations, and the
					// forward animations are restored afterwards for the next forward move.
					if (registerView.viewFlipper.getDisplayedChild() == 0)
					{
						if (mainView == null)
							setContentView(rootLayout);
						else
							setContentView(mainView);
						isRegistering = false;
					}
					else
					{
						registerView.viewFlipper
								.setInAnimation(AnimationCache.slideInLeft);
						registerView.viewFlipper
								.setOutAnimation(AnimationCache.slideOutRight);
						if (registerView.viewFlipper.getDisplayedChild() == 1)
						{
							registerView.viewFlipper.setDisplayedChild(0);
						}
						else
							registerView.viewFlipper.setDisplayedChild(1);

						registerView.viewFlipper
								.setInAnimation(AnimationCache.slideInRight);
						registerView.viewFlipper
								.setOutAnimation(AnimationCache.slideOutLeft);
					}
				}
			}
			else if (viewFlipper != null && viewFlipper.getChildCount() == 1)
			{
				new AlertDialog.Builder(this)
						.setMessage(R.string.exit_prompt)
						.setPositiveButton(R.string.yes,
								new ExitClickListener(this))
						.setNegativeButton(R.string.no, null).show();
			}
			else if (viewFlipper != null && viewFlipper.getChildCount() == 2)
			{
				viewFlipper.setInAnimation(AnimationCache.slideInLeft);
				viewFlipper.setOutAnimation(AnimationCache.slideOutRight);
				viewFlipper.showPrevious();
				viewFlipper.removeViewAt(1);
			}
			else if (viewFlipper != null && viewFlipper.getChildCount() == 3)
			{
				SubPage subPageView = (SubPage) viewFlipper.getChildAt(2);
				subPageView.goBack();
			}
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends the text through the system chooser to any app that accepts plain-text ACTION_SEND.
	 */
	final void shareText(String text)
	{
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		intent.setType("text/plain");
		startActivity(Intent.createChooser(intent,
				getResources().getString(R.string.share_title)));
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		switch (item.getItemId())
		{
		// Download list: the view is inflated once and reused. The list loads in AppListLoader
		// only when the network is up, but the view is shown either way.
		case Menu.FIRST + 1:
			// 初始化软件下载列表
			{
				isDownloadShowing = true;
				if (downloadView == null)
				{
					downloadView = View.inflate(this,
							R.layout.download_list_layout, null);
					downloadList = (ListView) downloadView
							.findViewById(R.id.download_list);
					downloadLayout = (RelativeLayout) downloadView
							.findViewById(R.id.download_main_layout);
				}
				DisplayMetrics displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay()
						.getMetrics(displayMetrics);
				if (displayMetrics.densityDpi == DisplayMetrics.DENSITY_HIGH)
				{
					isHighDensity = true;
				}

				if (NetworkUtil.isNetworkAvailable(this))
				{
					AppListLoader loader = new AppListLoader(this);
					loader.execute();
				}
				else
					Toast.makeText(this, R.string.download_network_not_available,
							Toast.LENGTH_SHORT).show();
				setContentView(downloadView);
			}
			break;
		// Login/logout toggle: when logged out it opens the login dialog with no callback; when
		// logged in it only clears the flag and relabels this item, with no server call.
		case Menu.FIRST + 2:
			{
				if (!AppConfig.loggedIn)
				{
					showLoginDialog(null);
				}
				else
				{
					Toast.makeText(this, R.string.logout_successful,
							Toast.LENGTH_SHORT).show();
					item.setTitle(getResources().getString(R.string.login));
					item.setIcon(R.drawable.login);
					AppConfig.loggedIn = false;
				}
			}
			break;
		case Menu.FIRST + 3:
			{
				shareText(getResources().getString(R.string.share_content));
			}
			break;
		// About page: a touch anywhere returns to mainView through TouchBackListener.
		case Menu.FIRST:
			{
				isAboutShowing = true;
				View aboutView = View.inflate(this,
						R.layout.about_page, null);
				setContentView(aboutView);
				aboutView.setOnTouchListener(new TouchBackListener(this));

				TextView about = (TextView) aboutView.findViewById(R.id.about_app);
				PackageManager pm = getPackageManager();
				PackageInfo pi;
				try
				{
					pi = pm.getPackageInfo(getPackageName(),
							0);
					String versionName = pi.versionName;
					about.setText(getResources().getString(
							R.string.exercise_book_current_version)
							+ versionName);
				} catch (NameNotFoundException e1)
				{
					// If the package lookup fails, the text keeps its layout default.
					e1.printStackTrace();
				}
				// The cast requires the about text's parent in about_page to be a RelativeLayout.
				LayoutParams lp = (LayoutParams) about.getLayoutParams();
				// Pushes the version text 40 percent down the screen, for example 320 pixels on an
				// 800-pixel-high display.
				lp.topMargin = screenHeight * 2 / 5;
				about.setLayoutParams(lp);
			}
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Called after registration. It returns to mainView, marks the user logged in and relabels
	 * menu item 2 to logout. It then saves the name in SaveLoginThread, which also sends the
	 * statistics post off the UI thread.
	 */
	public void loginAfterRegister(String userName)
	{
		setContentView(mainView);
		AppConfig.loggedIn = true;
		// The menu exists only after onCreateOptionsMenu has run.
		if (optionsMenu != null)
		{
			optionsMenu.getItem(2).setTitle(R.string.logout);
			optionsMenu.getItem(2).setIcon(R.drawable.logout);
		}
		Toast.makeText(context, R.string.login_successful, Toast.LENGTH_SHORT)
				.show();
		// 保存登陆状态的的用户名到SharePreferences
		SaveLoginThread saveThread = new SaveLoginThread(this, userName);
		saveThread.start();
	}

	/**
	 * RegisterClickListener sets this to true when the registration view is shown; onKeyDown
	 * clears the flag when Back leaves the first registration page.
	 */
	public void setRegisterState(boolean isRegistered)
	{
		isRegistering = isRegistered;
	}

	/**
	 * Builds a new login dialog on each call and stores its input fields on the activity so
	 * LoginClickListener can read them; the callback is kept in loginCallback for LoginTask.
	 */
	public void showLoginDialog(LoginCallback callback)
	{
		loginCallback = callback;
		SharedPreferences downloadSetting = context.getSharedPreferences(
				prefsName, Context.MODE_PRIVATE);
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		View dialogView = View.inflate(context, R.layout.dialog, null);
		// The dialog is 300 baseline units on each side, scaled per axis, so it is 450 by 500
		// pixels on a 480x800 screen.
		dialogView.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (300 * AppConfig.widthScale),
				(int) (300 * AppConfig.heightScale)));
		userNameEdit = (EditText) dialogView.findViewById(R.id.user_name);
		passwordEdit = (EditText) dialogView.findViewById(R.id.password);
		rememberCheck = (CheckBox) dialogView.findViewById(R.id.remember);
		dialog.setView(dialogView);
		
		userNameEdit.setText(downloadSetting
				.getString(userNameKey, ""));
		// The stored password is decrypted and filled in only when remember is set, and the
		// checkbox is then checked from the same flag.
		if (downloadSetting.getBoolean(rememberKey, false))
		{
			passwordEdit.setText(Crypto.decrypt(
					downloadSetting.getString(passwordKey, ""),
					AppConfig.cryptoKey));
			rememberCheck.setChecked(downloadSetting.getBoolean(
					rememberKey, false));
		}
		// Lets Back close the dialog even after LoginClickListener has left its showing flag
		// cleared.
		dialog.setOnKeyListener(new KeyDismissListener(this));
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.login), new LoginClickListener(this));
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.register), new RegisterClickListener(this));
		dialog.show();
	}

	/**
	 * Binds the main layout: adds the four lesson pages to the WorkSpace, restores the saved page,
	 * sets the dots and level indicator for that page, sizes the bars and spinner, and creates the
	 * OverlayController.
	 */
	public void initView(View view)
	{
		viewFlipper = (ViewFlipper) view.findViewById(R.id.main_view);
		workSpace = (WorkSpace) view.findViewById(R.id.work_space);
		workSpace.setOnPageChangeListener(new WorkSpacePageListener(this));
		RelativeLayout bottomBarLayout = (RelativeLayout) view
				.findViewById(R.id.bottom_bar_layout);
		bottomBarLayout.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, (int) (45 * AppConfig.heightScale)));
		for (int i = 0; i < 4; i++)
		{
			workSpace.addView(pages[i], screenWidth, screenHeight);
		}

		SharedPreferences setting = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		// The default of 3 selects the last of the four pages when nothing has been saved.
		workSpace.setCurrentPage(setting.getInt("screen", 3));

		ImageView back = (ImageView) view.findViewById(R.id.background);
		back.setImageBitmap(backgroundBitmap);
		back.setBackgroundResource(R.drawable.backgroud);
		pageDots[0] = (ImageView) view.findViewById(R.id.dot_smile);
		pageDots[1] = (ImageView) view.findViewById(R.id.dot_sad);
		pageDots[2] = (ImageView) view.findViewById(R.id.dot_worry);
		pageDots[3] = (ImageView) view.findViewById(R.id.dot_angry);
		// Only the current page's dot is set white here; WorkSpacePageListener updates the dots on
		// later page changes.
		pageDots[workSpace.getCurrentPage()]
				.setBackgroundResource(R.drawable.white_point);
		indicatorImage = (ImageView) view.findViewById(R.id.indicator_image);
		indicatorImage.setImageBitmap(BitmapCache.levelBitmaps[workSpace
				.getCurrentPage()]);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Places the indicator at 260/320 of the width, for example 390 pixels on a 480-wide
		// screen.
		lp.leftMargin = screenWidth * 260 / 320;
		lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		indicatorImage.setLayoutParams(lp);

		ProgressBar downloadProgressBar = (ProgressBar) view
				.findViewById(R.id.download_progressbar);
		LayoutParams downloadLP = (LayoutParams) downloadProgressBar
				.getLayoutParams();
		// Both sides are scaled by width, so the spinner stays square at 40 baseline units, for
		// example 60 pixels at 480 wide.
		downloadLP.height = (int) (40 * AppConfig.widthScale);
		downloadLP.width = (int) (40 * AppConfig.widthScale);
		downloadProgressBar.setLayoutParams(downloadLP);
		adLayout = (RelativeLayout) view.findViewById(R.id.ad_layout);
		RelativeLayout adSubLayout = (RelativeLayout) view
				.findViewById(R.id.ad_sub_layout);
		overlayController = new OverlayController(adLayout, adSubLayout, this);
	}

	/**
	 * Hides the ad layout and stores today's date as yyyyMMdd through AdStateStore.
	 */
	public void closeAd(View view)
	{
		String currentDate = DateFormatter.format(new Date(), "yyyyMMdd");
		AdStateStore.saveDate(currentDate, this);
		adLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop()
	{
		// viewFlipper is set only by initView, so a stop during startup skips this block; a third
		// child is the open SubPage, which is paused.
		if (viewFlipper != null)
		{
			if (viewFlipper.getChildAt(2) != null)
			{
				SubPage subPage = (SubPage) viewFlipper.getChildAt(2);
				subPage.pause();
			}
			workSpace.release();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		for (int i = 0; i < 4; i++)
		{
			// pages may be only partly filled if startup did not finish, so null entries are
			// skipped.
			if (pages != null && pages[i] != null)
			{
				pages[i].release();
			}
		}
		super.onDestroy();
	}

	/**
	 * Draws six scaled alpha overlays, in two rows of three, onto a new ARGB_4444 bitmap as wide
	 * as the screen and as tall as the scaled background; the background image itself is not drawn
	 * into the result.
	 */
	public Bitmap getBackground()
	{
		Bitmap alpha;
		Bitmap backSource = BitmapCache.scale(BitmapFactory.decodeResource(
				getResources(), R.drawable.backgroud), screenWidth,
				screenHeight - screenHeight * 45 / 480);

		Bitmap tempBack = Bitmap.createBitmap(screenWidth,
				backSource.getHeight(), Config.ARGB_4444);

		// The overlay is 11/40 of the width wide and 11/200 of it high, for example 132 by 26
		// pixels on a 480-wide screen after integer division.
		alpha = BitmapCache.scale(BitmapFactory.decodeResource(getResources(),
				R.drawable.alpha), screenWidth * 11 / 40,
				11 * screenWidth / 200);

		Canvas canvas = new Canvas(tempBack);
		Paint paint = new Paint();
		// 第一排3个矩形傍边角的alpha
		canvas.drawBitmap(alpha, screenWidth * 3 / 80, screenHeight / 9
				+ screenWidth * 0.3F, paint);
		canvas.drawBitmap(alpha, screenWidth * 57 / 160, screenHeight / 9
				+ screenWidth * 0.3F, paint);
		canvas.drawBitmap(alpha, screenWidth * 27 / 40, screenHeight / 9
				+ screenWidth * 0.3F, paint);

		// The second row's top is two fifths of the height plus the same offset, 320 + 144 = 464
		// on 480x800.
		canvas.drawBitmap(alpha, screenWidth * 3 / 80, screenHeight * 2 / 5
				+ screenWidth * 0.3F, paint);
		canvas.drawBitmap(alpha, screenWidth * 57 / 160, screenHeight * 2 / 5
				+ screenWidth * 0.3F, paint);
		canvas.drawBitmap(alpha, screenWidth * 27 / 40, screenHeight * 2 / 5
				+ screenWidth * 0.3F, paint);

		canvas.save(Canvas.FULL_COLOR_LAYER_SAVE_FLAG);
		canvas.restore();
		return tempBack;
	}

	/**
	 * Builds a form-encoded body from the saved user name and id, the MAC, the device name and
	 * fixed app fields, posts it to the stats URL and logs the reply; it always returns null.
	 */
	public String getHttpPostResponse(String phoneName, String mac)
	{
		final String postOneUrl = "http://stats.example/app/api/client_Utility.ashx?";
		StringBuilder postSBuilder = new StringBuilder();
		URL url;
		try
		{
			SharedPreferences downloadSetting = context.getSharedPreferences(
					prefsName, Context.MODE_PRIVATE);
			final String user = downloadSetting.getString(userNameKey, null);
			final String userId = downloadSetting.getString(userIdKey, null);
			postSBuilder.append("rnd=1");
			// The user fields are added when either one is saved; a missing name is sent empty,
			// and a missing id is appended as the text null.
			if (user != null || userId != null)
			{
				postSBuilder.append("&user=");
				try
				{
					postSBuilder.append(URLEncoder.encode(user == null ? "" : user, "UTF-8"));
				} catch (UnsupportedEncodingException e1)
				{
					e1.printStackTrace();
					// Falls back to the platform default encoding if UTF-8 is rejected.
					postSBuilder.append(URLEncoder.encode(user == null ? "" : user));
				}
				postSBuilder.append("&userid=").append(userId);
			}
			// mac is appended as is, while phoneName is UTF-8 encoded.
			postSBuilder.append("&mac=").append(mac).append("&phonename=")
					.append(URLEncoder.encode(phoneName, "UTF-8")).append("&ostype=1")
					.append("&apptype=11").append("&nettype=")
					.append(NetworkUtil.networkType(context)).append(
							"&source=android_nce");

			String postLog = postSBuilder.toString();
			LogUtil.debug("postLog=========", postLog);
			HttpURLConnection urlConn = null;
			try
			{
				url = new URL(postOneUrl);
				urlConn = (HttpURLConnection) url
						.openConnection();
				// 设置是否向httpUrlConnection输出
				urlConn.setDoOutput(true);
				// 设置是否从httpUrlConnection读入.
				urlConn.setDoInput(true);
				// 设置请求的方法
				urlConn.setRequestMethod("POST");
				// Post 请求不能使用缓存
				urlConn.setUseCaches(false);
				urlConn.setInstanceFollowRedirects(true);
				// 配置请求Content-Type
				urlConn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				urlConn.connect();

				DataOutputStream out = new DataOutputStream(urlConn
						.getOutputStream());
				out.writeBytes(postLog);
				out.flush();
				out.close();

				// Reading the response waits for the server reply; disconnect in finally runs even
				// when writing or reading fails.
				InputStream in = urlConn.getInputStream();
				byte[] b = StreamUtils.readBytes(in);
				LogUtil.debug("postLog=========", "value=" + new String(b));
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				if (urlConn != null)
					urlConn.disconnect();
			}

		} catch (Exception e)
		{
			// The outer catch covers encoding and preference failures, while network failures are
			// caught inside and only printed.
			LogUtil.error("error", e.toString());
		}
		return null;
	}

	/**
	 * Posts only when the network is available. The device name is the model and OS release joined
	 * by a space. SaveLoginThread calls this method, so the request runs off the UI thread.
	 */
	public void statistics()
	{
		if (NetworkUtil.isNetworkAvailable(this))
		{
			String phoneName = Build.MODEL + " " + Build.VERSION.RELEASE;
			WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String mac = info.getMacAddress();
			getHttpPostResponse(phoneName, mac);
		}
	}
}
