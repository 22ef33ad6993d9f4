package com.ixsatix.olsdk.v3.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.bradavia.commandcenter.Command;
import com.bradavia.commandcenter.CommandCenter;
import com.bradavia.commandcenter.CommandResult;
import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.payment.TGPaymentFortumoPayView;
import com.ixsatix.olsdk.v3.payment.TGPaymentIAB;
import com.ixsatix.olsdk.v3.util.TGCache;
import com.ixsatix.olsdk.v3.util.TGErrorUtil;
import com.ixsatix.olsdk.v3.util.TGHelper;
import com.ixsatix.olsdk.v3.util.TGLogUtil;
import com.ixsatix.olsdk.v3.util.TGStringUtil;
import com.ixsatix.olsdk.v3.util.TGWebViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述 TGPaymentActivity: the payment page; its links choose Google Play or Fortumo.
 */
public class TGPaymentActivity extends Activity{

	private static final TGLogUtil logUtil = new TGLogUtil(TGPaymentActivity.class);

	private enum PaymentType {
		GOOGLEPLAY,FORTUMO,NOVALUE;
		/**
		 * valueOf throws for unknown or null names and both land in the catch, so "PAYPAL" or null
		 * gives NOVALUE; the caller upper-cases first, so "googleplay" gives GOOGLEPLAY.
		 */
		public static PaymentType toPaymentType(String paymentType){
	        try{
	            return valueOf(paymentType);
	        }
	        catch(Exception e){
	            return NOVALUE;
	        }
	    }
	}

	static TGWebView paymentView;
	static ImageButton backBtn;
	private static String contextStr;
	static Activity _selfAct;
	/**
	 * Set by openPayment so the next page start, the payment page itself, keeps the back button
	 * hidden; any later page start shows it.
	 */
	static boolean backFlag = false;
	/**
	 * Message 98 reopens the payment page, 99 closes the screen, 1 loads the HTML in contextStr;
	 * the listener hands the page over through here instead of loading it itself.
	 */
	static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 98:
					openPayment();
				break;
				case 99:
					_selfAct.finish();
				break;
				case 1:
					// Relative links in the HTML resolve against TGHelper.getHost(); the string is
					// dropped once loaded.
					paymentView.loadDataWithBaseURL(TGHelper.getHost(), contextStr, "text/html","utf-8", null);
					contextStr = null;
				break;
			}
            super.handleMessage(msg);
		}
	};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and requestWindowFeature have to come before setContentView, which would
        // otherwise throw.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        _selfAct = this;
        setContentView(R.layout.layout_tg_center);
        // Paired with the onViewClose call in finish.
        if(TGSDK.getInstance().getTGViewResult()!= null){
        	TGSDK.getInstance().getTGViewResult().onViewOpen(TGSDK.TGViewType.TG_VIEW_PAYMENT);
        }
        findViewById(R.id.closeImgBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_selfAct.finish();
			}
		});
        backBtn = (ImageButton)findViewById(R.id.backImgBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back does not step through web history; it reloads the payment start page.
				mHandler.sendEmptyMessage(98);
			}
		});
        paymentView = (TGWebView)findViewById(R.id.webViewCon);
        TGWebViewUtil.configDefaultWebView(paymentView);
        paymentView.setWebViewClient(new TGWebViewClient());
        openPayment();
    }

	public static void openPayment() {
		// openPayment is static and also runs from the handler, so the button is hidden only when
		// it exists.
		if (backBtn != null) {
			backBtn.setVisibility(View.INVISIBLE);
		}
		backFlag = true;
		// Loading stays shown until viewPageListener gets the command result.
		paymentView.showLoading();
		Command cmd = new Command("ITGPaymentModule","openPayment");
		cmd.addOnCommandResultListener(viewPageListener);
		CommandCenter.getInstance().sendCommandAsync(cmd);
	}

	//------------------------------Listener-------------------------------------
	static Command.OnCommandResultListener viewPageListener = new Command.OnCommandResultListener() {
		@Override
		public void onCommandResult(CommandResult result) {
			switch (result.getResultType()) {
			case Success:
				// On success the return object is the page's HTML.
				contextStr = (String)result.getReturnObject();
				mHandler.sendEmptyMessage(1);
			break;
			// Only Failed shows a tip; any other result type just hides the loading view.
			case Failed:
				TGErrorUtil.showErrorTip(_selfAct,result);
			break;}
			paymentView.hideLoading();
		}
	};

	@Override
	public void finish() {
		paymentView.stopLoading();
		// Cleared so a later payment call is accepted again.
		TGCache.getInstance().setAPIDoPayment(false);
		paymentView.hideLoading();
        if(TGSDK.getInstance().getTGViewResult()!= null){
        	TGSDK.getInstance().getTGViewResult().onViewClose(TGSDK.TGViewType.TG_VIEW_PAYMENT);
        }
		super.finish();
	}

	public static class TGWebViewClient extends WebViewClient {
		@SuppressLint("DefaultLocale")
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			logUtil.dev("shouldOverrideUrlLoading : " + url).show();
	        // Links with this prefix are commands from the page, not navigation: returning true
	        // stops the web view loading them, while any other URL returns false and loads
	        // normally.
	        if (url.startsWith("http://twgmp/?")) {
	        	if(url.endsWith("close")) {
	        		mHandler.sendEmptyMessage(99);
	        	}else if(url.endsWith("reload")){
	        		mHandler.sendEmptyMessage(98);
	        	}else {
	        		JSONObject jObj = TGHelper.getDicFromURL(url);
	        		String sAction = jObj == null ? null : TGStringUtil.getStrFromJsonObjByKey("action", jObj);
	        		// A link that does not parse, or has no or a blank action, shows the
	        		// invalid-operation tip and is still consumed.
	        		if (sAction == null || "".equals(sAction.trim())) {
	        			TGErrorUtil.showErrorTip(_selfAct,_selfAct.getString(TGErrorUtil.INVALID_OPERATION));
	        			return true;
	        		}
	        		switch (PaymentType.toPaymentType(sAction.toUpperCase())) {
	                	case GOOGLEPLAY:
	                		// The page's order goes into the payload that the purchase carries to verification.
	                		try {
	                			// A failed put is only printed; the purchase below starts anyway.
	                			TGSDK.getInstance().getPayLoad().put("orderId", TGStringUtil.getStrFromJsonObjByKey("orderId", jObj));
	                		} catch (JSONException e) {
	                			e.printStackTrace();
	                		}
	                		TGPaymentIAB.getInstance().googleIAB(TGStringUtil.getStrFromJsonObjByKey("itemId", jObj));
	                	break;
	                	case FORTUMO:
	                		Bundle param = new Bundle();
	                		param.putString("orderId", TGStringUtil.getStrFromJsonObjByKey("orderId", jObj));
	                		// Fortumo gets the order id inside a Bundle under the "param" extra.
	                		_selfAct.startActivity(new Intent(_selfAct, TGPaymentFortumoPayView.class).putExtra("param", param));
	                	break;
	                	default:
	                		TGErrorUtil.showErrorTip(_selfAct,_selfAct.getString(TGErrorUtil.INVALID_OPERATION));
	                	break;
	        		}
	        	}
	            return true;
	        }
	        return false;
	    }

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			paymentView.showLoading();
			// The first page start after openPayment only clears the flag; later page starts show
			// the back button.
			if (backFlag) {
				backFlag = false;
			}else if (backBtn != null) {
				backBtn.setVisibility(View.VISIBLE);
			}
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			paymentView.hideLoading();
		}

		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
	        // The error page replaces the content, then the loading view is hidden.
	        TGWebViewUtil.showErrorPage(_selfAct,view);
			paymentView.hideLoading();
		}
	}
}
