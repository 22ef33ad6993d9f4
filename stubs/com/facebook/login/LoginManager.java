// Stand-in for the Facebook SDK's LoginManager (the real SDK isn't available here): starts the
// Facebook login activity for result (action "com.facebook.LOGIN", extras "application_id" and
// "permissions"). The result, forwarded to the CallbackManager the login callback was registered
// on, ends the login: RESULT_OK with an "access_token" extra (plus "user_id", and
// "application_id" defaulting to the SDK's) makes the new current AccessToken and calls
// onSuccess; RESULT_OK with an "error" extra, or without a token, calls onError; anything else
// calls onCancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final String TAG = "LoginManager";

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int LOGIN_REQUEST_CODE = 0x0F01;

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    private LoginManager() {
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerResultHandler(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    Log.i(TAG, "login cancelled");
                    callback.onCancel();
                    return;
                }
                String token = data == null ? null : data.getStringExtra("access_token");
                if (data != null && data.getStringExtra("error") != null) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else if (token == null) {
                    callback.onError(new FacebookException("login result carries no access token"));
                } else {
                    String appId = data.getStringExtra("application_id");
                    AccessToken accessToken = new AccessToken(token,
                            appId != null ? appId : FacebookSdk.getApplicationId(),
                            data.getStringExtra("user_id"));
                    AccessToken.setCurrentAccessToken(accessToken);
                    Log.i(TAG, "logged in " + accessToken);
                    callback.onSuccess(new LoginResult(accessToken));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("application_id", FacebookSdk.getApplicationId());
        intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        Log.i(TAG, "logInWithReadPermissions " + permissions);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }
}
