package com.ixsatix.olsdk.v3.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bradavia.commandcenter.Command;
import com.bradavia.commandcenter.CommandCenter;
import com.bradavia.commandcenter.CommandResult;
import com.facebook.AccessToken;
import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.example.ExampleHost;
import com.ixsatix.olsdk.v3.ui.TGDashboardActivity;
import com.ixsatix.olsdk.v3.ui.TGDropzoneView;
import com.ixsatix.olsdk.v3.ui.TGImageAdsView;
import com.ixsatix.olsdk.v3.ui.TGLoginActivity;
import com.ixsatix.olsdk.v3.ui.TGTermsActivity;
import com.ixsatix.olsdk.v3.ui.TGTermsDetailActivity;
import com.ixsatix.olsdk.v3.util.ContextConfigure;
import com.ixsatix.olsdk.v3.util.TGCache;
import com.ixsatix.olsdk.v3.util.TGErrorUtil;
import com.ixsatix.olsdk.v3.util.TGSecurityUtil;
import com.ixsatix.olsdk.v3.util.TGSharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static com.ixsatix.olsdk.v3.example.ExampleGameActivity.events;

/**
 * What login() shows before the login screen, the hello bar and loginSuccess,
 * "change user", logout(), and the auto-login of the last user after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class TGSDKLoginTest {

	/**
	 * Not final: restart replaces it with a new host.
	 */
	private ExampleHost host = new ExampleHost();

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void firstUseShowsTermsAdsAndDashboardBeforeTheLoginScreen() {
		host.launch();
		// Waits for the ads, so that agreeing to the terms shows the ads overlay.
		assertTrue(ExampleHost.waitFor(() -> TGCache.getInstance().isAdsLoaded()));
		TGTermsActivity terms = ExampleHost.openNext(TGTermsActivity.class);
		assertNotNull(terms);

		// the terms page and the privacy page come from the server; closing one comes back to the terms
		String[] pages = { "/views/html/terms/userTerms_en.html", "/views/html/policy/privacyPolicy_en.html" };
		int[] links = { R.id.termsServiceTV, R.id.privacyPolicyTV };
		for (int i = 0; i < 2; i++) {
			terms.findViewById(links[i]).performClick();
			TGTermsDetailActivity detail = ExampleHost.openNext(TGTermsDetailActivity.class);
			assertNotNull(detail);
			assertEquals(host.server.getHost() + pages[i], shadowOf((WebView) detail.findViewById(R.id.webViewCon)).getLastLoadedUrl());
			// Opening a detail page finishes the terms screen, and closing the page starts a new
			// one, so terms is looked up again.
			assertTrue(terms.isFinishing());
			detail.findViewById(R.id.closeImgBtn).performClick();
			terms = ExampleHost.openNext(TGTermsActivity.class);
			assertNotNull(terms);
		}

		// agreeing shows the ads overlay; its close opens the dashboard, whose close opens the login screen
		terms.findViewById(R.id.termsAgeeBtn).performClick();
		assertTrue(ExampleHost.waitFor(() -> TGImageAdsView.getInstance().isAttachedToWindow()));
		assertFalse(TGSharedPreferencesUtil.isShowUserTerms());
		ViewGroup ads = TGImageAdsView.getInstance();
		// The last child of the overlay is clicked as its close control.
		ads.getChildAt(ads.getChildCount() - 1).performClick();
		assertTrue(ExampleHost.waitFor(() -> !TGImageAdsView.getInstance().isAttachedToWindow()));
		TGDashboardActivity dashboard = ExampleHost.openNext(TGDashboardActivity.class);
		assertNotNull(dashboard);
		dashboard.findViewById(R.id.closeImgBtn).performClick();
		assertNotNull(ExampleHost.openNext(TGLoginActivity.class));
		// Terms and ads are not reported to the game; only the dashboard and login screen are.
		assertEquals("[onViewOpen TG_VIEW_DASHBOARD, onViewClose TG_VIEW_DASHBOARD, onViewOpen TG_VIEW_LOGIN]", events.toString());
	}

	@Test
	public void loginShowsTheHelloBarThenReportsSuccessSavesTheAccountAndLogoutUndoesIt() throws Exception {
		TGLoginActivity login = toLoginScreen();
		// Registered through the command center, so only the sign-in goes through the UI.
		String userId = register("hero01", "secret1");
		// Held before sign-in, so the hello bar stays on screen long enough to be read.
		holdFrames();
		signIn(login, "hero01", "secret1");

		// the hello bar first; its end gives loginSuccess with the server's id and token
		assertEquals("Hello.hero01", ((TextView) helloBar().findViewById(R.id.helloTV)).getText().toString());
		// loginSuccess comes only when the bar's animation ends.
		assertFalse(loggedIn());
		finishHelloBar();
		String success = events.get(events.size() - 1);
		// The token is 32 lower-case hex characters.
		assertTrue(success, success.matches("loginSuccess " + userId + " [0-9a-f]{32}"));
		JSONObject saved = TGSharedPreferencesUtil.getAccountList().getJSONObject(0);
		assertEquals("hero01", saved.getString("username"));
		assertEquals(ContextConfigure.TGLoginType.TGAME.getType(), saved.getString("platformtype"));
		// The saved password is its MD5, never the plain text.
		assertEquals(TGSecurityUtil.md5Encode("secret1"), saved.getString("password"));
		assertEquals("hero01", TGSharedPreferencesUtil.getLastUser().getString("username"));
		// Waited for because the dropzone is shown by later UI work.
		assertTrue(ExampleHost.waitFor(() -> TGDropzoneView.getInstance().getVisibility() == View.VISIBLE));

		// logout: user cleared, last user forgotten, dropzone hidden, the game told; the next login shows the login screen
		TGSDK.getInstance().logout();
		assertTrue(ExampleHost.waitFor(() -> events.contains("logout")));
		assertEquals(View.GONE, TGDropzoneView.getInstance().getVisibility());
		assertEquals("", TGSDK.getInstance().getTGUserId());
		assertEquals("", TGSDK.getInstance().getTGUserToken());
		// After logout the last user is an empty JSON object.
		assertEquals(0, TGSharedPreferencesUtil.getLastUser().length());
		TGSDK.getInstance().login(null);
		assertNotNull(ExampleHost.openNext(TGLoginActivity.class));
	}

	@Test
	public void changeUserLogsOutAndOpensTheLoginScreen() throws Exception {
		TGLoginActivity login = toLoginScreen();
		register("hero03", "secret3");
		holdFrames();
		signIn(login, "hero03", "secret3");
		// Change is clicked while the bar is showing, and the bar is then let run to its end.
		helloBar().findViewById(R.id.changeBtn).performClick();
		finishHelloBar();

		assertNotNull(ExampleHost.openNext(TGLoginActivity.class));
		assertFalse(helloBarShown());
		assertFalse(events.toString(), events.toString().contains("loginSuccess"));
		assertEquals("", TGSDK.getInstance().getTGUserId());
		assertEquals(0, TGSharedPreferencesUtil.getLastUser().length());
		assertEquals(View.GONE, TGDropzoneView.getInstance().getVisibility());
	}

	@Test
	public void afterARestartTheLastUserIsSignedInAgain() throws Exception {
		// guest: the guest tip, then the hello bar once it is confirmed
		toLoginScreen().findViewById(R.id.guestBtn).performClick();
		confirm(TGErrorUtil.USER_GUEST_TIP);
		assertTrue(ExampleHost.waitFor(() -> loggedIn()));
		// The restart registers nobody, and the guest is signed in again once the tip is
		// confirmed.
		restart(null, null, null);
		confirm(TGErrorUtil.USER_GUEST_TIP);
		assertTrue(ExampleHost.waitFor(() -> loggedIn()));
		// The new server saw exactly one guest request: the auto-login after the restart.
		assertEquals(1, host.server.getBodies("/sdk/user/v3/guest").size());

		// TGame: signed in with the saved md5 password
		TGSDK.getInstance().logout();
		TGSDK.getInstance().login(null);
		TGLoginActivity login = ExampleHost.openNext(TGLoginActivity.class);
		register("hero04", "secret4");
		signIn(login, "hero04", "secret4");
		assertTrue(ExampleHost.waitFor(() -> loggedIn()));
		// hero04 is registered again on the new server, so the saved MD5 password matches.
		String userId = restart("hero04", "secret4", null);
		assertTrue(ExampleHost.waitFor(() -> loggedIn()));
		assertTrue(events.toString(), events.get(events.size() - 1).startsWith("loginSuccess " + userId + " "));
		// The login body carries the MD5 of the password.
		assertTrue(host.server.getBodies("/sdk/user/v3/login").get(0).contains(TGSecurityUtil.md5Encode("secret4")));
		// No login screen was opened for the auto-login.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		// Facebook: signed in with the Facebook session
		TGSDK.getInstance().logout();
		TGSDK.getInstance().login(null);
		login = ExampleHost.openNext(TGLoginActivity.class);
		login.findViewById(R.id.fbLoginBtn).performClick();
		Intent fb = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Returns the Facebook result directly, with the token and user id the SDK reads.
		shadowOf(login).receiveResult(fb, Activity.RESULT_OK, new Intent().putExtra("access_token", "fbtoken").putExtra("user_id", "fb77"));
		assertTrue(ExampleHost.waitFor(() -> loggedIn()));
		// Keeps the Facebook session across the restart, so the auto-login can use it.
		restart(null, null, AccessToken.getCurrentAccessToken());
		assertTrue(ExampleHost.waitFor(() -> loggedIn()));
		assertTrue(host.server.getBodies("/sdk/user/v3/facebook").get(0).contains("fb77"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void aRefusedAutoLoginShowsTheErrorThenTheLoginScreen() throws Exception {
		TGLoginActivity login = toLoginScreen();
		register("hero05", "secret5");
		signIn(login, "hero05", "secret5");
		assertTrue(ExampleHost.waitFor(() -> loggedIn()));
		// Registered anew with another password, so the saved MD5 is refused.
		restart("hero05", "changed5", null);
		confirm(TGErrorUtil.USER_NAME_PASS_MISMATCH);
		assertNotNull(ExampleHost.openNext(TGLoginActivity.class));
		assertFalse(loggedIn());
	}

	@Test
	public void aFailedCheckForTheLastUserLetsTheNextLoginTryAgain() {
		// terms agreed, today's ads and notice seen, and a saved last user that can't be read
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Terms agreed, with ads and notice dated today, so launch skips all three and only the
		// unreadable last user is checked.
		RuntimeEnvironment.getApplication().getSharedPreferences("TGConf", Context.MODE_PRIVATE).edit()
				.putBoolean("TGFlagUserTerms", true).putString("TGAdsShowTime", today)
				.putString("TGDashboardShowTime", today).putString("TGLastLoginUser", "{broken").commit();
		host.launch();
		ExampleHost.settle(300);
		// The failed check opens no screen by itself.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		// With the broken entry gone, the next login is not blocked by the earlier failure.
		TGSharedPreferencesUtil.removeLastUser();
		TGSDK.getInstance().login(null);
		assertNotNull(ExampleHost.openNext(TGLoginActivity.class));
	}

	// ------------------------------------------------------------------ helpers

	/** First use without ads: agree to the terms and close the dashboard. */
	private TGLoginActivity toLoginScreen() {
		// No ads, so agreeing to the terms leads straight to the dashboard.
		host.server.setAdsCount(0);
		host.launch();
		ExampleHost.openNext(TGTermsActivity.class).findViewById(R.id.termsAgeeBtn).performClick();
		ExampleHost.openNext(TGDashboardActivity.class).findViewById(R.id.closeImgBtn).performClick();
		TGLoginActivity login = ExampleHost.openNext(TGLoginActivity.class);
		assertNotNull(login);
		return login;
	}

	/**
	 * The game started again by a new host (no ads), on a new server where the user, if any, is
	 * registered anew, with the Facebook session, if any, kept.
	 */
	private String restart(String username, String password, AccessToken session) {
		// The old host is closed first; the new host comes with a new stub server.
		host.close();
		host = new ExampleHost();
		host.server.setAdsCount(0);
		// Set before launch so the auto-login sees it; null clears any session.
		AccessToken.setCurrentAccessToken(session);
		// Points the SDK at the new server before launch sends any request.
		TGSDK.getInstance().setName(host.server.getHost());
		// Registered before launch, so the auto-login finds the user on the new server.
		String userId = username == null ? null : register(username, password);
		host.launch();
		return userId;
	}

	private static String register(String username, String password) {
		CommandResult result = CommandCenter.getInstance().executeCommandSync(
				new Command("ITGAccountModule", "registerToTGame", username, password, password, username + "@example.com"));
		assertEquals(CommandResult.ResultType.Success, result.getResultType());
		// "" when the result has no userId.
		return ((JSONObject) result.getReturnObject()).optString("userId");
	}

	private static void signIn(TGLoginActivity login, String username, String password) {
		((TextView) login.findViewById(R.id.usernameET)).setText(username);
		((TextView) login.findViewById(R.id.passwordET)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
	}

	/** Confirms the SDK's dialog showing this message, and asserts nobody was signed in before. */
	private static void confirm(int message) {
		// Resolved through the SDK's activity, as the dialog's text is.
		String text = TGSDK.getInstance().getAct().getString(message);
		Dialog[] dialog = new Dialog[1];
		assertTrue(text, ExampleHost.waitFor(() -> {
			// Scans every dialog shown so far; of several matches, the last one is used.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				TextView msg = d.findViewById(R.id.contentMsg);
				if (d.isShowing() && msg != null && text.equals(msg.getText().toString())) {
					dialog[0] = d;
				}
			}
			return dialog[0] != null;
		}));
		assertFalse(loggedIn());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		dialog[0].findViewById(R.id.confirmBtn).performClick();
	}

	/**
	 * Robolectric runs animation frames at once, moving its clock a frame at a time, so the hello bar's
	 * ~3 s animation would end within the idle that shows it. Held, frames run only as the clock is moved.
	 */
	private static void holdFrames() {
		ShadowChoreographer.setPaused(true);
	}

	/** The game's content once the hello bar is on it and animating (frames held: the clock moves a frame a step). */
	private static View helloBar() {
		// A 10 s real-time bound on waiting for the bar.
		long end = System.currentTimeMillis() + 10000;
		while (!helloBarShown() && System.currentTimeMillis() < end) {
			// 16 ms is about one frame at 60 Hz.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			ExampleHost.settle(20);
		}
		assertTrue(helloBarShown());
		// Five more frames, so the bar is animating when it is returned.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		return TGSDK.getInstance().getAct().findViewById(android.R.id.content);
	}

	private static boolean helloBarShown() {
		return TGSDK.getInstance().getAct().findViewById(R.id.helloTV) != null;
	}

	/** Lets 4 s pass, frame by frame, so the held hello bar's animation runs to its end. */
	private static void finishHelloBar() {
		// 250 × 16 ms = 4000 ms, longer than the bar's ~3 s animation.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		// Unheld, so later frames run at once again.
		ShadowChoreographer.setPaused(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		ExampleHost.settle(100);
	}

	private static boolean loggedIn() {
		// Read under the list's lock, since SDK callbacks may add to it from other threads.
		synchronized (events) {
			return !events.isEmpty() && events.get(events.size() - 1).startsWith("loginSuccess ");
		}
	}
}
