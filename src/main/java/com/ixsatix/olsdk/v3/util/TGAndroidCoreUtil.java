package com.ixsatix.olsdk.v3.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.ixsatix.olsdk.v3.api.TGSDK;

import java.util.Locale;

public class TGAndroidCoreUtil {
	
	/**
	 * language_COUNTRY of the default locale, e.g. "en_US"; just the language when there is no
	 * country.
	 */
	public static String getSysLanCou() {
		// Read on every call, so a locale change is picked up.
		Locale locale = Locale.getDefault();
		String country = locale.getCountry();
		return "".equals(country) ? locale.getLanguage() : locale.getLanguage() + "_" + country;
	}
	
	/**
	 * The host app's versionName, "" when unknown or before init.
	 */
	public static String getGameVersionName() {
		Context con = TGSDK.getInstance().getCon();
		// Null until TGSDK holds a context.
		if (con == null) {
			return "";
		}
		try {
			// Flags 0: only versionName is needed. The app's own package normally exists, but the
			// exception still has to be caught.
			String versionName = con.getPackageManager().getPackageInfo(con.getPackageName(), 0).versionName;
			return versionName == null ? "" : versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
	
	/**
	 * The device's ANDROID_ID, "" before init.
	 */
	public static String getDeviceId() {
		Context con = TGSDK.getInstance().getCon();
		if (con == null) {
			return "";
		}
		// ANDROID_ID can be null; callers get "" instead.
		String deviceId = Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);
		return deviceId == null ? "" : deviceId;
	}
}
