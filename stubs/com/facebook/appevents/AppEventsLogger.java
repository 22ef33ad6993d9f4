// Stand-in for the Facebook SDK's AppEventsLogger (the real SDK isn't available here): takes app
// activation and app events and logs each one (tag "AppEventsLogger"); nothing is sent anywhere.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private final String packageName;

    private AppEventsLogger(Context context) {
        this.packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public static void activateApp(Context context) {
        Log.i(TAG, "activateApp " + context.getPackageName());
    }

    public static void activateApp(Context context, String applicationId) {
        Log.i(TAG, "activateApp " + context.getPackageName() + " applicationId=" + applicationId);
    }

    public static void deactivateApp(Context context) {
        Log.i(TAG, "deactivateApp " + context.getPackageName());
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "logEvent " + packageName + " " + eventName + " " + parameters);
    }

    public void logEvent(String eventName, double valueToSum) {
        Log.i(TAG, "logEvent " + packageName + " " + eventName + " valueToSum=" + valueToSum);
    }
}
