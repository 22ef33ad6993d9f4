package com.ixsatix.olsdk.v3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradavia.commandcenter.Command;
import com.bradavia.commandcenter.CommandCenter;
import com.bradavia.commandcenter.CommandResult;
import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.example.ExampleHost;
import com.ixsatix.olsdk.v3.util.TGSharedPreferencesUtil;

import org.robolectric.shadows.ShadowDialog;

/** What the account screen tests share: reaching the login screen as the SDK does, fields and dialogs. */
final class AccountScreens {

	/**
	 * Holds static helpers only and is never instantiated.
	 */
	private AccountScreens() {
	}

	/** Launches the example game, agrees to the terms (ads and dashboard already seen today) and opens the login screen. */
	static TGLoginActivity openLogin(ExampleHost host) {
		host.launch();
		return agreeTerms();
	}

	/** Agrees to the terms screen the launched game shows (ads and dashboard already seen today); the login screen opens. */
	static TGLoginActivity agreeTerms() {
		TGTermsActivity terms = ExampleHost.openNext(TGTermsActivity.class);
		assertNotNull("terms screen first", terms);
		// The flags are set before agreeing, so the ads and dashboard screens are skipped and the
		// login screen opens next.
		TGSharedPreferencesUtil.flagAds();
		TGSharedPreferencesUtil.flagDashboard();
		terms.findViewById(R.id.termsAgeeBtn).performClick();
		TGLoginActivity login = ExampleHost.openNext(TGLoginActivity.class);
		assertNotNull("login screen after the terms", login);
		return login;
	}

	/** Registers an account through the SDK's account module (md5 password, as the screens send). */
	static void register(String username, String password, String email) {
		// Runs synchronously, so the account exists on the stub server before the caller goes on.
		CommandResult r = CommandCenter.getInstance().executeCommandSync(
				new Command("ITGAccountModule", "registerToTGame", username, password, password, email));
		assertEquals(CommandResult.ResultType.Success, r.getResultType());
	}

	static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	static String text(Activity act, int id) {
		return text(act.getWindow().getDecorView(), id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The newest SDK dialog still showing, or null. */
	static TGDialog shownDialog() {
		// getShownDialogs keeps every dialog ever shown, oldest first, so the last TGDialog in the
		// list is the newest.
		TGDialog last = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof TGDialog) {
				last = (TGDialog) d;
			}
		}
		// The newest dialog may already be dismissed. In that case the result is null rather than
		// a stale dialog.
		return last != null && last.isShowing() ? last : null;
	}

	/** Waits for a dialog showing the message (a string resource, with format args) and returns it. */
	static TGDialog awaitDialog(Activity act, int messageId, Object... args) {
		final String expected = act.getString(messageId, args);
		// The result of the wait is not checked here. The asserts below fail with the expected
		// text in their message.
		ExampleHost.waitFor(() -> shownDialog() != null && expected.equals(dialogText(shownDialog())));
		TGDialog dialog = shownDialog();
		assertNotNull("dialog: " + expected, dialog);
		assertEquals(expected, dialogText(dialog));
		return dialog;
	}

	static String dialogText(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.contentMsg)).getText().toString();
	}

	/** Clicks the button, expects a confirm dialog with the message and confirms it. */
	static void clickExpectTip(Activity act, int buttonId, int messageId) {
		act.findViewById(buttonId).performClick();
		TGDialog dialog = awaitDialog(act, messageId);
		dialog.findViewById(R.id.confirmBtn).performClick();
		// Confirming must dismiss the dialog.
		assertTrue(!dialog.isShowing());
	}
}
