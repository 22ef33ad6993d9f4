/*
 * Exercises the login screen end to end on Robolectric with a fresh ExampleHost per test and touch
 * mode forced on. The tests cover password login (local checks, then a wrong and a right
 * password), guest login, saved accounts (opening and closing the list, deleting one, picking one)
 * and Facebook login through a result intent. They also cover the password visibility toggle and
 * the links to the register and forgot screens. Success is judged by the screen finishing, a
 * "loginSuccess " event reaching ExampleGameActivity, and what TGSDK and TGSharedPreferencesUtil
 * then hold.
 */
package com.ixsatix.olsdk.v3.ui;

import static com.ixsatix.olsdk.v3.ui.AccountScreens.agreeTerms;
import static com.ixsatix.olsdk.v3.ui.AccountScreens.awaitDialog;
import static com.ixsatix.olsdk.v3.ui.AccountScreens.clickExpectTip;
import static com.ixsatix.olsdk.v3.ui.AccountScreens.openLogin;
import static com.ixsatix.olsdk.v3.ui.AccountScreens.register;
import static com.ixsatix.olsdk.v3.ui.AccountScreens.text;
import static com.ixsatix.olsdk.v3.ui.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.example.ExampleGameActivity;
import com.ixsatix.olsdk.v3.example.ExampleHost;
import com.ixsatix.olsdk.v3.util.ContextConfigure;
import com.ixsatix.olsdk.v3.util.TGCache;
import com.ixsatix.olsdk.v3.util.TGErrorUtil;
import com.ixsatix.olsdk.v3.util.TGSecurityUtil;
import com.ixsatix.olsdk.v3.util.TGSharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TGLoginActivityTest {

	/**
	 * A new host for each test instance; close() releases it after every test.
	 */
	private final ExampleHost host = new ExampleHost();

	/** A player's phone is in touch mode, where Android gives no view focus of its own accord. */
	@Before
	public void touchMode() {
		// Set before each test, so the screens open without any view taking focus on its own.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	@After
	public void close() {
		host.close();
	}

	/** Runs the hello bar to its end, which gives the game loginSuccess. */
	private static boolean awaitLoginSuccess() {
		// Moves the main looper's clock four seconds so the hello bar can run out, then polls for
		// the event it sends the game.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		return ExampleHost.waitFor(() -> ExampleGameActivity.events.stream().anyMatch(e -> e.startsWith("loginSuccess ")));
	}

	/** Robolectric's activity reports only a focus that a test sets; a device's reports the focused view of its window. */
	private static void windowFocus(Activity act) {
		// Copies the decor view's focused view into the shadow, so the activity reports the same
		// focus a device would; the account list tests depend on this.
		shadowOf(act).setCurrentFocus(act.getWindow().getDecorView().findFocus());
	}

	private static void touch(Activity act, float x, float y) {
		// Sends only ACTION_DOWN at raw window coordinates, which is enough for the screen's
		// outside-touch handling.
		act.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void loginChecksWrongPasswordThenSignIn() throws Exception {
		TGLoginActivity login = openLogin(host);
		register("player1", "secret1", "");
		// The account is registered on the server only; nothing is saved on the device yet, so the
		// fields start empty.
		assertFalse("login button waits for both fields", login.findViewById(R.id.loginBtn).isEnabled());
		// The empty checks are reached by a click on the still disabled button (performClick ignores enabled).

		clickExpectTip(login, R.id.loginBtn, TGErrorUtil.USER_NAME_EMPTY);
		// "abc" fails length, "player_1" fails the character rule, and "player1" passes both,
		// which moves the check on to the password.
		type(login, R.id.usernameET, "abc");
		clickExpectTip(login, R.id.loginBtn, TGErrorUtil.USER_NAME_LENGTH_MISMATCH);
		type(login, R.id.usernameET, "player_1");
		clickExpectTip(login, R.id.loginBtn, TGErrorUtil.USER_NAME_MISMATCH);
		type(login, R.id.usernameET, "player1");
		clickExpectTip(login, R.id.loginBtn, TGErrorUtil.USER_PASS_EMPTY);
		// Seventeen characters is too long; once both fields are non-empty the button turns
		// enabled.
		type(login, R.id.passwordET, "abcdefghijklmnopq");
		assertTrue(login.findViewById(R.id.loginBtn).isEnabled());
		clickExpectTip(login, R.id.loginBtn, TGErrorUtil.USER_PASS_LENGTH_MISMATCH);
		// A space inside an otherwise valid password is rejected by the character rule.
		type(login, R.id.passwordET, "secret 1");
		clickExpectTip(login, R.id.loginBtn, TGErrorUtil.USER_PASS_MISMATCH);
		// None of these checks reached the server.
		assertFalse(host.server.getRequests().contains("POST /sdk/user/v3/login"));

		// A well-formed but wrong password is sent and refused by the server; the dialog shows and
		// the screen stays open.
		type(login, R.id.passwordET, "secret2");
		login.findViewById(R.id.loginBtn).performClick();
		awaitDialog(login, TGErrorUtil.USER_NAME_PASS_MISMATCH);
		assertFalse(login.isFinishing());

		type(login, R.id.passwordET, "secret1");
		login.findViewById(R.id.loginBtn).performClick();
		// A correct login finishes the screen first; loginSuccess then carries the same user id
		// and token that TGSDK reports.
		assertTrue(ExampleHost.waitFor(login::isFinishing));
		assertTrue(awaitLoginSuccess());
		String userId = TGSDK.getInstance().getTGUserId();
		assertTrue(ExampleGameActivity.events.contains("loginSuccess " + userId + " " + TGSDK.getInstance().getTGUserToken()));
		// The saved account and last user hold the MD5 of the password, not the text typed.
		assertEquals("player1", TGSharedPreferencesUtil.getAccountList().getJSONObject(0).getString("username"));
		assertEquals(TGSecurityUtil.md5Encode("secret1"), TGSharedPreferencesUtil.getLastUser().getString("password"));
	}

	@Test
	public void guestLogin() {
		TGLoginActivity login = openLogin(host);
		login.findViewById(R.id.guestBtn).performClick();
		// The guest tip appears while the login screen is already finishing, after the guest
		// request was sent.
		TGDialog tip = awaitDialog(login, TGErrorUtil.USER_GUEST_TIP);
		assertTrue(login.isFinishing());
		assertTrue(host.server.getRequests().contains("POST /sdk/user/v3/guest"));
		tip.findViewById(R.id.confirmBtn).performClick();
		assertTrue(awaitLoginSuccess());
		// Only confirming the tip completes the login; the server names the guest with a "guest_"
		// prefix.
		assertTrue(TGSDK.getInstance().getTGUserName().startsWith("guest_"));
	}

	@Test
	public void savedAccountsDeleteAndPick() throws Exception {
		// The host is launched first so the saved-account calls have a running SDK.
		host.launch();
		register("player1", "secret1", "");
		for (String name : new String[] { "player1", "player2" }) {
			// Each pass caches a last-login user and saves it, as a real login would; player2 is
			// saved last, so it heads the list.
			TGCache.getInstance().setLastLoginUser(new JSONObject().put("platformtype", ContextConfigure.TGLoginType.TGAME.getType())
					.put("username", name).put("password", TGSecurityUtil.md5Encode("secret1")).put("loginTime", name));
			TGSharedPreferencesUtil.addAccount();
		}
		// The last-user record is dropped while both saved accounts stay, and the test checks that
		// the screen lists two cells.
		TGSharedPreferencesUtil.removeLastUser();
		TGLoginActivity login = agreeTerms();
		View more = login.findViewById(R.id.moreImgBtn);
		ViewGroup cells = login.findViewById(R.id.accountsLL);
		assertEquals(View.VISIBLE, more.getVisibility());
		assertEquals(2, cells.getChildCount());
		// The arrow is the first thing tapped on the fresh screen; each row keeps its height.
		windowFocus(login);
		more.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View accounts = login.findViewById(R.id.accountsLayout);
		assertEquals(View.VISIBLE, accounts.getVisibility());
		// Forty density-independent pixels in real pixels: at density 1.0 that is 40, at 2.0 it is
		// 80.
		float rowHeight = 40 * login.getResources().getDisplayMetrics().density;
		assertTrue(cells.getChildAt(0).getHeight() >= rowHeight && cells.getChildAt(1).getHeight() >= rowHeight);
		// A touch on the panel beside the list closes the list, and the screen stays.
		Rect panel = new Rect();
		// Two pixels in from the panel's left edge, at its vertical middle: inside the panel but
		// beside the list.
		login.findViewById(R.id.loginBackground).getGlobalVisibleRect(panel);
		touch(login, panel.left + 2, panel.centerY());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, accounts.getVisibility());
		assertFalse(login.isFinishing());
		// With no view focused, the arrow and a touch beside the list do the same.
		shadowOf(login).setCurrentFocus(null);
		more.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, accounts.getVisibility());
		touch(login, panel.left + 2, panel.centerY());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, accounts.getVisibility());

		// Index 0 is player2, the account added last.
		View player2 = cells.getChildAt(0);
		assertEquals("player2", text(player2, R.id.accountCellTV));
		player2.findViewById(R.id.accountCellDelete).performClick();
		// Cancelling the delete dialog leaves both rows; confirming it removes the row and the
		// saved entry.
		awaitDialog(login, TGErrorUtil.READY_DELETE_ACCOUNT).findViewById(R.id.cancelBtn).performClick();
		assertEquals(2, cells.getChildCount());
		player2.findViewById(R.id.accountCellDelete).performClick();
		awaitDialog(login, TGErrorUtil.READY_DELETE_ACCOUNT).findViewById(R.id.confirmBtn).performClick();
		assertEquals(1, cells.getChildCount());
		JSONArray saved = TGSharedPreferencesUtil.getAccountList();
		assertEquals(1, saved.length());
		assertEquals("player1", saved.getJSONObject(0).getString("username"));

		// A tap on the remaining name logs in with the stored credentials through the normal login
		// request.
		cells.getChildAt(0).findViewById(R.id.accountCellTV).performClick();
		assertTrue(ExampleHost.waitFor(login::isFinishing));
		assertTrue(awaitLoginSuccess());
		assertEquals("player1", TGSDK.getInstance().getTGUserName());
		assertTrue(host.server.getRequests().contains("POST /sdk/user/v3/login"));
	}

	@Test
	public void facebookLogin() throws Exception {
		TGLoginActivity login = openLogin(host);
		login.findViewById(R.id.fbLoginBtn).performClick();
		// The Facebook button starts an activity for result whose intent has the action
		// "com.facebook.LOGIN".
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		assertNotNull(started);
		assertEquals("com.facebook.LOGIN", started.intent.getAction());
		// The token and user id come back in the result extras; the id "777" is sent to the
		// facebook endpoint and becomes the username.
		shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putExtra("access_token", "fb-token").putExtra("user_id", "777"));
		assertTrue(ExampleHost.waitFor(login::isFinishing));
		assertTrue(awaitLoginSuccess());
		assertTrue(host.server.getBodies("/sdk/user/v3/facebook").get(0).contains("777"));
		assertEquals("777", TGSDK.getInstance().getTGUserName());
		assertEquals(ContextConfigure.TGLoginType.FACEBOOK.getType(),
				TGSharedPreferencesUtil.getAccountList().getJSONObject(0).getString("platformtype"));

		// Logged out, and the Facebook session gone: picking the saved Facebook account shows the error, then the
		// login screen, with no loading dialog left; a touch outside the panel closes that screen.
		TGSDK.getInstance().logout();
		// Clearing the current access token leaves the saved Facebook account without a session.
		AccessToken.setCurrentAccessToken(null);
		// Logging in again with the account result reopens the login screen, showing the saved
		// Facebook row.
		TGSDK.getInstance().login(TGSDK.getInstance().getTGAccountResult());
		login = ExampleHost.openNext(TGLoginActivity.class);
		((ViewGroup) login.findViewById(R.id.accountsLL)).getChildAt(0).findViewById(R.id.accountCellTV).performClick();
		assertTrue(ExampleHost.waitFor(login::isFinishing));
		// The failed pick finishes the screen and shows INVALID_OPERATION; confirming it opens a
		// new login screen.
		awaitDialog(login, TGErrorUtil.INVALID_OPERATION).findViewById(R.id.confirmBtn).performClick();
		login = ExampleHost.openNext(TGLoginActivity.class);
		assertNotNull(login);
		windowFocus(login);
		// No loading dialog may still be showing once the error has been handled.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof TGLoadingDialog && d.isShowing()));
		// (1,1) lies outside the panel, and a touch there finishes the screen.
		touch(login, 1, 1);
		assertTrue(login.isFinishing());
	}

	@Test
	public void showPasswordAndLinks() {
		TGLoginActivity login = openLogin(host);
		TextView password = login.findViewById(R.id.passwordET);
		// Hidden means text class plus the password variation; the toggle switches to the
		// visible-password variation alone and back again.
		int hidden = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		assertEquals(hidden, password.getInputType());
		login.findViewById(R.id.pwStatusImgBtn).performClick();
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
		login.findViewById(R.id.pwStatusImgBtn).performClick();
		assertEquals(hidden, password.getInputType());

		// Each link finishes the screen it leaves: login to register, register back to login, then
		// login to forgot.
		login.findViewById(R.id.registerTabBtn).performClick();
		TGRegisterActivity register = ExampleHost.openNext(TGRegisterActivity.class);
		assertNotNull(register);
		assertTrue(login.isFinishing());
		register.findViewById(R.id.loginTabBtn).performClick();
		login = ExampleHost.openNext(TGLoginActivity.class);
		assertNotNull(login);
		login.findViewById(R.id.forgotTV).performClick();
		assertNotNull(ExampleHost.openNext(TGForgotActivity.class));
		assertTrue(login.isFinishing());
	}
}
