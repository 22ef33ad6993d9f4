// Stand-in for the AppsFlyer SDK's AppsFlyerLib (the real SDK isn't available here): takes the dev
// key and tracking events and logs each one (tag "AppsFlyerLib"); nothing is sent anywhere.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public final class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";

    private static volatile String appsFlyerKey;

    private AppsFlyerLib() {
    }

    public static void setAppsFlyerKey(String key) {
        appsFlyerKey = key;
        Log.i(TAG, "setAppsFlyerKey " + key);
    }

    public static void sendTracking(Context context) {
        Log.i(TAG, "sendTracking " + context.getPackageName() + " key=" + appsFlyerKey);
    }

    public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
        Log.i(TAG, "sendTrackingWithEvent " + context.getPackageName() + " key=" + appsFlyerKey
                + " " + eventName + "=" + eventValue);
    }
}
