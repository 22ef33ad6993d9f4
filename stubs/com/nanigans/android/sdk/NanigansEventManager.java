// Stand-in for the Nanigans SDK's NanigansEventManager (the real SDK isn't available here): takes
// the session start and the tracked events and logs each one (tag "NanigansEventManager");
// nothing is sent anywhere.
package com.nanigans.android.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class NanigansEventManager {
    private static final String TAG = "NanigansEventManager";

    public enum TYPE {
        VISIT
    }

    private static final NanigansEventManager instance = new NanigansEventManager();

    private boolean debug;
    private String userId;

    public static NanigansEventManager getInstance() {
        return instance;
    }

    private NanigansEventManager() {
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
        Log.i(TAG, "setDebug " + debug);
    }

    public void onActivityCreate(Context context, String fbAppId, int nanAppId) {
        Log.i(TAG, "onActivityCreate " + context.getPackageName() + " fbAppId=" + fbAppId + " nanAppId=" + nanAppId);
    }

    public void trackAppLaunch() {
        log("trackAppLaunch");
    }

    public void setUserId(String userId) {
        this.userId = userId;
        Log.i(TAG, "setUserId " + userId);
    }

    public void trackUserRegistration(String userId) {
        log("trackUserRegistration " + userId);
    }

    public void trackUserLogin(String userId) {
        log("trackUserLogin " + userId);
    }

    public void trackNanigansEvent(TYPE type, String name, NanigansEventParameter... parameters) {
        log("trackNanigansEvent " + type + " " + name + " " + Arrays.toString(parameters));
    }

    public void trackPurchase(float value, String sku, double quantity) {
        log("trackPurchase " + sku + " value=" + value + " quantity=" + quantity);
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    private void log(String event) {
        Log.i(TAG, event + " (user " + userId + (debug ? ", debug" : "") + ")");
    }
}
