/*
 * Ties one ProgressDialog to the WebView's page callbacks: onPageStarted clears the flag, closes
 * any earlier dialog and opens a new one on the activity, and onPageFinished sets the flag and
 * closes it. DismissDialog is public, so it can also be called from outside.
 */
package br.com.syromex.app.performance;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a progress dialog while a page loads; isLoadFinished tells whether the last load has ended.
 */
public class BaseWebClient extends WebViewClient {
	private BaseActivity context;
	private ProgressDialog progress;
	/**
	 * Volatile, so a thread other than the one running these callbacks reads the latest value.
	 */
	public volatile boolean isLoadFinished;

	public BaseWebClient(BaseActivity context) {
		this.context = context;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		isLoadFinished = false;
		// A second start with no finish in between would otherwise leave the earlier dialog open
		// with nothing pointing at it.
		DismissDialog();
		progress = ProgressDialog.show(context, "", "Aguarde...");
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		isLoadFinished = true;
		DismissDialog();
		super.onPageFinished(view, url);
	}

	public void DismissDialog() {
		if (progress != null) {
			progress.dismiss();
		}
	}
}
