/*
 * Launch screen. With a connected network it waits two seconds, then opens the web view if
 * settings are stored or the settings screen otherwise. Without a network it offers retry, which
 * checks again, or quit, which finishes. onDestroy cancels the timer so a closed splash does not
 * start the next screen.
 */
package br.com.syromex.app.performance;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import br.com.calnera.app.android.R;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_splash);

		VerifyNetwork();
	}

	private void StartTimer() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's thread after 2000 ms. finishMe is true, so the splash leaves
				// the back stack.
				Class<?> classToInstanciate;

				if (verifyHaveSettings()) {
					classToInstanciate = WebViewActivity.class;
				} else {
					classToInstanciate = SettingsActivity.class;
				}

				startNewActivity(classToInstanciate, true);
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void VerifyNetwork() {
		if (isNetworkAvailable()) {
			StartTimer();
		} else {
			ShowQuestionDialog(getString(R.string.app_name), getString(R.string.msg_error_internet), "Tentar Novamente", "Sair", new IActionResult() {

				@Override
				public void resultOK() {
					VerifyNetwork();
				}

				@Override
				public void resultCancel() {
					SplashActivity.this.finish();
				}

			});

		}
	}

}
