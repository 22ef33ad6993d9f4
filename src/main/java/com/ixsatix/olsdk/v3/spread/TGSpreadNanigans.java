/*
 * Feeds Nanigans with app launch, registration, login, purchase and destroy events through
 * NanigansEventManager. init needs two ids from the manifest meta-data: the Facebook app id, read
 * under the same key as the Facebook wrapper, and a numeric Nanigans id. Only when both are
 * present does init configure the manager and track the launch. Later calls check the static
 * isInit flag and only log when it is false.
 */
package com.ixsatix.olsdk.v3.spread;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.nanigans.android.sdk.NanigansEventManager;
import com.nanigans.android.sdk.NanigansEventParameter;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.TGLogUtil;

public class TGSpreadNanigans {

	private final static TGLogUtil logUtil = new TGLogUtil(
			TGSpreadNanigans.class);
	private static TGSpreadNanigans instance = new TGSpreadNanigans();

	/**
	 * Shared with the Facebook wrapper, so one manifest entry serves both.
	 */
	public static final String FB_APP_ID_PROPERTY = "com.facebook.sdk.ApplicationId";
	public static final String NAN_APP_ID_PROPERTY = "com.nanigans.sdk.ApplicationId";

	public static TGSpreadNanigans getInstance() {
		return instance;
	}

	private Context appContext;
	private String fbAppId;
	private Integer nanId;
	/**
	 * Static, so it holds across calls to the single instance.
	 */
	private static boolean isInit = false;

	public void init() {

		logUtil.dev(" init.").show();

		if (isInit) {
			logUtil.dev(" is always init.").show();
			return;
		}

		appContext = TGSDK.getInstance().getCon().getApplicationContext();
		if (appContext == null) {
			logUtil.error(" Not init.").show();
			return;
		}

		ApplicationInfo ai;
		try {
			ai = appContext.getPackageManager().getApplicationInfo(
					appContext.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}

		if (ai != null && ai.metaData != null) {
			if (fbAppId == null) {
				Object fbAppIdObj = ai.metaData.get(FB_APP_ID_PROPERTY);
				if (fbAppIdObj instanceof String) {
					fbAppId = (String) fbAppIdObj;
				} else if (fbAppIdObj instanceof Integer) {
					fbAppId = fbAppIdObj.toString();
				}
			}
			if (fbAppId == null) {
				logUtil.error(" Not conf fb_id.").show();
				return;
			}

			// An Integer is used as is, and a digit string is parsed, e.g. "678" gives 678. Any
			// other type leaves the id null.
			if (nanId == null) {
				Object nanAppIdObj = ai.metaData.get(NAN_APP_ID_PROPERTY);
				if (nanAppIdObj instanceof Integer) {
					nanId = (Integer) nanAppIdObj;
				} else if (nanAppIdObj instanceof String) {
					// A non-numeric string leaves nanId null, so only Nanigans stays off.
					try {
						nanId = Integer.parseInt(nanAppIdObj.toString());
					} catch (NumberFormatException e) {
						nanId = null;
					}
				}
			}
			if (nanId == null) {
				logUtil.error(" Not conf nan_id.").show();
				return;
			}
		} else {
			logUtil.error(" Not conf meta data.").show();
			return;
		}

		// The flag is raised before the manager is configured, so a second init returns before
		// onActivityCreate or trackAppLaunch can run again.
		isInit = true;

		// Debug mode follows TGSDK's test setting.
		NanigansEventManager.getInstance().setDebug(TGSDK.getInstance().isTest());
		NanigansEventManager.getInstance().onActivityCreate(appContext, fbAppId, nanId);

		NanigansEventManager.getInstance().trackAppLaunch();

	}

	public void gameRoleRegister(String gameRoleId) {

		logUtil.dev("gameRoleRegister").show();

		if (!isInit) {
			logUtil.dev("gameRoleRegister not init").show();
			return;
		}

		// The user id is set before tracking, so the registration is tied to the role id.
		NanigansEventManager.getInstance().setUserId(gameRoleId);

		NanigansEventManager.getInstance().trackUserRegistration(gameRoleId);

	}

	public void gameRoleLogin(String gameRoleId) {

		logUtil.dev("gameRoleLogin").show();

		if (!isInit) {
			logUtil.dev("gameRoleLogin not init").show();
			return;
		}

		NanigansEventManager.getInstance().setUserId(gameRoleId);

		NanigansEventManager.getInstance().trackUserLogin(gameRoleId);

		// Each login also records a VISIT event named "dau" that carries the role id as user_id.
		NanigansEventManager.getInstance().trackNanigansEvent(NanigansEventManager.TYPE.VISIT,
				"dau", new NanigansEventParameter("user_id", gameRoleId));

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

		// Price, product id and quantity pass through unchanged; the caller's Float and Double are
		// handed straight to trackPurchase.
		NanigansEventManager.getInstance().trackPurchase(price, productId,
				quantity);
	}

	public void onDestroy() {

		logUtil.dev("onDestroy").show();

		if (!isInit) {
			logUtil.dev("onDestroy not init").show();
			return;
		}

		// Releases the manager only if init succeeded, which matches the guard on every other
		// call.
		NanigansEventManager.getInstance().onDestroy();
	}
}
