/*
 * Shared base for the app's screens. It hides the title bar and keeps the screen on. It builds
 * server URLs and an encoded login payload, and keeps one settings object both in shared
 * preferences and in the static settingsData field. It also provides yes/no, alert and quit
 * dialogs. Subclasses assign btCancelar, btConfigurar and linearBottom before calling
 * ReconfigureBottomButtons. verifyHaveSettings loads settingsData lazily and writeSettings
 * replaces it, so screens read it only after one of these has run. A back press runs
 * beforeExecuteActionBackButton and then a confirm dialog whose yes button ends the process,
 * except on the splash screen.
 */
package br.com.syromex.app.performance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import br.com.syromex.app.performance.data.SettingsData;
import br.com.calnera.app.android.R;

public class BaseActivity extends Activity {
	/**
	 * The preferences file name, and the single key under which the whole settings string is
	 * stored.
	 */
	private static final String SETTINGS_BASE = "CLIQUE_PERFORMANCE";
	private static final String SETTINGS_NAME = "CLIQUE_PERFORMANCE_DATA";
	/**
	 * Process-wide cache of the settings. It stays null until verifyHaveSettings finds stored data
	 * or writeSettings runs.
	 */
	public static SettingsData settingsData;

	/**
	 * Shared handler for a "no" button that only cancels its dialog.
	 */
	public static final DialogInterface.OnClickListener defaultCancelDialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		}
	};

	/**
	 * Subclasses fill these from their layouts, and ReconfigureBottomButtons dereferences all
	 * three.
	 */
	protected ImageButton btCancelar;
	protected ImageButton btConfigurar;
	protected RelativeLayout linearBottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which subclasses call only after
		// super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public String PrepareUrl(String urlBase) {
		return PrepareUrlTo(urlBase, "PostMobile.aspx");
	}

	public String PrepareUrlTest(String urlBase) {
		return PrepareUrlTo(urlBase, "ValidateAccess.aspx");
	}

	private String PrepareUrlTo(String urlBase, String pageBase) {
		String urlFinal = urlBase.startsWith("https://") ? urlBase : "http://" + urlBase.replaceAll("(http://)", "");
		if (urlFinal.endsWith("/")) {
			urlFinal += pageBase;
		} else {
			urlFinal += "/" + pageBase;
		}
		return urlFinal;
	}

	/**
	 * Builds the URL-encoded user, password and domain, the device kind and the display size in
	 * pixels, then Base64-encodes the result with DEFAULT flags, which wrap lines. For example,
	 * user a, password b, an empty domain and a 720x1280 phone give
	 * "user=a&password=b&domain=&device=phone&height=1280&width=720" before encoding.
	 */
	@SuppressWarnings("deprecation")
	public String PrepareParameters(String nomeUsuario, String senhaUsuario, String dominio) {
		
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		String parameters = "user=" + Uri.encode(nomeUsuario) + "&password=" + Uri.encode(senhaUsuario) + "&domain=" + Uri.encode(dominio) + "&device=" + (CompatibilityUtil.isTablet(this) ? "tablet" : "phone")+ "&height=" + height
				+ "&width=" + width;

		return Base64.encodeToString(parameters.getBytes(), Base64.DEFAULT);
	}

	/**
	 * Acts only on tablets. It enlarges the bottom bar to 74dp and both buttons to 105x70dp by
	 * editing their layout params in place.
	 */
	protected void ReconfigureBottomButtons() {
		if (CompatibilityUtil.isTablet(this)) {

			int btWidth = FromDPToPixels(105);
			int btHeight = FromDPToPixels(70);

			linearBottom.getLayoutParams().height = FromDPToPixels(74);

			btCancelar.getLayoutParams().width = btWidth;
			btCancelar.getLayoutParams().height = btHeight;

			btConfigurar.getLayoutParams().width = btWidth;
			btConfigurar.getLayoutParams().height = btHeight;
		}
	}

	/**
	 * Returns true when a non-empty settings string is stored. It parses that string only while
	 * the static field is null, so a value already set by writeSettings is kept.
	 */
	public boolean verifyHaveSettings() {
		boolean hasSettings = false;

		// Mode 0 is MODE_PRIVATE.
		SharedPreferences getPrefs = getSharedPreferences(SETTINGS_BASE, 0);
		String getData = getPrefs.getString(SETTINGS_NAME, "");

		if (!getData.equals("")) {
			if (settingsData == null) {
				settingsData = SettingsData.fromString(getData);
			}

			hasSettings = true;
		}

		return hasSettings;
	}

	/**
	 * Converts dp to pixels with the display density and truncates. For example, 105dp at density
	 * 1.5 gives 157.
	 */
	public int FromDPToPixels(int dp) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale);
	}

	public void startNewActivity(Class<?> activity, boolean finishMe) {
		Intent intent = new Intent(this, activity);
		startActivity(intent);
		if (finishMe)
			finish();

		// The transition override is applied after startActivity and finish so it affects this
		// switch.
		overridePendingTransition(R.anim.from_right, R.anim.from_left);
	}

	/**
	 * Updates the static cache first, then stores its toString form under the key that
	 * verifyHaveSettings reads. commit writes synchronously.
	 */
	protected void writeSettings(SettingsData settingsData) {
		BaseActivity.settingsData = settingsData;

		SharedPreferences shared = getSharedPreferences(SETTINGS_BASE, 0);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString(SETTINGS_NAME, BaseActivity.settingsData.toString());

		editor.commit();
	}

	protected boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	    // if no network is available networkInfo will be null, otherwise check if we are connected
	    if (networkInfo != null && networkInfo.isConnected()) {
	        return true;
	    } 
	    return false;
	} 
	
	/**
	 * Non-cancelable quit prompt. "Sim" runs the given listener and "Não" only cancels. Any
	 * exception from building or showing the dialog is printed and swallowed.
	 */
	public void baseActionBackButtonPress(DialogInterface.OnClickListener yesClickListener)
	{
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
			builder.setMessage(getString(R.string.msg_quit_app)).setCancelable(false).setPositiveButton("Sim", yesClickListener).setNegativeButton("N\u00e3o", defaultCancelDialogListener);
			builder.setIcon(R.drawable.ic_launcher);
			AlertDialog alert = builder.create();
			alert.setTitle(getString(R.string.app_name));
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each button dismisses the dialog before calling the matching IActionResult method, so the
	 * callback can open another dialog.
	 */
	public void ShowQuestionDialog(String title, String message, String yesMessage, String noMessage, final IActionResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton(yesMessage, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				result.resultOK();
			}
		});

		builder.setNegativeButton(noMessage, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				result.resultCancel();
			}
		});

		builder.create().show();
	}

	public void ShowQuestionDialog(String title, String message, final IActionResult result) {
		// Uses the yes/no labels from string resources.
		ShowQuestionDialog(title, message, getString(R.string.msg_yes), getString(R.string.msg_no), result);
	}

	/**
	 * Its single OK button calls the onPressOK hook. Errors are printed and ignored.
	 */
	protected void ShowAlertDialog(String title, String message) {
		try {
			AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this).create();
			alertDialog.setTitle(title);
			alertDialog.setMessage(message);
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					onPressOK();
				}
			});
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void backIsPressed() {	
		// Ends the whole process, not just this activity.
		System.exit(0);
	}
	
	/**
	 * Empty by default. It runs just before the quit dialog is shown.
	 */
	protected void beforeExecuteActionBackButton()
	{
	}
	
	@Override
	public void onBackPressed() {
		// On the splash screen neither the hook nor the dialog runs, and super is not called, so
		// back does nothing there.
		if (!(this instanceof SplashActivity)) {
			beforeExecuteActionBackButton();
			baseActionBackButtonPress(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						backIsPressed();
					}
				});
		} 
	}

	protected void onQuestionPressOK() {

	}

	/**
	 * Empty by default. The OK button of ShowAlertDialog calls it.
	 */
	protected void onPressOK() {

	}
}
