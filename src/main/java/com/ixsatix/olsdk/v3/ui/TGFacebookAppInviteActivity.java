/*
 * Opens the Facebook app-invite dialog from a translucent activity, using the `appLinkUrl` and
 * `previewImgUrl` intent extras, then finishes. A successful invite calls the SDK's
 * `appInviteSucc`. Cancel, error, or a dialog that cannot be shown call `appInviteFail`.
 * `onActivityResult` passes the dialog's result to the shared Facebook callback manager, which
 * triggers the callback registered in `onCreate`.
 */
package com.ixsatix.olsdk.v3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.facebook.TGFacebook;
import com.ixsatix.olsdk.v3.util.TGLogUtil;

public class TGFacebookAppInviteActivity extends Activity {
	
	private static TGLogUtil logUtil = new TGLogUtil(
			TGFacebookAppInviteActivity.class);
	/**
	 * Kept so the anonymous callbacks can finish this activity.
	 */
	private Activity _act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.translucent);
		logUtil.dev("TGFacebookAppInviteActivity").show();
		_act = this;

		Intent intent = getIntent();
		String appLinkUrl = intent.getStringExtra("appLinkUrl");
		String previewImgUrl = intent.getStringExtra("previewImgUrl");

		// If the dialog cannot be shown, the invite is reported as failed and the activity closes.
		if (AppInviteDialog.canShow()) {
			logUtil.dev("AppInviteDialog.canShow()").show();
			AppInviteContent.Builder contentBuilder = new AppInviteContent.Builder();
			// Null, empty or whitespace-only extras are skipped, and those builder fields stay
			// unset.
			if (appLinkUrl != null && !"".equals(appLinkUrl.trim())) {
				contentBuilder.setApplinkUrl(appLinkUrl);
			}
			if (previewImgUrl != null && !"".equals(previewImgUrl.trim())) {
				contentBuilder.setPreviewImageUrl(previewImgUrl);
			}
			
			AppInviteDialog dialog = new AppInviteDialog(_act);
			// The callback is registered on the callback manager shared through `TGFacebook`;
			// `onActivityResult` must pass results to that same manager, or the callback never
			// fires.
			dialog.registerCallback(TGFacebook.getInstance().getFBCallbackManager(),
					new FacebookCallback<AppInviteDialog.Result>() {
						@Override
						public void onSuccess(AppInviteDialog.Result result) {
							logUtil.dev("AppInviteDialog onSuccess:" + result.getData().toString()).show();
							// The SDK's invite listener may be absent, so each outcome checks it
							// before calling it. Every outcome then closes the activity.
							if (TGSDK.getInstance().getTGAppInviteResult() != null){
								TGSDK.getInstance().getTGAppInviteResult().appInviteSucc();
							}
							_act.finish();
						}

						@Override
						public void onCancel() {
							logUtil.dev("AppInviteDialog onCancel").show();
							if (TGSDK.getInstance().getTGAppInviteResult() != null){
								TGSDK.getInstance().getTGAppInviteResult().appInviteFail();
							}
							_act.finish();
						}

						@Override
						public void onError(FacebookException error) {
							logUtil.dev("AppInviteDialog onError:" + error.getMessage()).show();
							if (TGSDK.getInstance().getTGAppInviteResult() != null){
								TGSDK.getInstance().getTGAppInviteResult().appInviteFail();
							}
							_act.finish();
						}
					});
			dialog.show(contentBuilder.build());
		} else {
			if (TGSDK.getInstance().getTGAppInviteResult() != null){
				TGSDK.getInstance().getTGAppInviteResult().appInviteFail();
			}
			_act.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		logUtil.dev(
				"onActivityResult : requestCode:" + requestCode
						+ ", resultCode :" + resultCode + ", data :"
						+ (data != null && data.getExtras() != null ? data.getExtras().toString() : null)).show();
		// The dialog returns its result to this activity. Passing it to the callback manager
		// triggers one of the three callbacks above.
		TGFacebook.getInstance().getFBCallbackManager()
				.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		super.finish();
	}

	public static void main(String[] args) {

	}
}
