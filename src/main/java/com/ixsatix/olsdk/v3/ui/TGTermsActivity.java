/*
 * Terms screen with links to the terms-of-service and privacy-policy pages and an agree button.
 * Each link builds a URL from the host plus a language-specific path, opens it in
 * TGTermsDetailActivity, then finishes this screen by posting message 99 to the static Handler.
 * Agreeing records the acceptance in shared preferences and posts 99 and then 1, so the screen
 * closes and the SDK's beforeLogin continues the flow.
 */
package com.ixsatix.olsdk.v3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.TGHelper;
import com.ixsatix.olsdk.v3.util.TGLogUtil;
import com.ixsatix.olsdk.v3.util.TGSharedPreferencesUtil;

public class TGTermsActivity extends Activity {

	private static final TGLogUtil logUtil = new TGLogUtil(TGTermsActivity.class);
	
	/**
	 * Static so the static Handler can finish this screen; it is set in onCreate.
	 */
	private static Activity _selfAct;
	
	private void openTermServicePage(){
		
		logUtil.dev("openTermServicePage").show();
		
		String actionUrl = TGHelper.getHost();
		// The %s takes the language tag from getSysLanConDefEn4Terms, so a returned tag X yields
		// the path /views/html/terms/userTerms_X.html after the host.
		actionUrl += String.format("/views/html/terms/userTerms_%s.html", TGHelper.getSysLanConDefEn4Terms());
		logUtil.dev(actionUrl).show();
		Intent intent = new Intent(_selfAct,TGTermsDetailActivity.class);
		// The built URL is passed to the detail activity under the extra key actionUrl.
		intent.putExtra("actionUrl", actionUrl);
		startActivity(intent);
		
		mHandler.sendEmptyMessage(99);
	}
	
	private void openPrivacyPolicyPage(){
		
		logUtil.dev("openPrivacyPolicyPage").show();
		
		String actionUrl = TGHelper.getHost();
		actionUrl += String.format("/views/html/policy/privacyPolicy_%s.html", TGHelper.getSysLanConDefEn4Terms());
		logUtil.dev(actionUrl).show();
		Intent intent = new Intent(_selfAct,TGTermsDetailActivity.class);
		intent.putExtra("actionUrl", actionUrl);
		startActivity(intent);
		
		mHandler.sendEmptyMessage(99);
	}
	
	private void agreeTerms(){
		
		logUtil.dev("agreeTerms").show();
		
		// Acceptance is recorded before any message is posted, so it is saved before beforeLogin
		// runs.
		TGSharedPreferencesUtil.flagUserTerms();
		
		// Both messages go to the same Handler in this order, so the screen finishes first and the
		// login flow continues afterwards.
		mHandler.sendEmptyMessage(99);
		mHandler.sendEmptyMessage(1);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must come before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		_selfAct = this;
		
		this.setTheme(R.style.translucent);
		
		
		setContentView(R.layout.layout_tg_terms);

		/***
		 * 打开服务条款页面
		 */
		findViewById(R.id.termsServiceTV).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				openTermServicePage();
			}
		});
		
		findViewById(R.id.privacyPolicyTV).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				openPrivacyPolicyPage();
			}
		});

		findViewById(R.id.termsAgeeBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				agreeTerms();
			}
		});
	}
	
	
	@Override
	public void finish() {
		
		super.finish();
	}

	static Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case 1:
				
				//处理后续逻辑
				TGSDK.getInstance().beforeLogin();
				break;
			case 99:
				_selfAct.finish();
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
		
	};
	
	public static void main(String[] args) {
		
	}
	
}
