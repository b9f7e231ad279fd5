/*
 * Runs the app's screens under Robolectric against a local HTTP server. It covers launching
 * through the splash, the settings form's checks and saving, the portal's posted login with its
 * loading dialog and one-minute timeout, its buttons, the back key, and tablet versus phone
 * sizing. Each test gets a fresh PortalServer on a free loopback port, and setUp clears the static
 * BaseActivity.settingsData and PortalWebView.posts, which would otherwise carry over from the
 * previous test. PortalWebView, set as the WebView shadow, records every postUrl and really sends
 * it, so asserts see both the body sent and the page returned. The click helpers idle the main
 * looper so dialogs and started activities are in place before asserting.
 */
package br.com.syromex.app.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import br.com.calnera.app.android.R;
import br.com.syromex.app.performance.data.SettingsData;
import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PortalWebView.class)
public class AppTest {
	private PortalServer server;
	private String serverUrl;

	@Before
	public void setUp() throws Exception {
		BaseActivity.settingsData = null;
		PortalWebView.posts.clear();
		// Port 0 lets the system pick a free port. The second account's password holds & and =, so
		// a login with it passes only if the app escapes the password inside cpbase.
		server = new PortalServer(0, "Ana:senha1:dom", "Ana:s&nha=2:dom");
		serverUrl = "http://127.0.0.1:" + server.getPort();
	}

	@After
	public void tearDown() throws Exception {
		// Closing the socket makes the server's blocked accept throw, and its loop then ends
		// because the socket is closed.
		server.close();
	}

	private static SharedPreferences preferences() {
		// The same file and key the app writes, as gravarValidatesSavesAndOpensPortal proves by
		// reading the saved string back; mode 0 is MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("CLIQUE_PERFORMANCE", 0);
	}

	private static String account(String server) {
		return "Ana|senha1|" + server + "|dom";
	}

	private static void save(String settings) {
		// commit writes at once, so an activity built right after already reads the value.
		preferences().edit().putString("CLIQUE_PERFORMANCE_DATA", settings).commit();
	}

	private static String saved() {
		// An empty result means nothing was saved, which the failing-validation tests assert.
		return preferences().getString("CLIQUE_PERFORMANCE_DATA", "");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, String... values) {
		// Values go in this order (user, password, base URL, domain), and fewer than four values
		// throw ArrayIndexOutOfBoundsException.
		int[] fields = { R.id.txtUsuario, R.id.txtSenha, R.id.txtUrlBase, R.id.txtDominio };
		for (int i = 0; i < fields.length; i++) {
			((EditText) activity.findViewById(fields[i])).setText(values[i]);
		}
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling runs what the click posted to the main looper, such as a dialog or a started
		// activity, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String started(Activity activity) {
		// Robolectric removes the intent it returns, so a later call sees only activities started
		// after this one, or null.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static String alertMessage() {
		// This throws a NullPointerException if no alert has been shown in the test yet.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	// reached the way the splash reaches it: the saved settings, read back by SettingsData.fromString
	private WebViewActivity openPortal(String server) {
		save(account(server));
		BaseActivity.settingsData = SettingsData.fromString(account(server));
		// setup() runs create, start and resume, so the portal has already posted through
		// PortalWebView by the time this returns.
		return Robolectric.buildActivity(WebViewActivity.class).setup().get();
	}

	// as the launcher starts the app
	private String startFromSplash() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("br.com.calnera.app.android");
		// This proves the launcher entry points at the splash.
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// Back on the splash must neither ask to quit nor start anything, as the next two asserts
		// check.
		splash.onBackPressed();
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(started(splash));
		// This is a real-time wait with no looper idling after it, so the splash must have
		// finished and routed within 2.5 seconds without it.
		Thread.sleep(2500);
		assertTrue(splash.isFinishing());
		return started(splash);
	}

	@Test
	public void startOpensSettingsWhenNothingIsSaved() throws Exception {
		assertEquals(SettingsActivity.class.getName(), startFromSplash());
	}

	@Test
	public void startOpensPortalWhenSettingsAreSaved() throws Exception {
		save(account(serverUrl));
		assertEquals(WebViewActivity.class.getName(), startFromSplash());
	}

	@Test
	public void startWithoutNetworkTriesAgainOrQuits() {
		Context context = RuntimeEnvironment.getApplication();
		// With no active network the splash asks whether to retry or quit instead of routing.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.msg_error_internet), alertMessage());
		assertEquals("Tentar Novamente", question.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Sair", question.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		// Retrying with the network still down shows a new alert, not the same one, and keeps the
		// splash open.
		click(question, DialogInterface.BUTTON_POSITIVE);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(question, again);
		assertTrue(again.isShowing());
		assertFalse(splash.isFinishing());

		click(again, DialogInterface.BUTTON_NEGATIVE);
		// Sair ends the splash without starting any screen.
		assertTrue(splash.isFinishing());
		assertNull(started(splash));
	}

	@Test
	public void settingsShowDefaultsOrSavedValuesInSegoeUI() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// These are the defaults the form shows when nothing is saved.
		assertEquals(Arrays.asList("Guest", "<GUEST_PASSWORD>", "http://portal.example/Mobile", ""), Arrays.asList(text(settings, R.id.txtUsuario),
				text(settings, R.id.txtSenha), text(settings, R.id.txtUrlBase), text(settings, R.id.txtDominio)));
		Typeface font = ((TextView) settings.findViewById(R.id.lblDominio)).getTypeface();
		assertEquals(Typeface.BOLD, font.getStyle());
		// A Typeface loaded from assets keeps its asset path as the family name in Robolectric's
		// shadow.
		assertEquals("fonts/segoeui.ttf", shadowOf(font).getFontDescription().getFamilyName());

		save(account(serverUrl));
		// A new screen reads the saved string and splits it back into the four fields.
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(Arrays.asList("Ana", "senha1", serverUrl, "dom"), Arrays.asList(text(settings, R.id.txtUsuario), text(settings, R.id.txtSenha),
				text(settings, R.id.txtUrlBase), text(settings, R.id.txtDominio)));

		((EditText) settings.findViewById(R.id.txtUrlBase)).setText("");
		// Emptying the URL field refills it with the scheme prefix.
		assertEquals("http://", text(settings, R.id.txtUrlBase));
	}

	@Test
	public void gravarRequiresUserAndPassword() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		type(settings, "", "senha1", serverUrl, "dom");
		click(settings, R.id.btGravar);
		assertEquals("O campo 'Usu\u00e1rio' \u00e9 obrigat\u00f3rio.", alertMessage());

		type(settings, "Ana", "", serverUrl, "dom");
		click(settings, R.id.btGravar);
		assertEquals("O campo 'Senha' \u00e9 obrigat\u00f3rio.", alertMessage());
		// One alert per failed click and nothing saved or started: the empty-field checks stop
		// before any request.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertEquals("", saved());
		assertNull(started(settings));
	}

	@Test
	public void cancelarOpensPortalOnlyWhenSettingsAreSaved() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(settings, R.id.btCancelar);
		// With nothing saved, Cancelar stays on the form.
		assertNull(started(settings));

		save(account(serverUrl));
		click(settings, R.id.btCancelar);
		assertEquals(WebViewActivity.class.getName(), started(settings));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void gravarValidatesSavesAndOpensPortal() {
		// AsyncTask background work now runs at once on the clicking thread, so the server is
		// asked during performClick and only the result delivery waits for the looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		type(settings, "Ana", "senha1", serverUrl, "dom");
		// No idle here, so the validating dialog can be seen before the result arrives.
		settings.findViewById(R.id.btGravar).performClick();
		ProgressDialog validating = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(validating.isShowing());
		assertEquals("Validando Configura\u00e7\u00e3o...", shadowOf(validating).getMessage().toString());

		// Idling delivers the result, which closes the dialog, saves the account string and starts
		// the portal.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(validating.isShowing());
		assertEquals(account(serverUrl), saved());
		assertEquals(WebViewActivity.class.getName(), started(settings));

		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		type(settings, "Ana", "s&nha=2", serverUrl, "dom");
		click(settings, R.id.btGravar);
		assertEquals(WebViewActivity.class.getName(), started(settings));
	}

	@Test
	public void gravarRefusesWrongPasswordOrSilentServer() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Both a wrong password and a closed server end in this same message.
		String invalid = settings.getString(R.string.msg_invalid_config);
		type(settings, "Ana", "errada", serverUrl, "dom");
		click(settings, R.id.btGravar);
		assertEquals(invalid, alertMessage());

		// With the socket closed, the connection is refused.
		server.close();
		type(settings, "Ana", "senha1", serverUrl, "dom");
		click(settings, R.id.btGravar);
		assertEquals(invalid, alertMessage());
		// Two attempts, each showing a validating dialog and then an alert, give 4.
		assertEquals(4, ShadowDialog.getShownDialogs().size());
		// Nothing is saved on failure, so the string stays empty.
		assertEquals("", saved());
		assertNull(started(settings));
	}

	@Test
	public void portalPostsTheAccountAndShowsItsPage() {
		WebViewActivity portal = openPortal(serverUrl);
		String cpbase = portal.PrepareParameters("Ana", "senha1", "dom");
		// Each entry is the URL, a space and the raw body, so the body is cpbase= followed by
		// PrepareParameters' output with no further escaping.
		assertEquals(Arrays.asList(serverUrl + "/PostMobile.aspx cpbase=" + cpbase), PortalWebView.posts);
		// The server puts the user in an h1, and PortalWebView keeps the returned page.
		assertTrue(PortalWebView.page.contains("<h1>Ana</h1>"));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("Aguarde...", shadowOf((ProgressDialog) loading).getMessage().toString());
		// onPageFinished came after the page, so the Aguarde dialog is closed.
		assertFalse(loading.isShowing());

		openPortal("https://127.0.0.1:" + server.getPort());
		// The plain server can't answer a TLS request, but the URL is recorded before sending,
		// which shows the https scheme is kept.
		assertTrue(PortalWebView.posts.get(1).startsWith("https://127.0.0.1:" + server.getPort() + "/PostMobile.aspx "));
	}

	@Test
	public void portalReportsAPageNotFinishedWithinAMinute() throws Exception {
		// The OS queues the connection but nothing answers, so PortalWebView's two-second read
		// times out, the IOException is swallowed and the page never finishes.
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			WebViewActivity portal = openPortal("http://127.0.0.1:" + silent.getLocalPort());
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			// a portal screen left before the minute reports nothing, so the last alert is the open one's
			Robolectric.buildActivity(WebViewActivity.class).setup().pause().stop().destroy();
			// This waits past the minute in real time, then idles so the portal's posted timeout
			// work runs.
			Thread.sleep(61000);
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(loading.isShowing());
			assertEquals(portal.getString(R.string.msg_error_internet), alertMessage());
			// The alert's context wraps the still-open portal, not the destroyed one.
			assertSame(portal, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
		}
	}

	@Test
	public void portalButtonsReloadOrConfigure() {
		WebViewActivity portal = openPortal(serverUrl);
		// Cancelar on the portal posts the identical body again, a reload.
		click(portal, R.id.btCancelar);
		assertEquals(2, PortalWebView.posts.size());
		assertEquals(PortalWebView.posts.get(0), PortalWebView.posts.get(1));

		click(portal, R.id.btConfigurar);
		// Configurar opens the settings and closes the portal.
		assertEquals(SettingsActivity.class.getName(), started(portal));
		assertTrue(portal.isFinishing());
	}

	@Test
	public void backAsksBeforeQuitting() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.onBackPressed();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.msg_quit_app), alertMessage());
		assertEquals("Sim", quit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		click(quit, DialogInterface.BUTTON_NEGATIVE);
		// The negative button only closes the question; the screen stays.
		assertFalse(quit.isShowing());

		WebViewActivity portal = openPortal(serverUrl);
		WebView webView = portal.findViewById(R.id.webViewDefault);
		((PortalWebView) Shadow.extract(webView)).getWebViewClient().onPageStarted(webView, serverUrl, null);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		portal.onBackPressed();
		// Back closes the loading dialog before asking whether to quit.
		assertFalse(loading.isShowing());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(portal.getString(R.string.msg_quit_app), alertMessage());
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletSaysSoAndGrowsTheBottomBar() {
		WebViewActivity portal = openPortal(serverUrl);
		// The device pair sits between other pairs, hence the & on both sides once cpbase is
		// Base64-decoded.
		assertTrue(new String(Base64.decode(portal.PrepareParameters("Ana", "senha1", "dom"), Base64.DEFAULT)).contains("&device=tablet&"));
		// The tablet widens the bottom bar to 74 dp and the button to 105 dp, against 50 and 70 on
		// a phone.
		assertEquals(portal.FromDPToPixels(74), portal.findViewById(R.id.linearBottom).getLayoutParams().height);
		assertEquals(portal.FromDPToPixels(105), portal.findViewById(R.id.btConfigurar).getLayoutParams().width);
	}

	@Test
	public void phoneSaysSoAndKeepsTheLayoutSize() {
		WebViewActivity portal = openPortal(serverUrl);
		// Default qualifiers give a normal-size screen, which isTablet treats as a phone.
		assertTrue(new String(Base64.decode(portal.PrepareParameters("Ana", "senha1", "dom"), Base64.DEFAULT)).contains("&device=phone&"));
		assertEquals(portal.FromDPToPixels(50), portal.findViewById(R.id.linearBottom).getLayoutParams().height);
		assertEquals(portal.FromDPToPixels(70), portal.findViewById(R.id.btConfigurar).getLayoutParams().width);
	}
}
