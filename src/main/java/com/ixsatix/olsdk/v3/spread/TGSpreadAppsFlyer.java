/*
 * Sets up AppsFlyer from the dev key in the app's manifest meta-data, then forwards registration,
 * login and purchase events to AppsFlyerLib. init stores the key, registers it and calls
 * sendTracking with the application context. Each event method checks the shared isInit flag and
 * only logs when setup has not finished, so events sent before a successful init are dropped, not
 * queued.
 */
package com.ixsatix.olsdk.v3.spread;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.appsflyer.AppsFlyerLib;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.TGLogUtil;

public class TGSpreadAppsFlyer {
	
	private final static TGLogUtil logUtil=new TGLogUtil(TGSpreadAppsFlyer.class);
	private static TGSpreadAppsFlyer instance=new TGSpreadAppsFlyer();
	
	public static final String AF_KEY_PROPERTY = "com.appsflyer.sdk.DevKey";
	
	public static TGSpreadAppsFlyer getInstance(){
		return instance;
	}
	
	private Context appContext;
	private String afAppKey;
	/**
	 * Static, and set only at the end of a complete init, so any early return leaves the wrapper
	 * off and a later init call can retry.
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
			// A key found by an earlier attempt is kept. Android stores an all-digit meta-data
			// value as an Integer, so 12345 becomes "12345"; any other type leaves the key null.
			if(afAppKey==null){
				Object afAppKeyObj= ai.metaData.get(AF_KEY_PROPERTY);
				if(afAppKeyObj instanceof String){
					afAppKey=(String)afAppKeyObj;
				}else if(afAppKeyObj instanceof Integer){
					afAppKey=afAppKeyObj.toString();
				}
			}
			if(afAppKey==null){
				logUtil.error(" Not conf appsflyer_Id.").show();
				return;
			}
		}else{
			logUtil.error(" Not conf meta data.").show();
			return;
		}
		
		AppsFlyerLib.setAppsFlyerKey(afAppKey);
		AppsFlyerLib.sendTracking(appContext);
		
		isInit = true;
		
	}
	
	public void gameRoleRegister(String gameRoleId) {
		
		logUtil.dev("gameRoleRegister").show();
		
		if (!isInit) {
			logUtil.dev("gameRoleRegister not init").show();
			return;
		}
		
		AppsFlyerLib.sendTrackingWithEvent(appContext, "registration", gameRoleId);		
	}

	public void gameRoleLogin(String gameRoleId) {
		
		logUtil.dev("gameRoleLogin").show();
		
		if (!isInit) {
			logUtil.dev("gameRoleLogin not init").show();
			return;
		}
		
		AppsFlyerLib.sendTrackingWithEvent(appContext, "login", gameRoleId);
	}

	public void productSucc(Float price 
	) {

		logUtil.dev("productSucc").show();
		
		if (!isInit) {
			logUtil.dev("productSucc not init").show();
			return;
		}
		
		// The price is sent as its decimal text, e.g. 4.99f gives "4.99".
		AppsFlyerLib.sendTrackingWithEvent(appContext, "af_af_revenue", price.toString());
		
	}
}
