/*
 * Shows a message in one of three layouts chosen by TGDialogType and calls the listener's confirm
 * after a cancel only when isCallback is set. CONFIRM_TIP sets the flag when created, so any
 * cancel confirms. CONFIRM_CANCEL_TIP sets it only from the confirm button. ACTION_TIP cancels
 * itself after 2000 ms and never confirms.
 */
package com.ixsatix.olsdk.v3.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ixsatix.olsdk.v3.R;

public class TGDialog extends Dialog {

	private TGDialogType _dialogType;
	private TextView _contentMsgTV;
	private String _message;
	private OnTGDialogListener _tgDialogListener;
	private TGDialog _tgDialog;
	/**
	 * Decides whether the next cancel calls the listener; cancel clears it, so one arming gives at
	 * most one confirm.
	 */
	private boolean isCallback = false;

	public TGDialog(Context context, String message, TGDialogType dialogType,
			OnTGDialogListener tgDialogListener) {
		super(context, R.style.Theme_dialog);
		_message = message;
		_dialogType = dialogType;
		_tgDialogListener = tgDialogListener;
		// Kept so the anonymous click listeners and runnable can reach the dialog, where this
		// would mean the inner object.
		_tgDialog = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		switch (_dialogType) {
		case ACTION_TIP:
			setContentView(R.layout.layout_tg_show_tip);
			break;
		case CONFIRM_TIP:
			setContentView(R.layout.layout_tg_show_confirm);
			break;
		case CONFIRM_CANCEL_TIP:
			setContentView(R.layout.layout_tg_show_confirm_cancel);
			break;
		default:
			break;

		}
		// Runs for every type, so each of the three layouts must contain contentMsg.
		_contentMsgTV = (TextView) findViewById(R.id.contentMsg);
		_contentMsgTV.setText(_message);

		if (_dialogType == TGDialogType.CONFIRM_TIP) {
			isCallback = true;
			findViewById(R.id.confirmBtn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							_tgDialog.cancel();
						}
					});
		}
		if (_dialogType == TGDialogType.CONFIRM_CANCEL_TIP) {
			findViewById(R.id.confirmBtn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							isCallback = true;
							_tgDialog.cancel();
						}
					});
			findViewById(R.id.cancelBtn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							_tgDialog.cancel();
						}
					});
		}

	}

	@Override
	public void show() {
		super.show();
		if (_dialogType == TGDialogType.ACTION_TIP) {
			// The delay is 2000 milliseconds; isCallback is still false here, so this cancel does
			// not call confirm.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					_tgDialog.cancel();
				}
			}, 2000);
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		// The flag is reset before the listener runs, so a cancel made again from inside confirm
		// does not call it twice.
		if (isCallback) {
			isCallback = false;
			if (_tgDialogListener != null) {
				_tgDialogListener.confirm();
			}
		}
	}

	public static void main(String[] args) {

	}

	static public enum TGDialogType {
		ACTION_TIP, CONFIRM_TIP, CONFIRM_CANCEL_TIP
	}

	public interface OnTGDialogListener {
		public void confirm();
	}
}
