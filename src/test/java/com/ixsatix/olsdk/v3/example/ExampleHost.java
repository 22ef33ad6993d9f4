package com.ixsatix.olsdk.v3.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.bradavia.commandcenter.Command;
import com.bradavia.commandcenter.CommandCenter;
import com.bradavia.commandcenter.CommandResult;
import com.facebook.AccessToken;
import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.stubserver.TGStubServer;
import com.ixsatix.olsdk.v3.ui.TGDropzoneView;
import com.ixsatix.olsdk.v3.ui.TGImageAdsView;
import com.ixsatix.olsdk.v3.util.TGSecurityUtil;
import com.ixsatix.olsdk.v3.util.iab.IabHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

/**
 * Drives the example game under Robolectric: the stub server on a free loopback port, the
 * meta-data a game declares, the main looper while the SDK's command threads work, and each SDK
 * screen the SDK starts.
 */
public class ExampleHost {

	public static final String APP_ID = "example-app";

	/**
	 * Port 0 lets the system pick a free port, so hosts don't clash.
	 */
	public final TGStubServer server = TGStubServer.start(0);
	public ExampleGameActivity game;

	/** The SDK's singletons, made anew for each host, so that no state is carried from a test to the next. */
	private static final String[] SINGLETONS = { "com.ixsatix.olsdk.v3.api.TGSDK", "com.ixsatix.olsdk.v3.util.TGCache",
			"com.ixsatix.olsdk.v3.util.TGLoadingUtil", "com.ixsatix.olsdk.v3.facebook.TGFacebook",
			"com.ixsatix.olsdk.v3.payment.TGPaymentIAB", "com.ixsatix.olsdk.v3.spread.TGSpread",
			"com.ixsatix.olsdk.v3.spread.TGSpreadFacebook", "com.ixsatix.olsdk.v3.spread.TGSpreadChartboost",
			"com.ixsatix.olsdk.v3.spread.TGSpreadAppsFlyer", "com.ixsatix.olsdk.v3.spread.TGSpreadNanigans" };

	public ExampleHost() {
		try {
			// This must run before the singletons are renewed: it reads the old TGSDK's activity,
			// and a fresh TGSDK would return null, which would leave the flag set.
			forgetDropzoneWindow();
			for (String name : SINGLETONS) {
				renew(Class.forName(name), null);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Other static state the SDK reads: the current Facebook token, the IAB purchase approval
		// and the recorded callbacks.
		AccessToken.setCurrentAccessToken(null);
		IabHelper.approvePurchases(false);
		ExampleGameActivity.events.clear();
	}

	/**
	 * The dropzone keeps its window in static fields, but each test has a new window manager: make
	 * the next init build a new window rather than remove the last test's one. (Only once an init
	 * has loaded the class: loading it needs the SDK's activity.)
	 */
	private static void forgetDropzoneWindow() throws Exception {
		if (TGSDK.getInstance().getAct() != null) {
			Field flag = TGDropzoneView.class.getDeclaredField("isInit");
			flag.setAccessible(true);
			flag.setBoolean(null, false);
		}
	}

	/**
	 * Replaces the static "instance" field with a new object built by the no-argument constructor,
	 * or by the Context one when a context is given. Private constructors are allowed. A class
	 * without such a field or constructor throws.
	 */
	private static void renew(Class<?> cls, Context context) throws Exception {
		Field field = cls.getDeclaredField("instance");
		field.setAccessible(true);
		Constructor<?> constructor = context == null ? cls.getDeclaredConstructor() : cls.getDeclaredConstructor(Context.class);
		constructor.setAccessible(true);
		field.set(null, context == null ? constructor.newInstance() : constructor.newInstance(context));
		// Some singletons (the spread wrappers, the ads overlay) keep their init and shown flags in
		// static fields: reset them too.
		for (Field flag : cls.getDeclaredFields()) {
			// Only static fields named exactly isInit, isShow or isOpen match. A matching field
			// that isn't boolean makes setBoolean throw.
			if (flag.getName().matches("isInit|isShow|isOpen") && Modifier.isStatic(flag.getModifiers())) {
				flag.setAccessible(true);
				flag.setBoolean(null, false);
			}
		}
	}

	/** Stops the server. */
	public void close() {
		server.stop();
	}

	/**
	 * Not reset by launch(): after launchWithout, a later launch() on the same host still leaves
	 * these keys out.
	 */
	private String[] omittedMetaData = {};

	/** Meta-data values a test gives in place of the declared ones. */
	public final Bundle metaDataOverrides = new Bundle();

	/** Like launch(), for a game whose manifest leaves out the given meta-data keys. */
	public ExampleGameActivity launchWithout(String... metaDataKeys) {
		omittedMetaData = metaDataKeys;
		return launch();
	}

	/** Declares the ids a game puts in its manifest, then starts the example game. */
	public ExampleGameActivity launch() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		Bundle metaData = new Bundle();
		metaData.putString("com.facebook.sdk.ApplicationId", "100200300");
		metaData.putString("com.chartboost.sdk.ApplicationId", "cb-example-app");
		metaData.putString("com.chartboost.sdk.Signature", "cb-example-signature");
		metaData.putString("com.appsflyer.sdk.DevKey", "af-example-key");
		metaData.putString("com.nanigans.sdk.ApplicationId", "424242");
		// Overrides are applied after the defaults so they win. Removals come last, so an omitted
		// key is absent even when it is also overridden.
		metaData.putAll(metaDataOverrides);
		for (String key : omittedMetaData) {
			metaData.remove(key);
		}
		info.applicationInfo.metaData = metaData;
		// A device has an id (Robolectric's has none); guest logins are keyed by it.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device-id");
		Intent intent = new Intent(app, ExampleGameActivity.class)
				.putExtra("host", server.getHost()).putExtra("appId", APP_ID);
		// setup() runs create, start and resume, so the game's init and login start here.
		game = Robolectric.buildActivity(ExampleGameActivity.class, intent).setup().get();
		try {
			// Made anew with the application as its context, after the game's init has run.
			renew(TGImageAdsView.class, app);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return game;
	}

	/** Runs the main looper until the condition holds (or 10 s pass) and returns whether it held. */
	public static boolean waitFor(Callable<Boolean> condition) {
		// Idle the main looper, then check, then sleep 20 ms so other threads can work. On timeout
		// this returns false rather than failing. An exception from the condition is rethrown
		// unchecked.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return true;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return false;
	}

	/** Whether android.util.Log got a line with this tag containing this text (the stand-ins log each call). */
	public static boolean logged(String tag, String part) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper for a while, letting the command threads finish. */
	public static void settle(long millis) {
		final long end = System.currentTimeMillis() + millis;
		// The condition holds only at the end, so this always runs for the full time.
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	/** Opens the next screen the SDK started (waiting for it), or returns null. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T openNext(Class<T> expected) {
		final Application app = RuntimeEnvironment.getApplication();
		final Intent[] started = new Intent[1];
		// Each started intent is taken off the queue. A screen that isn't the expected one is
		// consumed anyway, and null is returned for it.
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		if (started[0] == null || started[0].getComponent() == null) {
			return null;
		}
		System.out.println("[sdk] screen " + started[0].getComponent().getShortClassName());
		// The full class name is compared; the short name is only printed.
		if (!started[0].getComponent().getClassName().equals(expected.getName())) {
			return null;
		}
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}

	/** Forgets the screens started so far (e.g. the terms screen of the first launch). */
	public static void clearStarted() {
		// Drains the queue; the empty body is all that's needed.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** Registers a TGame account and signs it in through the account module, which sets TGSDK's user; returns its id. */
	public static String loginUser(String username, String password) {
		// The register result is not checked, so an already registered name still goes on to
		// login. Register takes the plain password, login its MD5.
		CommandCenter.getInstance().executeCommandSync(
				new Command("ITGAccountModule", "registerToTGame", username, password, password, username + "@example.com"));
		CommandResult result = CommandCenter.getInstance().executeCommandSync(
				new Command("ITGAccountModule", "loginByTGame", username, TGSecurityUtil.md5Encode(password)));
		if (result.getResultType() != CommandResult.ResultType.Success) {
			throw new IllegalStateException("login failed: " + result);
		}
		return TGSDK.getInstance().getTGUserId();
	}

	/** Launches the game, lets init's details reply in, forgets the screens started so far and signs a new user in; returns its id. */
	public String launchSignedIn(String username) {
		launch();
		waitFor(() -> server.getRequests().contains("POST /sdk/common/v3/details"));
		// Gives the rest of init's replies time to be handled before the started screens are
		// dropped.
		settle(100);
		clearStarted();
		return loginUser(username, "secret1");
	}

	/** The page that an SDK web screen (center, payment) shows, or "". */
	public static String page(Activity act) {
		WebView view = act.findViewById(R.id.webViewCon);
		// Returns "" when nothing was loaded, so click's assertion reports the page instead of
		// throwing.
		return shadowOf(view).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	/** Clicks the page's first link whose href contains the given text; returns whether the SDK took it. */
	public static boolean click(Activity act, String hrefPart) {
		String html = page(act);
		int at = html.indexOf(hrefPart);
		assertTrue("link " + hrefPart + " in " + html, at >= 0);
		// The last href before the match is the link that contains it; the +6 skips href=" itself.
		// For example, `href="a?x=1&amp;y=2"` yields `a?x=1&y=2`.
		int start = html.lastIndexOf("href=\"", at) + 6;
		return open(act, html.substring(start, html.indexOf('"', start)).replace("&amp;", "&"));
	}

	/** Hands the URL to the screen's web view client; returns whether the SDK took it. */
	public static boolean open(Activity act, String url) {
		WebView view = act.findViewById(R.id.webViewCon);
		// True when the SDK's client handled the URL itself.
		return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
	}
}
