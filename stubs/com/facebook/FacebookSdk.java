// Stand-in for the Facebook SDK's FacebookSdk (the real SDK isn't available here): set up once
// with the app context; reads the Facebook app id from the manifest meta-data.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";
    private static final String APP_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

    private static volatile boolean initialized;
    private static volatile String applicationId;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (initialized) {
            return;
        }
        Context appContext = context.getApplicationContext();
        try {
            ApplicationInfo ai = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get(APP_ID_PROPERTY) != null) {
                applicationId = String.valueOf(ai.metaData.get(APP_ID_PROPERTY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "package not found: " + e.getMessage());
        }
        initialized = true;
        Log.i(TAG, "sdkInitialize applicationId=" + applicationId);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    // Null when the manifest declares no Facebook app id.
    public static String getApplicationId() {
        return applicationId;
    }
}
