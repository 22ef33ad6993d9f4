/*
 * Applies shared WebView settings and loads a bundled HTML error page into a WebView.
 */
package com.ixsatix.olsdk.v3.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixsatix.olsdk.v3.R;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class TGWebViewUtil {
	@SuppressLint("SetJavaScriptEnabled")
	public static void configDefaultWebView(WebView wv) {
		// Passing true also deletes cached files on disk, not only the in-memory cache.
		wv.clearCache(true);
		wv.setVerticalScrollBarEnabled(false);
        wv.setHorizontalScrollBarEnabled(false);
        wv.requestFocus(View.FOCUS_UP);  
        wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        
        WebSettings webSettings = wv.getSettings();  
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        
        webSettings.setAppCacheEnabled(true);
        // Limits the application cache to 8192 bytes.
        webSettings.setAppCacheMaxSize(1024 * 8);
        // Cached content is used even when it has expired, and the network only when nothing is
        // cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	}
	
	public static void showErrorPage(Activity act, WebView view) {
        String errorPageHtml;
        String encoding = "utf-8";
        try (InputStream raw = act.getResources().openRawResource(R.raw.tg_error_page)) {
            // IOUtils.toString without a charset decodes with the platform default, while
            // loadDataWithBaseURL is told the text is utf-8.
            errorPageHtml = IOUtils.toString(raw);
        } catch (Exception ex) {
            ex.printStackTrace();
            // On a read failure the WebView is left as it was.
            return;
        }
        view.loadDataWithBaseURL(null, errorPageHtml, "text/html", encoding, null);
	}
	
	public static void main(String[] args) {
		
	}
	

}
