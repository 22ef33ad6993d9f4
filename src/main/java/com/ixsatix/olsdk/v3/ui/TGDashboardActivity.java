package com.ixsatix.olsdk.v3.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.bradavia.commandcenter.Command;
import com.bradavia.commandcenter.CommandResult;
import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.TGCache;
import com.ixsatix.olsdk.v3.util.TGErrorUtil;
import com.ixsatix.olsdk.v3.util.TGHelper;
import com.ixsatix.olsdk.v3.util.TGLogUtil;
import com.ixsatix.olsdk.v3.util.TGStringUtil;
import com.ixsatix.olsdk.v3.util.TGWebViewUtil;

import org.json.JSONObject;

public class TGDashboardActivity extends Activity {

	/**
	 * Holds the HTML from viewPageListener until handler message 1 loads it, and is set back to
	 * null once loaded.
	 */
	private static String contextStr;
	private static final TGLogUtil logUtil = new TGLogUtil(
			TGDashboardActivity.class);
	/**
	 * Static so the static handler and clients can reach it; it is null until onCreate has run, so
	 * openDashboard depends on that.
	 */
	static TGWebView dashboardView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Android needs this call before setContentView, which is why it comes ahead of the layout
		// below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);

		// Set before any listener or client is attached, because they all finish or show tips
		// through this reference.
		_selfAct = this;
		setContentView(R.layout.layout_tg_dashboard);

		if (TGSDK.getInstance().getTGViewResult() != null) {
			TGSDK.getInstance().getTGViewResult()
					.onViewOpen(TGSDK.TGViewType.TG_VIEW_DASHBOARD);
		}

		findViewById(R.id.closeImgBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						_selfAct.finish();
					}

				});

		backBtn = (ImageButton) findViewById(R.id.backImgBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes through the same message 98 as a "reload" command URL, so both reload the
				// dashboard URL.
				mHandler.sendEmptyMessage(98);
			}
		});

		dashboardView = (TGWebView) findViewById(R.id.webViewCon);
		TGWebViewUtil.configDefaultWebView(dashboardView);
		/*
		 * -------------------------------------------------------
		 * 使用 WebViewClient 和 WebChromeClient
		 * -------------------------------------------------------
		 */
		dashboardView.setWebChromeClient(new TGWebChromeClient());
		dashboardView.setWebViewClient(new TGWebViewClient());

		openDashboard();

	}

	/**
	 * Hides the back button because the start page is about to show; shouldOverrideUrlLoading
	 * shows it again when the page navigates away.
	 */
	public static void openDashboard() {
		if (backBtn != null) {
			backBtn.setVisibility(View.INVISIBLE);
		}
		dashboardView.showLoading();
		dashboardView.loadUrl(TGCache.getInstance().getDashboardUrl());
	}

	private enum DashboardType {
		OPENURL, NOVALUE;
		/**
		 * Any name that is not a constant makes valueOf throw, and that is caught as NOVALUE. For
		 * example "OPENURL" gives OPENURL and "SHARE" gives NOVALUE.
		 */
		public static DashboardType toDashboardType(String dashboardType) {
			DashboardType type = null;
			try {
				type = valueOf(dashboardType);
			} catch (Exception ex) {
				type = NOVALUE;
			}
			return type;
		}
	}

	static ImageButton backBtn;
	static Activity _selfAct;

	/**
	 * Code 1 loads contextStr as HTML, 98 reloads the dashboard and 99 finishes the activity; any
	 * other code only reaches the base handling.
	 */
	static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dashboardView.loadDataWithBaseURL(TGHelper.getHost(),
						contextStr, "text/html", "utf-8", null);
				contextStr = null;
				break;
			case 98:
				openDashboard();
				break;

			case 99:
				_selfAct.finish();
				break;

			}
			super.handleMessage(msg);
		}
	};

	public static class TGWebViewClient extends WebViewClient {

		@SuppressLint("DefaultLocale")
		@Override
		public boolean shouldOverrideUrlLoading(
				WebView view, String url) {
			// Returning true means the web view does not load the URL itself.
			boolean override = true;

			logUtil.dev("shouldOverrideUrlLoading : " + url).show();

			if (backBtn != null) {
				backBtn.setVisibility(View.VISIBLE);
			}
			// The endsWith checks test the tail of the whole URL, so any command URL that ends in
			// "close" finishes the activity whatever comes before it.
			if (url.startsWith("http://twgmp/?")) {
				if (url.endsWith("close")) {
					mHandler.sendEmptyMessage(99);
				} else if (url.endsWith("reload")) {
					mHandler.sendEmptyMessage(98);
				} else {

					final JSONObject jObj = TGHelper
							.getDicFromURL(url);
					// A URL that does not parse and one with a blank action both show the same
					// invalid-operation tip.
					if (jObj == null) {
						TGErrorUtil.showErrorTip(_selfAct, _selfAct
								.getString(TGErrorUtil.INVALID_OPERATION));
					} else {

						String sAction = TGStringUtil
								.getStrFromJsonObjByKey(
										"action", jObj);

						if (sAction == null
								|| "".equals(sAction.trim())) {
							TGErrorUtil.showErrorTip(_selfAct,
									_selfAct.getString(TGErrorUtil.INVALID_OPERATION));
						} else {

							// The action is upper-cased so it matches the constants without regard
							// to case, so "openurl" and "OpenUrl" both become OPENURL.
							switch (DashboardType
									.toDashboardType(sAction
											.toUpperCase())) {
							case OPENURL:
								TGActivityTransform.openURL(
										TGStringUtil
												.getStrFromJsonObjByKey(
														"urlStr",
														jObj), _selfAct);
								break;
							// Unknown actions are ignored with no tip.
							case NOVALUE:
							default:
							}

						}
					}
				}

			} else {
				logUtil.dev(" not override url").show();
				// Every other URL returns false so the web view loads it normally.
				override = false;
			}

			return override;
		}

		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			dashboardView.showLoading();
			logUtil.dev("onPageStarted").show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dashboardView.hideLoading();
			logUtil.dev("onPageFinished").show();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			logUtil.dev("onReceivedError").show();
			// The error page is drawn into the same view, then the spinner left by onPageStarted
			// is hidden.
			TGWebViewUtil.showErrorPage(_selfAct, view);
			dashboardView.hideLoading();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			logUtil.dev("onLoadResource :" + url).show();
		}

	}

	public static class TGWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {

			// Returning true tells the web view the alert is handled here, so the page's script
			// waits until result.confirm runs. That happens when the CONFIRM_TIP dialog is
			// cancelled, which always calls confirm.
			new TGDialog(_selfAct, message,
					TGDialog.TGDialogType.CONFIRM_TIP,
					new TGDialog.OnTGDialogListener() {

						@Override
						public void confirm() {
							_selfAct.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									dashboardView.hideLoading();
									result.confirm();
								}
							});

						}
					}).show();

			return true;
		}

	}

	public static void main(String[] args) {

	}

	/**
	 * The return object is cast to String, so a command that gets here must return one. A success
	 * stores the string and posts message 1, and the spinner is hidden whatever the result type.
	 */
	static Command.OnCommandResultListener viewPageListener = new Command.OnCommandResultListener() {

		@Override
		public void onCommandResult(CommandResult cmdResult) {
			String rtnStr = (String) cmdResult.getReturnObject();
			switch (cmdResult.getResultType()) {
			case Success:
				contextStr = rtnStr;
				mHandler.sendEmptyMessage(1);
				break;
			case Failed:
				TGErrorUtil.showErrorTip(_selfAct, cmdResult);
				break;
			default:
				break;

			}
			dashboardView.hideLoading();
		}
	};

	@Override
	public void finish() {
		dashboardView.stopLoading();
		TGCache.getInstance().setAPIDoDashboard(false);
		dashboardView.hideLoading();
		if (TGSDK.getInstance().getTGViewResult() != null) {
			TGSDK.getInstance().getTGViewResult()
					.onViewClose(TGSDK.TGViewType.TG_VIEW_DASHBOARD);
		}
		TGSDK.getInstance().beforeLogin();

		super.finish();
	}

}
