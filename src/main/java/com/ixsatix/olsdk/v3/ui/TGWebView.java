/*
 * A WebView that manages its own loading overlay. Every constructor chains to the four-argument
 * one, which builds a Handler on the constructing thread. showLoading and hideLoading only send
 * messages 1 and 2, so overlay changes run on that thread's looper in the order requested, from
 * any calling thread. Message 1 creates the TGLoadingView on first use, adds it as a child,
 * scrolls to the top and shows it. Message 2 hides the overlay if it exists.
 */
package com.ixsatix.olsdk.v3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ixsatix.olsdk.v3.util.TGLogUtil;

public class TGWebView extends WebView {
	
	private final static TGLogUtil logUtil = new TGLogUtil(TGWebView.class);
	
	private TGWebView _tgWebView;
    private Handler mHandler;
    private TGLoadingView _tgLoadingView;

	public TGWebView(Context context) {
		this(context, null);
		logUtil.dev("TGWebView(Context context)").show();
	}
	
	public TGWebView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.webViewStyle);
		logUtil.dev("TGWebView(Context context, AttributeSet attrs)").show();
	}
	
	public TGWebView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, false);
		logUtil.dev("TGWebView(Context context, AttributeSet attrs, int defStyle)").show();
	}
	
	@SuppressLint("HandlerLeak")
	public TGWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		logUtil.dev("TGWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing)").show();
		computeScroll();
		_tgWebView = this;
		
	    // The Handler binds to the looper of the thread running the constructor, so that thread
	    // needs a looper.
	    mHandler = new Handler() {  
            public void handleMessage(Message msg) {   
                   switch (msg.what) {   
                   case 1:
                	   logUtil.dev("handleMessage 1").show();
                	   if(_tgLoadingView == null){
                		   // The overlay takes the web view's layout params width and height, so
                		   // the view needs layout params by the first showLoading.
                		   _tgLoadingView = new TGLoadingView(getContext(), new RelativeLayout.LayoutParams(getLayoutParams().width, getLayoutParams().height));
                		   _tgWebView.addView(_tgLoadingView);
                		   _tgLoadingView.setVisibility(GONE);
                	   }
                	   
                	   // The overlay sits at the content origin, so scrolling to the top brings it
                	   // into view.
                	   _tgWebView.scrollTo(0, 0);
        			   if (_tgLoadingView != null)
        				   _tgLoadingView.setVisibility(VISIBLE);     
                	   break;
                   case 2:
                	   // A hide that arrives before any show finds no overlay and does nothing.
                	   if (_tgLoadingView != null){
                		   logUtil.dev("hideLoading1").show();
                		   _tgLoadingView.setVisibility(GONE);
                	   }
                	   break;
                   }   
                 
                   super.handleMessage(msg);   
            }   
      }; 
	}

    public void showLoading() {
    	logUtil.dev("showLoading").show();
    	mHandler.sendEmptyMessage(1);
    }

    public void hideLoading() { 
    	logUtil.dev("hideLoading").show();
    	mHandler.sendEmptyMessage(2);
    }
}
