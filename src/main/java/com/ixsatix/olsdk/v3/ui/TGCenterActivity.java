/*
 * Shows a full-screen center page whose HTML comes back as a string from the "ITGCenterModule"
 * command module, not from a URL load. openCenter and the show* helpers send async commands.
 * viewPageListener stores the returned HTML in contextStr and posts message 1, and mHandler then
 * loads it into centerView. Pages talk back by navigating to URLs with a fixed prefix, which
 * TGWebViewClient intercepts and turns into actions, reloads or a close. The view, back button,
 * activity and flags are static and shared by the handler, listener and clients, so each onCreate
 * overwrites the references left by an earlier instance.
 */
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
import com.bradavia.commandcenter.CommandCenter;
import com.bradavia.commandcenter.CommandResult;
import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.facebook.TGFacebook;
import com.ixsatix.olsdk.v3.util.TGCache;
import com.ixsatix.olsdk.v3.util.TGErrorUtil;
import com.ixsatix.olsdk.v3.util.TGHelper;
import com.ixsatix.olsdk.v3.util.TGLogUtil;
import com.ixsatix.olsdk.v3.util.TGStringUtil;
import com.ixsatix.olsdk.v3.util.TGWebViewUtil;

import org.json.JSONObject;

/**
 * @类描述 TGCenterActivity
 */
public class TGCenterActivity extends Activity{

	private static final TGLogUtil logUtil = new TGLogUtil(TGCenterActivity.class);
	
	/**
	 * Actions a page can request through its "action" parameter. NOVALUE stands for any name not
	 * listed here.
	 */
	private enum CenterType {
		DOINVITE,SHOWINVITE,SHOWGIFT,GETGIFT,SHOWFEEDBACK,TGLOGOUT,OPENURL,NOVALUE;
		/**
		 * valueOf throws for unknown names. Catching the exception maps them to NOVALUE, so the
		 * caller's switch simply matches no case.
		 */
		public static CenterType toCenterType(String centerType){    
	        try{    
	            return valueOf(centerType);   
	        }    
	        catch(Exception e){    
	            return NOVALUE;    
	        }    
	    }
	}
	
	static TGWebView centerView;
	static ImageButton backBtn;
	/**
	 * HTML from the last successful command, handed from viewPageListener to mHandler and cleared
	 * once it is loaded.
	 */
	private static String contextStr;
	static Activity _selfAct;
	/**
	 * Set by openCenter so that the next onPageStarted, the freshly loaded root page, keeps the
	 * back button hidden.
	 */
	static boolean backFlag = false;
	/**
	 * Message codes: 98 reopens the root page, 99 finishes the activity, and 1 loads contextStr
	 * into the web view. Routing through the handler lets command callbacks and URL interception
	 * trigger view work via the handler's looper.
	 */
	static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 98:
					openCenter();
				break;
				case 99:
					_selfAct.finish();
				break;
				case 1:
					// The host acts as the base URL, so relative links and resources in the
					// returned HTML resolve against it.
					centerView.loadDataWithBaseURL(TGHelper.getHost(), contextStr, "text/html","utf-8", null);
					contextStr = null;
				break;
			}
            super.handleMessage(msg);
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flags and no-title feature are applied before setContentView, since
        // requestWindowFeature is rejected once content has been set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        // Publishes this instance to the static fields that the handler, listener and web clients
        // use.
        _selfAct = this;
        setContentView(R.layout.layout_tg_center);
        if(TGSDK.getInstance().getTGViewResult()!= null){
        	TGSDK.getInstance().getTGViewResult().onViewOpen(TGSDK.TGViewType.TG_VIEW_CENTER);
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
				// Back does not walk WebView history; it reloads the root page through message 98.
				mHandler.sendEmptyMessage(98);
			}
		});
        centerView = (TGWebView)findViewById(R.id.webViewCon);
        TGWebViewUtil.configDefaultWebView(centerView);
        centerView.setWebChromeClient(new TGWebChromeClient());
        centerView.setWebViewClient(new TGWebViewClient());
        // The first page arrives asynchronously. The loading indicator shown by openCenter stays
        // up until viewPageListener hides it.
        openCenter();
    }
	
	/**
	 * Hides the back button and raises backFlag before the request, so the root page starts
	 * without a back button. Called from onCreate, message 98 and the getGift dialog.
	 */
	public static void openCenter() {
		if (backBtn != null) {
			backBtn.setVisibility(View.INVISIBLE);
		}
		backFlag = true;
		centerView.showLoading();
		Command cmd = new Command("ITGCenterModule","openCenter");
		cmd.addOnCommandResultListener(viewPageListener);
		CommandCenter.getInstance().sendCommandAsync(cmd);
	}
	
	//------------------------------Listener-------------------------------------
	static Command.OnCommandResultListener viewPageListener = new Command.OnCommandResultListener() {
		@Override
		public void onCommandResult(CommandResult result) {
			logUtil.dev("viewPageListener").show();
			switch (result.getResultType()) {
			case Success:
				String rtnStr = (String)result.getReturnObject();
				logUtil.dev("viewPageListener :" + rtnStr).show();
				contextStr = rtnStr;
				mHandler.sendEmptyMessage(1);
			break;
			case Failed:
				TGErrorUtil.showErrorTip(_selfAct,result);
			break;}
			centerView.hideLoading();
		}
	};
	
	@Override
	public void finish() {
		centerView.stopLoading();
		TGCache.getInstance().setAPIDoCenter(false);
		centerView.hideLoading();
        if(TGSDK.getInstance().getTGViewResult()!= null){
        	TGSDK.getInstance().getTGViewResult().onViewClose(TGSDK.TGViewType.TG_VIEW_CENTER);
        }
		super.finish();
	}
	
	public static void main(String[] args) {

	}
	
	public static class TGWebChromeClient extends WebChromeClient {  
	    public TGWebChromeClient() {}	    

	    /**
	     * Requests focus on each progress update so the page can take input without an extra tap.
	     */
	    public void onProgressChanged(WebView view, int newProgress) {
	    	super.onProgressChanged(view, newProgress);
	        view.requestFocus();
	    }
	    
	    /**
	     * Returning true tells the WebView the alert is handled, so no default dialog appears. The
	     * page stays blocked until the user confirms the TGDialog.
	     */
	    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
	    	new TGDialog(_selfAct, message, TGDialog.TGDialogType.CONFIRM_TIP, new TGDialog.OnTGDialogListener() {
				@Override
				public void confirm() {
					_selfAct.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							centerView.hideLoading();
							result.confirm();
							result.confirm();
						}
					});
				}
			}).show();
            return true;
	    }
	}
	
	public static class TGWebViewClient extends WebViewClient {
		@SuppressLint("DefaultLocale")
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			logUtil.dev("shouldOverrideUrlLoading : " + url).show();
	        if (url.startsWith("http://twgmp/?")) {
	        	if(url.endsWith("close")) {
	        		mHandler.sendEmptyMessage(99);
	        	}else if(url.endsWith("reload")){
	        		mHandler.sendEmptyMessage(98);
	        	}else {
	        		JSONObject jObj = TGHelper.getDicFromURL(url);
		        	if(jObj == null) {
		        		TGErrorUtil.showErrorTip(_selfAct,_selfAct.getString(TGErrorUtil.INVALID_OPERATION));
		        	}else {
		        		String sAction = TGStringUtil.getStrFromJsonObjByKey("action", jObj);
			        	// A missing or blank action gets the invalid-operation tip and is still
			        	// consumed.
			        	if (sAction == null || (sAction != null && "".equals(sAction.trim()))) {
			        		TGErrorUtil.showErrorTip(_selfAct,_selfAct.getString(TGErrorUtil.INVALID_OPERATION));
						}else {
							switch (CenterType.toCenterType(sAction.toUpperCase())) { 
			                	case DOINVITE:
			                		// Once the TGCache invite flag is set, later DOINVITE requests
			                		// return at once without inviting again.
			                		if(TGCache.getInstance().isAPIDoInvite()) return true;
			                		TGFacebook.getInstance().invite();
			                		TGCache.getInstance().setAPIDoInvite(true);
			                	break;
			                	case SHOWINVITE:
			                		showInviteView();
			                	break;
			                	case SHOWGIFT:
			                		showGiftView();
			                	break;
			                	case GETGIFT:
			                		getGift(TGStringUtil.getStrFromJsonObjByKey("code", jObj),TGStringUtil.getStrFromJsonObjByKey("giftId", jObj));
			                	break;
			                	case SHOWFEEDBACK:
			                		showFeedback();
			                	break;
			                	case TGLOGOUT:
			                		TGSDK.getInstance().logout();
			                		// Logs out of the SDK first, then closes the center through
			                		// the handler.
			                		mHandler.sendEmptyMessage(99);
                				break;
			                	case OPENURL:
			                		TGActivityTransform.openURL(TGStringUtil.getStrFromJsonObjByKey("urlStr", jObj),_selfAct);
                				break;
							}
						}
		        	}
	        	}
	            return true;
	        }
	        return false;
	    }
		
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			logUtil.dev("onPageStarted url:" + url).show();
			centerView.showLoading();
			// The first page start after openCenter clears backFlag and leaves the button hidden.
			// Every later navigation in the view shows it.
			if (backFlag) {
				backFlag = false;
			}else {
				if (backBtn != null) {
					backBtn.setVisibility(View.VISIBLE);
				}
			}
		}
		
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			logUtil.dev("onPageFinished url:" + url).show();
			centerView.hideLoading();
		}
		
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
	        logUtil.dev("onReceivedError").show();
	        // Swaps the failed page for the SDK error page and drops the loading indicator.
	        TGWebViewUtil.showErrorPage(_selfAct,view);
			centerView.hideLoading();
		}

		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			logUtil.dev("onLoadResource").show();
		}
		
		private void showInviteView() {	
        	centerView.showLoading();
        	Command cmd = new Command("ITGCenterModule","openShowInvite");
    		cmd.addOnCommandResultListener(viewPageListener);
    		CommandCenter.getInstance().sendCommandAsync(cmd);
		}
		
		private void showGiftView() {
        	centerView.showLoading();
        	Command cmd = new Command("ITGCenterModule","openShowGift");
    		cmd.addOnCommandResultListener(viewPageListener);
    		CommandCenter.getInstance().sendCommandAsync(cmd);
		}
		
		/**
		 * Maps the server code to a message. "0" means success and passes giftId to the invite
		 * result listener, if one is set. "201" means not enough invites and "202" means already
		 * claimed. Any other value, null included, gives invalid operation. For example, code
		 * "201" shows the not-enough message and makes no listener call. Confirming the dialog
		 * always reopens the root page.
		 */
		private void getGift(String code,String giftId) {
			int rtnCode = TGErrorUtil.INVALID_OPERATION;
			if ("0".equals(code)) {
				rtnCode = TGErrorUtil.GET_INVITE_SUCCESS;
				if (TGSDK.getInstance().getTGInviteResult() != null) {
					TGSDK.getInstance().getTGInviteResult().getGift(giftId);
				}
			}else if("201".equals(code)) {
				rtnCode = TGErrorUtil.GET_INVITE_NUM_NOT_ENOUGH;
			}else if("202".equals(code)) {
				rtnCode = TGErrorUtil.GET_INVITE_ALREADY_LIVE;
			}
			new TGDialog(_selfAct, _selfAct.getString(rtnCode),TGDialog.TGDialogType.CONFIRM_TIP, new TGDialog.OnTGDialogListener() {
				@Override
				public void confirm() {
					openCenter();
				}
			}).show();
			
		}
		
		private void showFeedback() {
        	centerView.showLoading();
        	Command cmd = new Command("ITGCenterModule","openFeedback");
    		cmd.addOnCommandResultListener(viewPageListener);
    		CommandCenter.getInstance().sendCommandAsync(cmd);
		}
	}
}
