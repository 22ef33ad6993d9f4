package com.ixsatix.olsdk.v3.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.ui.TGLoadingDialog;

/**
 * Shows at most one loading dialog at a time. Both show and cancel run on the UI thread.
 */
public class TGLoadingUtil {
	
	/**
	 * Eager singleton, so every caller shares the one dialog slot.
	 */
	private static TGLoadingUtil instance = new TGLoadingUtil();
	
	public static TGLoadingUtil getInstance() {
		return instance;
	}
	
	/**
	 * Bound to the main looper, so work posted from any thread runs on the UI thread.
	 */
	private final Handler _mainHandler = new Handler(Looper.getMainLooper());
	private TGLoadingDialog _loadingDialog;
	
	private TGLoadingUtil() {
	}
	
	/**
	 * Shows the loading dialog on the SDK's activity.
	 */
	public void show() {
		// The activity is read when this is called, not when the posted work runs.
		show(TGSDK.getInstance().getAct());
	}
	
	/**
	 * Shows the loading dialog on act, replacing any one still showing.
	 */
	public void show(final Activity act) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Cancels the old dialog before the reference to it is replaced; otherwise it
				// could never be cancelled.
				dismissCurrent();
				_loadingDialog = new TGLoadingDialog(act);
				_loadingDialog.show();
			}
		});
	}
	
	public void cancel() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissCurrent();
			}
		});
	}
	
	private void dismissCurrent() {
		if (_loadingDialog != null) {
			_loadingDialog.cancel();
			// Cleared so a later cancel, or the next show, has nothing left to dismiss.
			_loadingDialog = null;
		}
	}
	
	// Runs now when already on the UI thread, else posts to it (as Activity.runOnUiThread does).
	private void runOnUiThread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			_mainHandler.post(r);
		}
	}
}
