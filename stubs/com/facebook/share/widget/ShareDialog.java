// Stand-in for the Facebook SDK's ShareDialog (the real SDK isn't available here): shares an Open
// Graph action. show() starts action "com.facebook.SHARE" (extras "action_type",
// "preview_property_name", and the previewed object's properties as bundle "object"). See
// DialogBase for the result handling.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;

public class ShareDialog extends DialogBase<ShareOpenGraphContent, Sharer.Result> {
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final int REQUEST_CODE = 0x0F02;

    public ShareDialog(Activity activity) {
        super(activity, REQUEST_CODE);
    }

    @Override
    Intent buildIntent(ShareOpenGraphContent content) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra("action_type", content.getAction().getActionType());
        intent.putExtra("preview_property_name", content.getPreviewPropertyName());
        ShareOpenGraphObject object = content.getAction().getObject(content.getPreviewPropertyName());
        if (object != null) {
            intent.putExtra("object", object.getBundle());
        }
        return intent;
    }

    @Override
    Sharer.Result readResult(Intent data) {
        return new Sharer.Result();
    }
}
