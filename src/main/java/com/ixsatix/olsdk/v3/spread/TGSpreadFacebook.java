/*
 * Connects Facebook app events: it activates the app with the id from the manifest meta-data and
 * creates a logger for registration, login and purchase events. Pause and resume deactivate and
 * reactivate the app. Every public method except init checks the static isInit flag, which is set
 * only after the logger exists, so until setup succeeds the logger is never touched.
 */
package com.ixsatix.olsdk.v3.spread;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.TGLogUtil;

public class TGSpreadFacebook {
	
	private final static TGLogUtil logUtil=new TGLogUtil(TGSpreadFacebook.class);
	private static TGSpreadFacebook instance=new TGSpreadFacebook();
	
	public static final String FB_APP_ID_PROPERTY = "com.facebook.sdk.ApplicationId";
	
	public static TGSpreadFacebook getInstance(){
		return instance;
	}
	
	private Context appContext;
	private String fbAppId;
	private static boolean isInit = false;
	
	/**
	 * Null until the end of init. The isInit checks keep the event methods from using it before
	 * then.
	 */
	AppEventsLogger appEventsLogger;
	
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
			// The id may be stored as a String or as an Integer (all-digit values), e.g. 1234
			// becomes "1234". Any other type leaves it null, and init stops.
			if(fbAppId==null){
				Object fbAppIdObj= ai.metaData.get(FB_APP_ID_PROPERTY);
				if(fbAppIdObj instanceof String){
					fbAppId=(String)fbAppIdObj;
				}else if(fbAppIdObj instanceof Integer){
					fbAppId=fbAppIdObj.toString();
				}
			}
			if(fbAppId==null){
				logUtil.error(" Not conf fb_id.").show();
				return;
			}
		}else{
			logUtil.error(" Not conf meta data.").show();
			return;
		}
		
		// Activation passes the id explicitly; onResume later relies on the SDK finding the id
		// itself.
		AppEventsLogger.activateApp(TGSDK.getInstance().getCon(), fbAppId);
		
		appEventsLogger = AppEventsLogger.newLogger(TGSDK.getInstance().getCon());
		
		isInit = true;
		
	}
	
	public void gameRoleRegister(String gameRoleId) {
		
		logUtil.dev("gameRoleRegister").show();
		
		if (!isInit) {
			logUtil.dev("gameRoleRegister not init").show();
			return;
		}
		
		Bundle parameters = new Bundle();
		parameters.putString("gameRoleId", gameRoleId);
		// Uses the SDK's standard registration event name with the role id as a parameter.
		appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
	}

	public void gameRoleLogin(String gameRoleId) {
		
		logUtil.dev("gameRoleLogin").show();
		
		if (!isInit) {
			logUtil.dev("gameRoleLogin not init").show();
			return;
		}
		
		Bundle parameters = new Bundle();
		parameters.putString("gameRoleId", gameRoleId);
		// Login has no standard constant here, so a custom event name is used, with the same role
		// id parameter as registration.
		appEventsLogger.logEvent("Facebook Login", parameters);
		
	}

	public void productSucc(
			  Float price,
			  String productId,
			  Double quantity 
			) {

		logUtil.dev("productSucc").show();
		
		if (!isInit) {
			logUtil.dev("productSucc not init").show();
			return;
		}
		
		// Only the price is logged, as the event value. Converting through its text gives 4.99 for
		// 4.99f rather than the widened 4.989999771118164.
		appEventsLogger.logEvent("Purchased", Double.parseDouble(price.toString()));
	}

	public void onPause() {

		logUtil.dev("onPause").show();
		
		if (!isInit) {
			logUtil.dev("onPause not init").show();
			return;
		}
		
		// Pause deactivates and resume reactivates, so the two calls must stay paired with the
		// host activity's lifecycle.
		AppEventsLogger.deactivateApp(TGSDK.getInstance().getCon());
	}

	public void onResume() {

		logUtil.dev("onResume").show();
		
		if (!isInit) {
			logUtil.dev("onResume not init").show();
			return;
		}
		
		AppEventsLogger.activateApp(TGSDK.getInstance().getCon() );
	}
	
	public static void main(String[] args) {
		
	}
}
