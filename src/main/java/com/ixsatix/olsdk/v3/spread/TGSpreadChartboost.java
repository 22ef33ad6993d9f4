/*
 * Starts Chartboost from the app id and signature in the manifest meta-data and forwards the host
 * activity's start, pause, resume and destroy to it. init must succeed first: each lifecycle
 * method checks the static isInit flag and only logs when it is false. Every Chartboost call takes
 * the activity from TGSDK, while the meta-data is read through the application context.
 */
package com.ixsatix.olsdk.v3.spread;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.TGLogUtil;

public class TGSpreadChartboost {
	
	private final static TGLogUtil logUtil=new TGLogUtil(TGSpreadChartboost.class);
	private static TGSpreadChartboost instance=new TGSpreadChartboost();
	
	public static final String CHTB_APP_ID_PROPERTY = "com.chartboost.sdk.ApplicationId";
	public static final String CHTB_SIGNATURE_PROPERTY = "com.chartboost.sdk.Signature";
	
	public static TGSpreadChartboost getInstance(){
		return instance;
	}
	
	private Context appContext;
	private String chtbAppId;
	private String chtbSignature;
	/**
	 * Raised only after Chartboost has been started, so any early return in init leaves every
	 * lifecycle forward inactive.
	 */
	private static boolean isInit = false;
	
	public void init() {
		
		logUtil.dev(" init.").show();
		
		if (isInit) {
			logUtil.dev(" is always init.").show();
			return;
		}
		
		appContext=TGSDK.getInstance().getCon().getApplicationContext();
		if(appContext==null){
			logUtil.error(" Not init.").show();
			return;
		}
		
		ApplicationInfo ai;
		try {
			ai = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		
		if(ai!=null&&ai.metaData!=null){
			// Both the app id and the signature are required. Each may be a String or an Integer,
			// e.g. 4242 becomes "4242", and a value found on an earlier attempt is not read again.
			if(chtbAppId==null){
				Object chtbAppIdObj= ai.metaData.get(CHTB_APP_ID_PROPERTY);
				if(chtbAppIdObj instanceof String){
					chtbAppId=(String)chtbAppIdObj;
				}else if(chtbAppIdObj instanceof Integer){
					chtbAppId=chtbAppIdObj.toString();
				}
			}
			if(chtbAppId==null){
				logUtil.error(" Not conf fb_id.").show();
				return;
			}
			
			if(chtbSignature==null){
				Object chtbSignatureObj= ai.metaData.get(CHTB_SIGNATURE_PROPERTY);
				if(chtbSignatureObj instanceof String){
					chtbSignature=(String)chtbSignatureObj;
				}else if(chtbSignatureObj instanceof Integer){
					chtbSignature=chtbSignatureObj.toString();
				}
			}
			if(chtbSignature==null){
				logUtil.error(" Not conf chtbSignature.").show();
				return;
			}
		}else{
			logUtil.error(" Not conf meta data.").show();
			return;
		}
		
		// startWithAppId comes before onCreate, and the flag is set only after both, so no
		// lifecycle forward can reach Chartboost before it has started.
		Chartboost.startWithAppId(
				TGSDK.getInstance().getAct(), 
				chtbAppId, 
				chtbSignature);
		// Turns on Chartboost's most verbose logging for every build.
		Chartboost.setLoggingLevel(CBLogging.Level.ALL);
		Chartboost.onCreate(TGSDK.getInstance().getAct());
		
		isInit = true;
		
	}
	
	/**
	 * Each lifecycle forward passes the activity that TGSDK currently returns, which should be the
	 * one Chartboost was started with.
	 */
	public void onStart() {
		
		logUtil.dev("onStart").show();
		
		if (!isInit) {
			logUtil.dev("onStart not init").show();
			return;
		}
		
		Chartboost.onStart(TGSDK.getInstance().getAct());
	}
	
	public void onPause() {
		
		logUtil.dev("onPause").show();
		
		if (!isInit) {
			logUtil.dev("onPause not init").show();
			return;
		}
		
		Chartboost.onPause(TGSDK.getInstance().getAct());
	}

	public void onResume() {
		
		logUtil.dev("onResume").show();
		
		if (!isInit) {
			logUtil.dev("onResume not init").show();
			return;
		}
		
		Chartboost.onResume(TGSDK.getInstance().getAct());
	}

	public void onDestroy() {
		
		logUtil.dev("onDestroy").show();
		
		if (!isInit) {
			logUtil.dev("onDestroy not init").show();
			return;
		}
		
		Chartboost.onDestroy(TGSDK.getInstance().getAct());
	}
}
