/*
 * Maps error and tip messages to string resources and shows them in TGDialog. The int constants
 * are resource ids that code stores in a TalentException as its message resource. For a failed
 * CommandResult, getMessage prefers that resource and falls back to the exception's text. Every
 * dialog is built and shown on the UI thread, either as a tip or as a confirm dialog with a
 * listener.
 */
package com.ixsatix.olsdk.v3.util;

import android.app.Activity;

import com.bradavia.commandcenter.CommandResult;
import com.bradavia.talentexception.TalentException;
import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.ui.TGDialog;

/**
 * Error and tip messages (string resources) and the dialogs that show them.
 */
public class TGErrorUtil {
	
	/**
	 * Each constant is a string resource id, e.g. INVALID_OPERATION is the id TGFacebook gives a
	 * TalentException when there is no Facebook session.
	 */
	public static final int APP_DONT_EXIST = R.string.tg_err_app_dont_exist;
	public static final int EMAIL_FORMAT_MISMATCH = R.string.tg_err_email_format_mismatch;
	public static final int EMAIL_MISMATCH = R.string.tg_err_email_mismatch;
	public static final int GET_INVITE_ALREADY_LIVE = R.string.tg_err_get_invite_already_live;
	public static final int GET_INVITE_NUM_NOT_ENOUGH = R.string.tg_err_get_invite_num_not_enough;
	public static final int GET_INVITE_SUCCESS = R.string.tg_err_get_invite_success;
	public static final int GET_PASS_SUCC = R.string.tg_err_get_pass_succ;
	public static final int INVALID_OPERATION = R.string.tg_err_invalid_operation;
	public static final int NETWORK_ERROR = R.string.tg_err_network_error;
	public static final int PASS_CONFIRM_MISMATCH = R.string.tg_err_pass_confirm_mismatch;
	public static final int READY_DELETE_ACCOUNT = R.string.tg_err_ready_delete_account;
	public static final int USER_ALREADY_EXISTS = R.string.tg_err_user_already_exists;
	public static final int USER_CONFIRM_EMPTY = R.string.tg_err_user_confirm_empty;
	public static final int USER_CONFIRM_LENGTH_MISMATCH = R.string.tg_err_user_confirm_length_mismatch;
	public static final int USER_CONFIRM_MISMATCH = R.string.tg_err_user_confirm_mismatch;
	public static final int USER_DONT_EXIST = R.string.tg_err_user_dont_exist;
	public static final int USER_GUEST_TIP = R.string.tg_err_user_guest_tip;
	public static final int USER_MISS_EMAIL = R.string.tg_err_user_miss_email;
	public static final int USER_NAME_EMPTY = R.string.tg_err_user_name_empty;
	public static final int USER_NAME_LENGTH_MISMATCH = R.string.tg_err_user_name_length_mismatch;
	public static final int USER_NAME_MISMATCH = R.string.tg_err_user_name_mismatch;
	public static final int USER_NAME_PASS_MISMATCH = R.string.tg_err_user_name_pass_mismatch;
	public static final int USER_NOT_BIND_EMAIL = R.string.tg_err_user_not_bind_email;
	public static final int USER_PASS_EMPTY = R.string.tg_err_user_pass_empty;
	public static final int USER_PASS_LENGTH_MISMATCH = R.string.tg_err_user_pass_length_mismatch;
	public static final int USER_PASS_MISMATCH = R.string.tg_err_user_pass_mismatch;
	// These two take the username as %1$s.
	public static final int USER_REGISTER_SUCCESS = R.string.tg_err_user_register_success;
	public static final int USER_REGISTER_SUCCESS_WITHOUT_EMAIL = R.string.tg_err_user_register_success_without_email;
	
	/**
	 * Shows the failed result's message in a tip that closes itself.
	 */
	public static void showErrorTip(Activity act, CommandResult result) {
		// The result must hold an exception; getMessage reads it with no null check.
		showErrorTip(act, getMessage(act, result));
	}
	
	public static void showErrorTip(Activity act, String message) {
		// No listener, since a tip has no button.
		showDialog(act, message, TGDialog.TGDialogType.ACTION_TIP, null);
	}
	
	/**
	 * Shows the failed result's message with a confirm button; confirming calls the listener.
	 */
	public static void showConfirmTip(Activity act, CommandResult result, TGDialog.OnTGDialogListener listener) {
		// The listener reaches TGDialog, which calls it on confirm.
		showDialog(act, getMessage(act, result), TGDialog.TGDialogType.CONFIRM_TIP, listener);
	}
	
	/**
	 * The exception's string resource where it has one, else its text.
	 */
	private static String getMessage(Activity act, CommandResult result) {
		TalentException ex = result.getException();
		// messageResId is 0 when the exception was built with a code, so its text is used. For
		// example, TalentException("No valid Facebook session", INVALID_OPERATION) shows the
		// localized INVALID_OPERATION string, not the English text.
		return ex.getMessageResId() != 0 ? act.getString(ex.getMessageResId()) : ex.getMessage();
	}
	
	// Callers run on command threads, so the dialog is built and shown on the UI thread.
	private static void showDialog(final Activity act, final String message, final TGDialog.TGDialogType type, final TGDialog.OnTGDialogListener listener) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A new dialog for each call, so two errors in a row show two dialogs.
				new TGDialog(act, message, type, listener).show();
			}
		});
	}
}
