/*
 * Small string and JSON helpers for decoding, parsing and validating user input.
 */
package com.ixsatix.olsdk.v3.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class TGStringUtil {
	public static String stringByDecodingURLFormat(String url) {
		String rtnStr = "";
		try {
			// Returns "" only if utf-8 is unsupported; '+' decodes to a space.
			rtnStr = URLDecoder.decode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return rtnStr;
	}
	
	public static JSONObject getDicFromJstr(String jStr) {
		JSONObject rtnObj = null;
		try {
			// Returns null, not an empty object, when jStr is not valid JSON.
			rtnObj = new JSONObject(jStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rtnObj;
	}
	
	public static String getStrFromJsonObjByKey(String key, JSONObject jObj) {
		return jObj.optString(key);
	}
	
	public static boolean isEmptyJson(JSONObject jObj) {
		return jObj == null || "{}".equals(jObj.toString().trim());
	}
	
	public static boolean isStrMatchLen(String str) {
		// Length is counted after trimming: "  abcd  " has length 4 and fails, while lengths 5 to
		// 16 pass.
		return str.trim().length() >= 5 && str.trim().length() <= 16 ; 
	}
	
	public static boolean isStrEmpty(String str) {
		return  str == null || "".equals(str.trim());
	}
	
	public static boolean isStrMatchRegular(String str) {
		// Allows only ASCII letters and digits, and also matches the empty string.
		return str.matches("^[0-9a-zA-Z]{0,100}$");
	}
	
	public static boolean isStrMatchEmail(String str) {
		String regularExpression = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		return str.matches(regularExpression);
	}
	
	public static void main(String[] args) {
		
	}
}
