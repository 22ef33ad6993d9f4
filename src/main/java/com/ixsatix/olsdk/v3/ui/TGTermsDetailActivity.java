/*
 * Shows a full-screen page that loads the URL from the "actionUrl" intent extra into a TGWebView,
 * with a close button and a title. Static fields hold the current activity, web view and title so
 * the static nested clients can reach them, and they are only set in onCreate, so the clients
 * depend on onCreate having run first. The view client shows the loading overlay when a page
 * starts, hides it when the page finishes, and shows an error page on failure. The chrome client
 * turns JavaScript alerts into a TGDialog. Closing stops loading, hides the overlay and calls
 * TGActivityTransform with TGTermsActivity before the normal finish.
 */
package com.ixsatix.olsdk.v3.ui;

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
import android.widget.TextView;

import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.util.TGLogUtil;
import com.ixsatix.olsdk.v3.util.TGWebViewUtil;

public class TGTermsDetailActivity extends Activity {
	
	static Activity _selfAct;
	static TGWebView termsDetailView;
	static TextView termsTitleTV;
	
	private final static TGLogUtil logUtil = new TGLogUtil(TGTermsDetailActivity.class);
	
	/**
	 * Message 99 finishes whichever activity is currently stored in _selfAct.
	 */
	static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 99:
				//关闭当前页面
				_selfAct.finish();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags and the no-title feature are set before setContentView, since
		// requestWindowFeature cannot be called once content has been added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        
		// Set before the clients are attached, because the alert dialog and the error page both
		// use _selfAct as their context.
		_selfAct = this;
		this.setContentView(R.layout.layout_tg_terms_detail);

		//关闭页面
		findViewById(R.id.closeImgBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_selfAct.finish();
			}
		});
		
		termsDetailView = (TGWebView)findViewById(R.id.webViewCon);
		TGWebViewUtil.configDefaultWebView(termsDetailView);
		
		termsDetailView.setWebChromeClient(new TGWebChromeClient());
		termsDetailView.setWebViewClient(new TGWebViewClient());

		termsTitleTV = (TextView)findViewById(R.id.termsTitleTV);
		// The title view is optional, so the text is set only when the layout provides it.
		if(termsTitleTV != null)
			termsTitleTV.setText(getString(R.string.tg_terms_title, "Funpax Game"));
		
		String actionUrl = getIntent().getStringExtra("actionUrl");
		openTerms(actionUrl);

	}

	private void openTerms(String actionUrl){
		termsDetailView.loadUrl(actionUrl);
	}
	
	@Override
	public void finish() {
		// Loading is stopped first so no later onPageStarted can show the overlay again;
		// hideLoading only posts a message, so the overlay is hidden asynchronously.
		termsDetailView.stopLoading();
		termsDetailView.hideLoading();
		TGActivityTransform.transformActivity(TGTermsActivity.class);
		super.finish();
	}

	public static class TGWebChromeClient extends WebChromeClient{

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message,final JsResult result) {
			
			// The alert becomes a confirm-style dialog, and the page's JsResult is confirmed only
			// when the user presses confirm.
			new TGDialog(_selfAct, message, TGDialog.TGDialogType.CONFIRM_TIP, new TGDialog.OnTGDialogListener() {
				@Override
				public void confirm() {
					// Hiding the overlay and confirming the result are posted to the UI thread.
					_selfAct.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							termsDetailView.hideLoading();
							result.confirm();
						}
					});
				}
			}).show();
            // Returning true tells the WebView the alert is handled here, so its own alert dialog
            // is not shown.
            return true; 
		}
		
	}
	
	public static class TGWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every navigated link itself inside this page.
			return false;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			termsDetailView.showLoading();
			logUtil.dev("onPageStarted").show();
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			termsDetailView.hideLoading();
			logUtil.dev("onPageFinished").show();
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			logUtil.dev("onReceivedError").show();
			// The error page is shown first, and then the overlay started by onPageStarted is
			// hidden.
			TGWebViewUtil.showErrorPage(_selfAct, view);
			termsDetailView.hideLoading();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			logUtil.dev("onLoadResource").show();
		}
	}
	
	
	public static void main(String[] args) {
	}
}
