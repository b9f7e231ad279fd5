package br.com.syromex.app.performance;

import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Does the renderer's part that Robolectric's WebView leaves out: postUrl sends the body to the server
 * and calls the client's page-started, and page-finished once the page has come.
 */
@Implements(WebView.class)
public class PortalWebView extends ShadowWebView {
	public static final List<String> posts = new ArrayList<String>();
	public static String page;

	@RealObject
	private WebView webView;

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		posts.add(url + " " + new String(postData, StandardCharsets.ISO_8859_1));
		getWebViewClient().onPageStarted(webView, url, null);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setReadTimeout(2000);
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(postData);
			}
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			getWebViewClient().onPageFinished(webView, url);
		} catch (IOException e) {
			// no answer: the page goes on loading
		}
	}
}
