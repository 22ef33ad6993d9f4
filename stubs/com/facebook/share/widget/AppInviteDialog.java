// Stand-in for the Facebook SDK's AppInviteDialog (the real SDK isn't available here): invites
// friends to the app. It can show once the Facebook SDK is set up. show() starts action
// "com.facebook.APP_INVITE" (extras "app_link_url", "preview_image_url"); a successful result
// carries the data's extras. See DialogBase for the result handling.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends DialogBase<AppInviteContent, AppInviteDialog.Result> {
    public static final String ACTION_APP_INVITE = "com.facebook.APP_INVITE";
    public static final int REQUEST_CODE = 0x0F04;

    public AppInviteDialog(Activity activity) {
        super(activity, REQUEST_CODE);
    }

    public static boolean canShow() {
        return FacebookSdk.isInitialized();
    }

    @Override
    Intent buildIntent(AppInviteContent content) {
        Intent intent = new Intent(ACTION_APP_INVITE);
        intent.putExtra("app_link_url", content.getApplinkUrl());
        intent.putExtra("preview_image_url", content.getPreviewImageUrl());
        return intent;
    }

    @Override
    Result readResult(Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        return new Result(extras != null ? extras : new Bundle());
    }

    public static final class Result {
        private final Bundle data;

        Result(Bundle data) {
            this.data = data;
        }

        public Bundle getData() {
            return data;
        }
    }
}
