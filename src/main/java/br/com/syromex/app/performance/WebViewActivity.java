/*
 * Shows the server's mobile page in a WebView with JavaScript on. On creation and on the cancel
 * button it posts the Base64 login payload to PostMobile.aspx. It then starts a one-minute
 * watchdog that dismisses BaseWebClient's dialog and shows a connection error if the load has not
 * finished. The configure button opens settings. It reads the static settingsData, so settings
 * must be loaded before this screen starts.
 */
package br.com.syromex.app.performance;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import br.com.calnera.app.android.R;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private BaseWebClient webClient;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		webView = (WebView) findViewById(R.id.webViewDefault);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webClient = new BaseWebClient(this);
		webView.setWebViewClient(webClient);

		LoadWebPage(true);

		btCancelar = (ImageButton) findViewById(R.id.btCancelar);
		btCancelar.setOnClickListener(this);

		btConfigurar = (ImageButton) findViewById(R.id.btConfigurar);
		btConfigurar.setOnClickListener(this);

		linearBottom = (RelativeLayout) findViewById(R.id.linearBottom);
		
		ReconfigureBottomButtons();
	}

	private void LoadWebPage(boolean parametrized) {
		if (parametrized) {
			try {
				// The POST body is "cpbase=" followed by the Base64 payload.
				webView.postUrl(PrepareUrl(settingsData.UrlBase), EncodingUtils.getBytes("cpbase=" + PrepareParameters(settingsData.NomeUsuario, settingsData.SenhaUsuario, settingsData.Dominio), "BASE64"));
				
				// Cancels an earlier watchdog so that repeated loads keep only one.
				if (timer != null){
					timer.cancel();
					timer.purge();
				}
				
				// report a connection error if the page has not finished loading within a minute
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// The check runs on the timer thread, so the dialog work is posted to the
						// UI thread.
						if (!webClient.isLoadFinished){
							WebViewActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									webClient.DismissDialog();
									ShowAlertDialog(getString(R.string.app_name), getString(R.string.msg_error_internet));
								}
							});
						}
					}
				}, 60000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Plain GET of the base URL without the login payload.
			webView.loadUrl(settingsData.UrlBase);
		}
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void beforeExecuteActionBackButton()
	{
		// Closes the web client's dialog before the quit prompt appears.
		webClient.DismissDialog();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btCancelar:
				// Cancel reloads the page by posting the login again.
				LoadWebPage(true);
				break;
			case R.id.btConfigurar:
				startNewActivity(SettingsActivity.class, true);
				break;
			default:
				break;
		}
	}
}
