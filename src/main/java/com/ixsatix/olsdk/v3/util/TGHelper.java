package com.ixsatix.olsdk.v3.util;

import com.ixsatix.olsdk.v3.api.TGSDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TGHelper {
	
	/**
	 * The test host set by TGSDK.setName, else the default host.
	 */
	public static String getHost() {
		if (TGSDK.getInstance().isTest()) {
			return TGSDK.getInstance().getHostName();
		}
		return ContextConfigure.TG_HOST;
	}
	
	/**
	 * Same as the three-argument form with no body.
	 */
	public static String getSignStr(String actionType, HashMap<String, String> headerMap) {
		return getSignStr(actionType, headerMap, null);
	}
	
	/**
	 * TG_SIGN: lower-case hex MD5 of actionType, then the header values in sorted key order, then
	 * the body, joined with no separator. A null value or body counts as "".
	 */
	public static String getSignStr(String actionType, HashMap<String, String> headerMap, String body) {
		StringBuilder sb = new StringBuilder();
		sb.append(actionType == null ? "" : actionType);
		if (headerMap != null) {
			// The TreeMap puts the values in key order, so the sign does not depend on HashMap
			// order. For example, action "x" with {"b":"2","a":"1"} hashes "x12".
			for (String value : new TreeMap<String, String>(headerMap).values()) {
				sb.append(value == null ? "" : value);
			}
		}
		sb.append(body == null ? "" : body);
		return TGSecurityUtil.md5Encode(sb.toString());
	}
	
	/**
	 * Maps each app id of the ids_for_business entries to the user's id in that app, as JSON text,
	 * e.g. {"<app id>":"<user id>"}. An entry without an id gets userId.
	 */
	public static String getFBDetailsByBusinessMap(JSONArray fbDetails, String userId) {
		JSONObject rtnObj = new JSONObject();
		for (int i = 0; i < fbDetails.length(); i++) {
			JSONObject entry = fbDetails.optJSONObject(i);
			JSONObject app = entry == null ? null : entry.optJSONObject("app");
			// Skips entries that are not objects, have no "app", or whose app id is missing or "",
			// since optString gives "" for a missing key.
			if (app == null || "".equals(app.optString("id"))) {
				continue;
			}
			try {
				// An app id that appears twice keeps the user id of the later entry.
				rtnObj.put(app.optString("id"), entry.optString("id", userId));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rtnObj.toString();
	}
	
	/**
	 * The query's keys and URL-decoded values, e.g. "http://twgmp/?action=openurl&url=a%2Fb" gives
	 * {"action":"openurl","url":"a/b"}. Null when the URL has no query.
	 */
	public static JSONObject getDicFromURL(String url) {
		int idx = url.indexOf('?');
		// A URL that ends in "?" has no query either.
		if (idx < 0 || idx == url.length() - 1) {
			return null;
		}
		JSONObject rtnObj = new JSONObject();
		for (String pair : url.substring(idx + 1).split("&")) {
			if ("".equals(pair)) {
				continue;
			}
			int eq = pair.indexOf('=');
			// A pair without "=" gives its whole text as the key, with value "". A repeated key
			// keeps its last value.
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : TGStringUtil.stringByDecodingURLFormat(pair.substring(eq + 1));
			try {
				rtnObj.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rtnObj;
	}
	
	/**
	 * Rounds dp times the screen density, e.g. 10 dp at density 1.5 gives 15 px. TGSDK must
	 * already hold a context.
	 */
	public static int dp2Px(int dp) {
		float density = TGSDK.getInstance().getCon().getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}
	
	/**
	 * The system language for the terms pages, "en" when there is none.
	 */
	public static String getSysLanConDefEn4Terms() {
		String lan = Locale.getDefault().getLanguage();
		return (lan == null || "".equals(lan)) ? "en" : lan;
	}
}
