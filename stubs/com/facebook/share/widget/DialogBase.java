// Stand-in for the common part of the Facebook SDK's dialogs (the real SDK isn't available here).
// show(content) starts the dialog's activity for result from the activity the dialog was made
// with. The result, forwarded to the CallbackManager the callback was registered on, ends it:
// RESULT_OK with an "error" extra -> onError; other RESULT_OK -> onSuccess with a result read
// from the data's extras; anything else -> onCancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

abstract class DialogBase<CONTENT, RESULT> {
    private final Activity activity;
    private final int requestCode;

    DialogBase(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    // data may be null.
    abstract RESULT readResult(Intent data);

    abstract Intent buildIntent(CONTENT content);

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
        callbackManager.registerResultHandler(requestCode, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String tag = DialogBase.this.getClass().getSimpleName();
                if (resultCode != Activity.RESULT_OK) {
                    Log.i(tag, "cancelled");
                    callback.onCancel();
                } else if (data != null && data.getStringExtra("error") != null) {
                    Log.i(tag, "error " + data.getStringExtra("error"));
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else {
                    Log.i(tag, "success");
                    callback.onSuccess(readResult(data));
                }
            }
        });
    }

    public void show(CONTENT content) {
        activity.startActivityForResult(buildIntent(content), requestCode);
    }
}
