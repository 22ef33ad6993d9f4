/*
 * Tests the register screen reached from a login screen opened on a per-test ExampleHost.
 * registerChecks walks every local check in order and confirms that no register request is sent.
 * The other test registers with and without an email, hits a taken name in between, and then logs
 * in with the prefilled fields. registerOk holds the shared success path: click, confirm the
 * dialog, and land on a login screen while register finishes.
 */
package com.ixsatix.olsdk.v3.ui;

import static com.ixsatix.olsdk.v3.ui.AccountScreens.awaitDialog;
import static com.ixsatix.olsdk.v3.ui.AccountScreens.clickExpectTip;
import static com.ixsatix.olsdk.v3.ui.AccountScreens.openLogin;
import static com.ixsatix.olsdk.v3.ui.AccountScreens.text;
import static com.ixsatix.olsdk.v3.ui.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.example.ExampleHost;
import com.ixsatix.olsdk.v3.util.TGCache;
import com.ixsatix.olsdk.v3.util.TGErrorUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TGRegisterActivityTest {

	/**
	 * A new host for each test instance; close() releases it after every test.
	 */
	private final ExampleHost host = new ExampleHost();

	@After
	public void close() {
		host.close();
	}

	/**
	 * Goes through the login screen's register tab and fails at once if no TGRegisterActivity was
	 * started.
	 */
	private static TGRegisterActivity openRegister(TGLoginActivity login) {
		login.findViewById(R.id.registerTabBtn).performClick();
		TGRegisterActivity register = ExampleHost.openNext(TGRegisterActivity.class);
		assertNotNull(register);
		return register;
	}

	/**
	 * Types all four fields on each call, so each step of the checks states the full form.
	 */
	private static void fill(Activity register, String username, String password, String confirm, String email) {
		type(register, R.id.usernameET, username);
		type(register, R.id.passwordET, password);
		type(register, R.id.confirmET, confirm);
		type(register, R.id.emailET, email);
	}

	/** Registers, expects the success message, confirms it and returns the login screen that opens. */
	private static TGLoginActivity registerOk(Activity register, int messageId, String username) {
		register.findViewById(R.id.registerBtn).performClick();
		// The success dialog is matched on both the message id and the username.
		awaitDialog(register, messageId, username).findViewById(R.id.confirmBtn).performClick();
		TGLoginActivity login = ExampleHost.openNext(TGLoginActivity.class);
		assertNotNull(login);
		assertTrue(register.isFinishing());
		return login;
	}

	@Test
	public void registerChecks() {
		TGRegisterActivity register = openRegister(openLogin(host));
		int btn = R.id.registerBtn;
		// With every field empty the button is disabled; performClick still runs its listener.
		assertFalse("register button waits for username, password and confirm", register.findViewById(btn).isEnabled());
		clickExpectTip(register, btn, TGErrorUtil.USER_NAME_EMPTY);
		fill(register, "abc", "", "", "");
		clickExpectTip(register, btn, TGErrorUtil.USER_NAME_LENGTH_MISMATCH);
		fill(register, "player_1", "", "", "");
		clickExpectTip(register, btn, TGErrorUtil.USER_NAME_MISMATCH);
		fill(register, "player1", "", "", "");
		clickExpectTip(register, btn, TGErrorUtil.USER_PASS_EMPTY);
		// "abc" is too short for the password and "secret!" breaks its character rule.
		fill(register, "player1", "abc", "", "");
		clickExpectTip(register, btn, TGErrorUtil.USER_PASS_LENGTH_MISMATCH);
		fill(register, "player1", "secret!", "", "");
		clickExpectTip(register, btn, TGErrorUtil.USER_PASS_MISMATCH);
		fill(register, "player1", "secret1", "", "");
		clickExpectTip(register, btn, TGErrorUtil.USER_CONFIRM_EMPTY);
		// Username, password and confirm are non-empty, so the button turns enabled, with the
		// email still blank; seventeen characters makes the confirm too long.
		fill(register, "player1", "secret1", "abcdefghijklmnopq", "");
		assertTrue(register.findViewById(btn).isEnabled());
		clickExpectTip(register, btn, TGErrorUtil.USER_CONFIRM_LENGTH_MISMATCH);
		fill(register, "player1", "secret1", "secret!", "");
		clickExpectTip(register, btn, TGErrorUtil.USER_CONFIRM_MISMATCH);
		// The confirm differs from the password here, yet the email format is reported first; the
		// mismatch surfaces only once the email is blank.
		fill(register, "player1", "secret1", "secret2", "player1@example");
		clickExpectTip(register, btn, TGErrorUtil.EMAIL_FORMAT_MISMATCH);
		fill(register, "player1", "secret1", "secret2", "");
		clickExpectTip(register, btn, TGErrorUtil.PASS_CONFIRM_MISMATCH);
		// All the failures above are caught on the device, with no register request sent.
		assertFalse(host.server.getRequests().contains("POST /sdk/user/v3/register"));
	}

	@Test
	public void registerTakenAndSuccessPrefillsLogin() {
		TGRegisterActivity register = openRegister(openLogin(host));
		// An account with an email gets USER_REGISTER_SUCCESS; the plain variant is used below.
		fill(register, "player1", "secret1", "secret1", "player1@example.com");
		TGLoginActivity login = registerOk(register, TGErrorUtil.USER_REGISTER_SUCCESS, "player1");
		assertEquals("player1", text(login, R.id.usernameET));
		assertEquals("secret1", text(login, R.id.passwordET));
		// the password typed and prefilled is never written to the log
		assertTrue(ShadowLog.getLogs().stream().noneMatch(item -> item.msg.contains("secret1")));
		// After prefilling the login screen, the cached temporary username and password are both
		// empty strings.
		assertEquals("", TGCache.getInstance().getTempUsername());
		assertEquals("", TGCache.getInstance().getTempPassword());

		register = openRegister(login);
		fill(register, "player1", "secret2", "secret2", "");
		register.findViewById(R.id.registerBtn).performClick();
		// Reusing player1 is refused by the server, and the screen stays open with its fields.
		awaitDialog(register, TGErrorUtil.USER_ALREADY_EXISTS);
		assertFalse(register.isFinishing());

		// Only the username changes; with the email blank, the success message is the
		// without-email one.
		type(register, R.id.usernameET, "player2");
		login = registerOk(register, TGErrorUtil.USER_REGISTER_SUCCESS_WITHOUT_EMAIL, "player2");
		assertEquals("player2", text(login, R.id.usernameET));
		// The prefilled fields are enough to log in as player2.
		login.findViewById(R.id.loginBtn).performClick();
		assertTrue(ExampleHost.waitFor(login::isFinishing));
		assertEquals("player2", TGSDK.getInstance().getTGUserName());
	}
}
