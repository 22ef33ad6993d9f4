/*
 * Drives the forgot-password screen under Robolectric, reached from the login screen of a per-test
 * ExampleHost. One test clicks the find button through each local check in turn, then leaves by
 * the back button and by a touch outside the panel. The other test registers accounts on the
 * host's server and walks the server's replies: unknown user, no bound email, wrong email, then
 * success. On success the screen returns to login with the username filled in.
 */
package com.ixsatix.olsdk.v3.ui;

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

import android.view.MotionEvent;

import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.example.ExampleHost;
import com.ixsatix.olsdk.v3.util.TGErrorUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TGForgotActivityTest {

	private final ExampleHost host = new ExampleHost();

	@After
	public void close() {
		host.close();
	}

	/**
	 * Opens the screen the way a player does, through the login screen's forgot link, and fails at
	 * once if no TGForgotActivity was started.
	 */
	private TGForgotActivity openForgot() {
		openLogin(host).findViewById(R.id.forgotTV).performClick();
		TGForgotActivity forgot = ExampleHost.openNext(TGForgotActivity.class);
		assertNotNull(forgot);
		return forgot;
	}

	private static void fill(TGForgotActivity forgot, String username, String email) {
		type(forgot, R.id.usernameET, username);
		type(forgot, R.id.emailET, email);
	}

	@Test
	public void forgotChecksAndBack() {
		TGForgotActivity forgot = openForgot();
		int btn = R.id.findPassBtn;
		// The find button is still disabled, but performClick runs the click listener regardless,
		// so the empty-name check can be reached.
		assertFalse("find button waits for both fields", forgot.findViewById(btn).isEnabled());
		clickExpectTip(forgot, btn, TGErrorUtil.USER_NAME_EMPTY);
		// Seventeen characters trips the length check before any character rule is looked at.
		fill(forgot, "abcdefghijklmnopq", "");
		clickExpectTip(forgot, btn, TGErrorUtil.USER_NAME_LENGTH_MISMATCH);
		// The length is accepted here, so the dot is what fails.
		fill(forgot, "player.1", "");
		clickExpectTip(forgot, btn, TGErrorUtil.USER_NAME_MISMATCH);
		fill(forgot, "player1", "");
		clickExpectTip(forgot, btn, TGErrorUtil.USER_MISS_EMAIL);
		// With both fields non-empty the button turns enabled; an address without "@" fails only
		// the format check.
		fill(forgot, "player1", "player1.example.com");
		assertTrue(forgot.findViewById(btn).isEnabled());
		clickExpectTip(forgot, btn, TGErrorUtil.EMAIL_FORMAT_MISMATCH);
		// Every failure above is caught on the device: the server never saw a forgot request.
		assertFalse(host.server.getRequests().contains("POST /sdk/user/v3/forgot"));

		forgot.findViewById(R.id.backImgBtn).performClick();
		TGLoginActivity login = ExampleHost.openNext(TGLoginActivity.class);
		assertNotNull(login);
		assertTrue(forgot.isFinishing());

		// a touch beside the panel, with no field focused, goes back too
		login.findViewById(R.id.forgotTV).performClick();
		forgot = ExampleHost.openNext(TGForgotActivity.class);
		// A bare ACTION_DOWN at (1,1), the screen corner, lies outside the panel.
		forgot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertNotNull(ExampleHost.openNext(TGLoginActivity.class));
	}

	@Test
	public void forgotServerCodes() {
		TGForgotActivity forgot = openForgot();
		// Accounts are added on the host's server after the screen is open; player2 has no email,
		// for the not-bound case.
		register("player1", "secret1", "player1@example.com");
		register("player2", "secret2", "");
		int btn = R.id.findPassBtn;
		fill(forgot, "nobody1", "nobody1@example.com");
		forgot.findViewById(btn).performClick();
		awaitDialog(forgot, TGErrorUtil.USER_DONT_EXIST);
		fill(forgot, "player2", "player2@example.com");
		forgot.findViewById(btn).performClick();
		awaitDialog(forgot, TGErrorUtil.USER_NOT_BIND_EMAIL);
		fill(forgot, "player1", "player2@example.com");
		forgot.findViewById(btn).performClick();
		awaitDialog(forgot, TGErrorUtil.EMAIL_MISMATCH);
		// After each server error the dialog shows and the screen stays open for another try.
		assertFalse(forgot.isFinishing());

		fill(forgot, "player1", "player1@example.com");
		forgot.findViewById(btn).performClick();
		// Only confirming the success dialog moves on: login opens, forgot finishes, and the
		// username is carried over.
		awaitDialog(forgot, TGErrorUtil.GET_PASS_SUCC).findViewById(R.id.confirmBtn).performClick();
		TGLoginActivity login = ExampleHost.openNext(TGLoginActivity.class);
		assertNotNull(login);
		assertTrue(forgot.isFinishing());
		assertEquals("player1", text(login, R.id.usernameET));
	}
}
