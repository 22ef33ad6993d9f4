/*
 * Forwards each game event and lifecycle call to the Nanigans, Chartboost, AppsFlyer and Facebook
 * wrappers, each of them a singleton. Every wrapper drops calls until its own init has succeeded,
 * so init must run before anything else. A wrapper whose manifest keys are missing stays off while
 * the others still receive events.
 */
package com.ixsatix.olsdk.v3.spread;

import com.ixsatix.olsdk.v3.util.TGLogUtil;

public class TGSpread {

	private final static TGLogUtil logUtil=new TGLogUtil(TGSpread.class);
	private static TGSpread instance=new TGSpread();

	public static TGSpread getInstance(){
		return instance;
	}
	
	/**
	 * Each wrapper reads its own meta-data keys and returns early once set up, so calling init
	 * again does not set anything up twice.
	 */
	public void init() {
		logUtil.dev("init").show();
		
		TGSpreadNanigans.getInstance().init();
		TGSpreadChartboost.getInstance().init();
		TGSpreadAppsFlyer.getInstance().init();
		TGSpreadFacebook.getInstance().init();
	}

	
	public void gameRoleRegister(String gameRoleId) {
		logUtil.dev("gameRoleRegister").show();
		
		TGSpreadNanigans.getInstance().gameRoleRegister(gameRoleId);
		TGSpreadAppsFlyer.getInstance().gameRoleRegister(gameRoleId);
		TGSpreadFacebook.getInstance().gameRoleRegister(gameRoleId);
	}

	public void gameRoleLogin(String gameRoleId) {
		logUtil.dev("gameRoleLogin").show();
		
		TGSpreadNanigans.getInstance().gameRoleLogin(gameRoleId);
		TGSpreadAppsFlyer.getInstance().gameRoleLogin(gameRoleId);
		TGSpreadFacebook.getInstance().gameRoleLogin(gameRoleId);
	}

	/**
	 * AppsFlyer gets only the price, while Nanigans and Facebook also get the product id and
	 * quantity.
	 */
	public void productSucc(
			  Float price, 
			  String productId, 
			  Double quantity 
			) {
		logUtil.dev("productSucc").show();
		
		TGSpreadNanigans.getInstance().productSucc(price, productId, quantity);
		TGSpreadAppsFlyer.getInstance().productSucc(price);
		TGSpreadFacebook.getInstance().productSucc(price, productId, quantity);
	}

	
	/**
	 * Only Chartboost takes start; pause and resume also reach Facebook, and destroy reaches
	 * Nanigans and Chartboost.
	 */
	public void onStart() {

		logUtil.dev("onStart").show();
		
		TGSpreadChartboost.getInstance().onStart();
	}

	public void onPause() {

		logUtil.dev("onPause").show();
		
		TGSpreadChartboost.getInstance().onPause();
		TGSpreadFacebook.getInstance().onPause();
	}

	public void onResume() {

		logUtil.dev("onResume").show();
		
		TGSpreadChartboost.getInstance().onResume();
		TGSpreadFacebook.getInstance().onResume();
	}

	public void onDestroy() {

		logUtil.dev("onDestroy").show();
		
		TGSpreadNanigans.getInstance().onDestroy();
		TGSpreadChartboost.getInstance().onDestroy();
	}
	
}
