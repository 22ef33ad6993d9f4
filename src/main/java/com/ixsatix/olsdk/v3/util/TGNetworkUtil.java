/*
 * Sends HTTP requests built from a host, an action path and optional query parameters, adds the
 * SDK's identity headers and a TG_SIGN header, and returns the reply as text or parsed JSON. Every
 * overload passes into one of two six-argument methods that follow the same steps: build the URL,
 * open the connection, apply caller headers and then default headers, sign the action with the
 * default-header map and the JSON body, write the URL-encoded body, then read or only trigger the
 * response. Any failure along the way is reported as a TalentException with NETWORK_ERROR, and the
 * JSONObject overload also reports an unparsable reply that way.
 */
package com.ixsatix.olsdk.v3.util;

import com.bradavia.talentexception.TalentException;
import com.ixsatix.olsdk.v3.api.TGSDK;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TGNetworkUtil {
	
	private static final TGLogUtil logUtil = new TGLogUtil(TGNetworkUtil.class);
	
	/**
	 * Posts the JSON body with no query parameters or extra headers and parses the reply through
	 * the five-argument overload below.
	 */
	public static JSONObject sendRequest(String hostName, String actionType, JSONObject postData) throws TalentException {
		return TGNetworkUtil.sendRequest(hostName, actionType, null, postData, null);
	}
	
	public static JSONObject sendRequest(String hostName, String actionType, HashMap<String, Object> paramsMap, JSONObject postData, HashMap<String, String> addHeaders) throws TalentException {
		String resultStr = TGNetworkUtil.sendRequest(hostName, actionType, paramsMap, postData, addHeaders, "POST");
		try {
			JSONObject rtnObj = null;
			// An empty or whitespace-only reply, including one that is only the line separator
			// added by the reader loop, becomes an empty JSONObject instead of a parse error.
			if(resultStr == null || "".equals(resultStr.trim())) {
				rtnObj = new JSONObject();
			} else {
				rtnObj = new JSONObject(resultStr);
			}
			return rtnObj;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new TalentException("Network Error!", TGErrorUtil.NETWORK_ERROR);
		}
	}
	
	/**
	 * Posts with no query, body or extra headers and returns the raw reply text, including the
	 * line separators added by the reader loop.
	 */
	public static String sendRequest(String hostName, String actionType) throws TalentException {
		return TGNetworkUtil.sendRequest(hostName, actionType, null, null, null, "POST");
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//	Header Util
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static HashMap<String, String> addHeader(HttpURLConnection connection, HashMap<String, String> addMap) {
		if(addMap == null) {
			addMap = new HashMap<String, String>();
		}
		for(Iterator<Map.Entry<String, String>> iter = addMap.entrySet().iterator(); iter.hasNext(); ) {
			Map.Entry<String, String> entry = iter.next();
			connection.setRequestProperty(entry.getKey(), entry.getValue());
		}
		// Default headers are applied after the caller's, so a caller header with the same name is
		// replaced; the returned signing map holds only the defaults, so caller headers are sent
		// but not signed.
		return TGNetworkUtil.setDefaultHeader(connection, new HashMap<String, String>());
	}
	/**
	 * Sets the fixed HTTP headers and returns the map of TG_ identity headers used for signing;
	 * Content-Type, Charset and Accept-Language are sent but left out of that map. Each TGSDK and
	 * device value is read twice, once for the connection and once for the map.
	 */
	public static HashMap<String, String> setDefaultHeader(HttpURLConnection connection, HashMap<String, String> headerMap) {
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Charset", "utf-8");
		connection.setRequestProperty("Accept-Language", ContextConfigure.TG_HEADER_ACCEPT_LANGUAGE);
		connection.setRequestProperty("TG_APP_ID", TGSDK.getInstance().getAppId());
		connection.setRequestProperty("TG_USER_ID", TGSDK.getInstance().getTGUserId());
		connection.setRequestProperty("TG_SDK_VERSION", "3.2.2");
		connection.setRequestProperty("TG_DEVICE_ID", TGAndroidCoreUtil.getDeviceId());
		connection.setRequestProperty("TG_SYS_LAN", TGAndroidCoreUtil.getSysLanCou());
		connection.setRequestProperty("TG_GAME_VERSION", TGAndroidCoreUtil.getGameVersionName());
		connection.setRequestProperty("TG_OS_TYPE", "Android");
		// The timestamp is read once, so the sent header and the signed value are the same.
		String timestamp = TGDateUtil.getCurrentTimestamp();
		connection.setRequestProperty("TG_TIMESTAMP", timestamp);
		if(headerMap == null) {
			headerMap = new HashMap<String, String>();
		}
		headerMap.put("TG_APP_ID", TGSDK.getInstance().getAppId());
		headerMap.put("TG_USER_ID", TGSDK.getInstance().getTGUserId());
		headerMap.put("TG_SDK_VERSION", "3.2.2");
		headerMap.put("TG_DEVICE_ID", TGAndroidCoreUtil.getDeviceId());
		headerMap.put("TG_SYS_LAN", TGAndroidCoreUtil.getSysLanCou());
		headerMap.put("TG_GAME_VERSION", TGAndroidCoreUtil.getGameVersionName());
		headerMap.put("TG_OS_TYPE", "Android");
		headerMap.put("TG_TIMESTAMP", timestamp);
		return headerMap;
	}
	
	/// MAIN Send Request Action
	public static String sendRequest(String hostName, String actionType, HashMap<String, Object> paramsMap, JSONObject postData, HashMap<String, String> addHeaders, String methodType) throws TalentException {
		HttpURLConnection connection = null;
		InputStreamReader resultISR = null;
		try {
			StringBuffer urlSB = new StringBuffer();
			urlSB.append(hostName);
			urlSB.append(actionType);
			// Query values are URL-encoded but keys are appended as given, in HashMap iteration
			// order; an empty map adds no '?'.
			if(paramsMap != null && paramsMap.size() >= 1) {
				urlSB.append("?");
				for(Iterator<Map.Entry<String, Object>> iter = paramsMap.entrySet().iterator(); iter.hasNext(); ) {
					Map.Entry<String, Object> entry = iter.next();
					urlSB.append(entry.getKey());
					urlSB.append("=");
					urlSB.append(URLEncoder.encode(entry.getValue().toString(), "utf-8"));
					urlSB.append("&");
				}
				// Drops the trailing '&': for {a=1, b=x y} one iteration order gives
				// '?a=1&b=x+y&', which becomes '?a=1&b=x+y'.
				urlSB.setLength(urlSB.length() - 1);
			}
			
			logUtil.dev("url : " + urlSB.toString()).show();
			URL url = new URL(urlSB.toString());
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod(methodType);
			// Waits up to 30 seconds for data and 10 seconds to connect; a timeout lands in the
			// outer catch.
			connection.setReadTimeout(30000);
			connection.setConnectTimeout(10000);
			
			HashMap<String, String> headerMap = TGNetworkUtil.addHeader(connection, addHeaders);
			
			// The signature needs the signing map from addHeader, so headers are set first, and
			// TG_SIGN must be set before the output stream is opened, because that is when the
			// connection is made and request headers can no longer change.
			String sign = null;
			if(postData != null) {
				logUtil.dev(postData.toString()).show();
				// The signature covers the plain JSON text, while the body written below is its
				// URL-encoded form.
				sign = TGHelper.getSignStr(actionType, headerMap, postData.toString());
			} else {
				sign = TGHelper.getSignStr(actionType, headerMap);
			}
			connection.setRequestProperty("TG_SIGN", sign);
			
			if(postData != null) {
				DataOutputStream dop = new DataOutputStream(connection.getOutputStream());
				// After URL-encoding the text is ASCII only, so writeBytes, which keeps just the
				// low byte of each char, loses nothing.
				dop.writeBytes(URLEncoder.encode(postData.toString(), "utf-8"));
				dop.flush();
				dop.close();
			}

			try {
				// HttpURLConnection throws here for error statuses such as 404 or 500, so any such
				// reply becomes NETWORK_ERROR and its body is not read.
				resultISR = new InputStreamReader(connection.getInputStream());
			} catch (Exception ex) {
				throw new TalentException("Network Error!", TGErrorUtil.NETWORK_ERROR);
			}

			BufferedReader resultBufferedReader = new BufferedReader(resultISR);
			StringBuffer resultBuffer = new StringBuffer();
			String lineStr = null;
			while ((lineStr = resultBufferedReader.readLine()) != null) {
				// Each line, the last included, gets the platform line separator, so line breaks
				// in the reply are normalised and non-empty text always ends with one.
				resultBuffer.append(lineStr).append(System.getProperty("line.separator"));
			}
			String resultStr = resultBuffer.toString();
			logUtil.dev("url : " + url).show();
			logUtil.dev("resultStr : " + resultStr).show();
			return resultStr;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new TalentException("Network Error!", TGErrorUtil.NETWORK_ERROR);
		} finally {
			// Disconnect runs on success and failure alike; a failure to close the reader also
			// surfaces as NETWORK_ERROR.
			if (connection != null) {
				connection.disconnect();
			}
			if (resultISR != null) {
				try {
					resultISR.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw new TalentException("Network Error!", TGErrorUtil.NETWORK_ERROR);
				}
			}
		}
	}
	
	public static void sendRequestWithoutResponse(String hostName, String actionType) throws TalentException {
		TGNetworkUtil.sendRequestWithoutResponse(hostName, actionType, null);
	}
	
	public static void sendRequestWithoutResponse(String hostName, String actionType, JSONObject postData) throws TalentException {
		TGNetworkUtil.sendRequestWithoutResponse(hostName, actionType, null, postData, null);
	}
	
	public static void sendRequestWithoutResponse(String hostName, String actionType, HashMap<String, Object> paramsMap, JSONObject postData, HashMap<String, String> addHeaders) throws TalentException {
		TGNetworkUtil.sendRequestWithoutResponse(hostName, actionType, paramsMap, postData, addHeaders, "POST");
	}
	
	/**
	 * Builds, signs and sends the request in the same way as the six-argument sendRequest, but
	 * never reads the reply body.
	 */
	public static void sendRequestWithoutResponse(String hostName, String actionType, HashMap<String, Object> paramsMap, JSONObject postData, HashMap<String, String> addHeaders, String methodType) throws TalentException {
		HttpURLConnection connection = null;
		try {
			StringBuffer urlSB = new StringBuffer();
			urlSB.append(hostName);
			urlSB.append(actionType);
			if(paramsMap != null && paramsMap.size() >= 1) {
				urlSB.append("?");
				for(Iterator<Map.Entry<String, Object>> iter = paramsMap.entrySet().iterator(); iter.hasNext(); ) {
					Map.Entry<String, Object> entry = iter.next();
					urlSB.append(entry.getKey());
					urlSB.append("=");
					urlSB.append(URLEncoder.encode(entry.getValue().toString(), "utf-8"));
					urlSB.append("&");
				}
				urlSB.setLength(urlSB.length() - 1);
			}
			
			logUtil.dev("url : " + urlSB.toString()).show();
			URL url = new URL(urlSB.toString());
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod(methodType);
			connection.setReadTimeout(30000);
			connection.setConnectTimeout(10000);
			
			HashMap<String, String> headerMap = TGNetworkUtil.addHeader(connection, addHeaders);
			
			String sign = null;
			if(postData != null) {
				logUtil.dev(postData.toString()).show();
				sign = TGHelper.getSignStr(actionType, headerMap, postData.toString());
			} else {
				sign = TGHelper.getSignStr(actionType, headerMap);
			}
			connection.setRequestProperty("TG_SIGN", sign);
			
			if(postData != null) {
				DataOutputStream dop = new DataOutputStream(connection.getOutputStream());
				dop.writeBytes(URLEncoder.encode(postData.toString(), "utf-8"));
				dop.flush();
				dop.close();
			}
			// Requesting the input stream makes the connection send the request and wait for the
			// status, and it throws for error statuses, so a failed request still raises
			// NETWORK_ERROR; without this call a request with no body would not be sent at all.
			connection.getInputStream();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new TalentException("Network Error!", TGErrorUtil.NETWORK_ERROR);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
	
	public static void main(String[] args) {
		
	}
}
