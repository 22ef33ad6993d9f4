/*
 * Keeps the SDK's small persistent state in the private SharedPreferences file TGConf: the last
 * logged-in user, a list of remembered accounts, a user-terms flag, per-day markers for ads and
 * the dashboard, and a saved drop-zone position. Every read and write opens the file through
 * TGSDK.getInstance().getAct(), so the SDK must hold an activity before any call. Values are
 * stored as strings, JSON text or one boolean and written with commit, so they are on disk when
 * the call returns. The account list is kept newest first and capped at 10 entries by both
 * addAccount and delAccount.
 */
package com.ixsatix.olsdk.v3.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Point;

import com.ixsatix.olsdk.v3.api.TGSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TGSharedPreferencesUtil {
	
	private static final TGLogUtil logUtil = new TGLogUtil(TGSharedPreferencesUtil.class);
	
	private static final String CONF_NAME = "TGConf";
	private static final String TG_LAST_USER = "TGLastLoginUser";
	private static final String TG_ACCOUNT_LIST = "TGAccountList";
	private static final String TG_ADS_SHOW_TIME = "TGAdsShowTime";
	private static final String TG_FLAG_USER_TERMS = "TGFlagUserTerms";
	private static final String TG_DASHBOARD_SHOW_TIME = "TGDashboardShowTime";
	private static final String TG_DROPZONE_LOCATION = "TGDropzoneLocation";
	
	/**
	 * Shared by all string-valued keys; commit writes synchronously on the calling thread.
	 */
	static void writeSharedPreferences(String key, String value){
		SharedPreferences.Editor editor = TGSDK.getInstance().getAct().getSharedPreferences(CONF_NAME, Activity.MODE_PRIVATE).edit();  
		editor.putString(key, value);  
		editor.commit();  
	}
	  
	/**
	 * Returns "" for a missing key, which callers treat as nothing stored.
	 */
	static String readSharedPreferences(String key){
		SharedPreferences sp = TGSDK.getInstance().getAct().getSharedPreferences(CONF_NAME, Activity.MODE_PRIVATE);  
		return sp.getString(key, "");  
	}

	static void writeSharedPreferences(String key, boolean value){
		SharedPreferences.Editor editor = TGSDK.getInstance().getAct().getSharedPreferences(CONF_NAME, Activity.MODE_PRIVATE).edit();  
		editor.putBoolean(key, value);  
		editor.commit();
	}
	  
	static boolean readSharedPreferences(String key, boolean defBoolean){
		SharedPreferences sp = TGSDK.getInstance().getAct().getSharedPreferences(CONF_NAME, Activity.MODE_PRIVATE);  
		return sp.getBoolean(key, defBoolean);  
	}
	
	/**
	 * Removes every key in TGConf, including the account list and all flags.
	 */
	public static void clearSharedPreferences(){
		SharedPreferences.Editor editor = TGSDK.getInstance().getAct().getSharedPreferences(CONF_NAME, Activity.MODE_PRIVATE).edit();  
		editor.clear().commit();
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//	User Action
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static void putLastUser() {
		// Stores the cached last login user as JSON text, replacing any earlier value.
		TGSharedPreferencesUtil.writeSharedPreferences(TGSharedPreferencesUtil.TG_LAST_USER, TGCache.getInstance().getLastLoginUser().toString());
	}
	public static JSONObject getLastUser() throws JSONException {
		String lastUserStr = TGSharedPreferencesUtil.readSharedPreferences(TGSharedPreferencesUtil.TG_LAST_USER);
		// An unset value gives an empty object; stored text that is not valid JSON throws
		// JSONException.
		return (lastUserStr == null || "".equals(lastUserStr)) ? new JSONObject() : new JSONObject(lastUserStr);
	}
	public static void removeLastUser() {
		TGSDK.getInstance().getAct().getSharedPreferences(CONF_NAME, Activity.MODE_PRIVATE).edit().remove(TG_LAST_USER).commit();
	}
	
	public static JSONArray getAccountList() throws JSONException {
		String accountsListStr = TGSharedPreferencesUtil.readSharedPreferences(TGSharedPreferencesUtil.TG_ACCOUNT_LIST);
		return (accountsListStr == null || "".equals(accountsListStr)) ? new JSONArray() : new JSONArray(accountsListStr);
	}
	/**
	 * Records the cached last login user as the last user and merges it into the account list,
	 * dropping duplicates, sorting by loginTime and keeping 10.
	 */
	public static void addAccount() throws JSONException {
		JSONObject jobj = TGCache.getInstance().getLastLoginUser();
		// opt returns the raw value, so only a platformtype stored as the empty string stops the
		// update; a missing key gives null and passes.
		if (!"".equals(jobj.opt("platformtype"))) { // 已经登录成功	
			// 更新"last_user"
			putLastUser();
			// 更新账户列表
			if (ContextConfigure.TGLoginType.GUEST.getType().equals(jobj.optString("platformtype"))) {
				return;	// 游客用户无法添加到账户列表	
			}
			String accountsListStr = TGSharedPreferencesUtil.readSharedPreferences(TGSharedPreferencesUtil.TG_ACCOUNT_LIST);
			JSONArray accountsArr = null;
			if (accountsListStr == null || "".equals(accountsListStr)) {
				accountsArr = null;
			} else {
				accountsArr = new JSONArray(accountsListStr);
			}
			boolean isFBAccountFlag = false;
			if (ContextConfigure.TGLoginType.FACEBOOK.getType().equals(jobj.optString("platformtype"))) {
				isFBAccountFlag = true;
			}
			List<JSONObject> accountsList = new ArrayList<JSONObject>();
			if (accountsArr != null) {
				for (int i = 0; i < accountsArr.length(); i++) {
					// 是Facebook类型并且是同一个,  或是 手机或邮箱类型的相同账户
					if ((ContextConfigure.TGLoginType.FACEBOOK.getType().equals(accountsArr.getJSONObject(i).optString("platformtype"))) && isFBAccountFlag) {
						continue;	// FB账户只允许有一个生效账号
					} else if (jobj.optString("username").equals(accountsArr.getJSONObject(i).optString("username"))) {
						continue;	// 保证相同的用户名在列表中只有一个账户记录
					}
					accountsList.add(accountsArr.getJSONObject(i));
				}
			}
			accountsList.add(jobj);
			// 按照登录时间排序
			Collections.sort(accountsList, new Comparator<JSONObject>() {

				@Override
				public int compare(JSONObject o1, JSONObject o2) {
					// Sorts in descending order by plain string comparison of loginTime, so the
					// list is newest first only when the strings sort like the times; "9" would
					// come before "10".
					return o2.optString("loginTime").compareTo(o1.optString("loginTime"));
				}
				
			});
			// 只保存前10个
			JSONArray saveAccounts = new JSONArray();
			// Keeps the 10 entries with the greatest loginTime; the new account is dropped as well
			// if it falls outside them.
			for (int i = 0; null != accountsList && i < accountsList.size() && i < 10; i++) {
				saveAccounts.put(accountsList.get(i));
			}
			TGSharedPreferencesUtil.writeSharedPreferences(TG_ACCOUNT_LIST, saveAccounts.toString());
		}
	}
	
	public static void delAccount(String username) throws JSONException {
		// A null or blank username leaves the stored list untouched.
		if(username == null || (username != null && "".equals(username.trim()))) {
			return;	
		}
		String accountsListStr = TGSharedPreferencesUtil.readSharedPreferences(TGSharedPreferencesUtil.TG_ACCOUNT_LIST);
		JSONArray accountsArr = null;
		if (accountsListStr == null || "".equals(accountsListStr)) {
			accountsArr = null;
		} else {
			accountsArr = new JSONArray(accountsListStr);
		}
		List<JSONObject> accountsList = new ArrayList<JSONObject>();
		// 如果不是 需要删除账号, 加入到队列中
		if (accountsArr != null) {
			for (int i = 0; i < accountsArr.length(); i++) {
				// Removes every entry with this username; if nothing was stored, an empty array
				// "[]" is written.
				if (username.equals(accountsArr.getJSONObject(i).optString("username"))) {
					continue;
				}
				accountsList.add(accountsArr.getJSONObject(i));
			}
		}
		// 只保存前10个
		JSONArray saveAccounts = new JSONArray();
		// The list cannot grow in this method, so the cap of 10 only matters if more than 10 were
		// already stored.
		for (int i = 0; null != accountsList && i < accountsList.size() && i < 10; i++) {
			saveAccounts.put(accountsList.get(i));
		}
		TGSharedPreferencesUtil.writeSharedPreferences(TG_ACCOUNT_LIST, saveAccounts.toString());
	}
	
	/**
	 * True until flagUserTerms has stored true; within this class only clearSharedPreferences
	 * resets it.
	 */
	public static boolean isShowUserTerms() {
		return !TGSharedPreferencesUtil.readSharedPreferences(TGSharedPreferencesUtil.TG_FLAG_USER_TERMS, false);
	}
	public static void flagUserTerms() {
		TGSharedPreferencesUtil.writeSharedPreferences(TGSharedPreferencesUtil.TG_FLAG_USER_TERMS, true);
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//	Advertisement Action
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@SuppressLint("SimpleDateFormat")
	public static boolean isShowAds() {
		// Compares today's date as yyyy-MM-dd in the device's default time zone with the date
		// saved by flagAds, so it is true on each new local day until flagAds runs; with nothing
		// saved, the comparison fails and the result is true.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");     
		Date curDate =  new Date(System.currentTimeMillis()); 
		String dateStr = formatter.format(curDate);
		String lastDate = TGSharedPreferencesUtil.readSharedPreferences(TGSharedPreferencesUtil.TG_ADS_SHOW_TIME);
		logUtil.dev("isShowAds curr : " + dateStr).show();
		logUtil.dev("isShowAds last : " + lastDate).show();
		return !dateStr.equals(lastDate);
	}
	
	@SuppressLint("SimpleDateFormat")
	public static boolean isShowDashboard() {
		// Same per-day rule as isShowAds, using the date saved by flagDashboard.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");     
		Date curDate =  new Date(System.currentTimeMillis()); 
		String dateStr = formatter.format(curDate);
		String lastDate = TGSharedPreferencesUtil.readSharedPreferences(TGSharedPreferencesUtil.TG_DASHBOARD_SHOW_TIME);
		logUtil.dev("isShowDashboard curr : " + dateStr).show();
		logUtil.dev("isShowDashboard last : " + lastDate).show();
		return !dateStr.equals(lastDate);
	}
	
	@SuppressLint("SimpleDateFormat")
	public static void flagAds() {
		// Saves today's date in the same yyyy-MM-dd form, so isShowAds returns false for the rest
		// of that local day.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");     
		Date curDate =  new Date(System.currentTimeMillis()); 
		String dateStr = formatter.format(curDate);
		logUtil.dev("isShowAds flagAds : " + dateStr).show();
		TGSharedPreferencesUtil.writeSharedPreferences(TGSharedPreferencesUtil.TG_ADS_SHOW_TIME, dateStr);
	}
	
	@SuppressLint("SimpleDateFormat")
	public static void flagDashboard() {
		// Marks the dashboard as shown for today in the same form.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");     
		Date curDate =  new Date(System.currentTimeMillis()); 
		String dateStr = formatter.format(curDate);
		logUtil.dev("flagDashboard flagAds : " + dateStr).show();
		TGSharedPreferencesUtil.writeSharedPreferences(TGSharedPreferencesUtil.TG_DASHBOARD_SHOW_TIME, dateStr);
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//	Dropzone Position Util
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static void setDropzoneLocation(Point point) {
		logUtil.dev("setDropzoneLocation :" + point.x + ", " + point.y).show();
		// Stores the point as JSON with keys x and y; put with an int and a non-null key does not
		// fail here, so the catch only logs.
		JSONObject dzLocJobj = new JSONObject();
		try {
			dzLocJobj.put("x", point.x);
			dzLocJobj.put("y", point.y);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		logUtil.dev("setDropzoneLocation JSON:" + dzLocJobj.toString()).show();
		writeSharedPreferences(TG_DROPZONE_LOCATION, dzLocJobj.toString());
	}
	
	public static Point getDropzoneLocation() {
		logUtil.dev("getDropzoneLocation").show();
		String pointStr = readSharedPreferences(TG_DROPZONE_LOCATION);
		logUtil.dev("getDropzoneLocation JSON: " + pointStr).show();
		// Falls back to (0, 0) when nothing is stored, the text is not JSON, a coordinate is
		// missing, or either coordinate is negative; for {"x":-5,"y":40} the result is (0, 0), not
		// (0, 40).
		Point point = new Point(0, 0);
		try {
			JSONObject dzLocJobj = new JSONObject(pointStr);
			logUtil.dev("getDropzoneLocation try").show();
			if(dzLocJobj != null) {
				logUtil.dev("getDropzoneLocation != null").show();
				int xInt = dzLocJobj.getInt("x");
				int yInt = dzLocJobj.getInt("y");
				if(xInt >= 0 && yInt >= 0) {
					point.set(xInt, yInt);	
					logUtil.dev("getDropzoneLocation :" + point.x + ", " + point.y).show();
				}
			}
		} catch (Exception e) {
			// no stored location: keep (0, 0)
		}
		return point;
	}
	
	public static void main(String[] args) {
		
	}
}
