/*
 * Publishes an Open Graph story through the Facebook share dialog, built from eight string extras
 * of the launching intent. The "nameSpace" extra prefixes both the object type and the action
 * type. The object is attached to the action under the objectType key, which also names the
 * preview property. The callback reports to the SDK's share-result listener when one is set:
 * shareSucc plus an asynchronous "facebookShare" command on success, and shareFail on cancel or
 * error. Each path then finishes. finish clears the cache's share flag and reports the share view
 * as closed.
 */
package com.ixsatix.olsdk.v3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;
import com.bradavia.commandcenter.Command;
import com.bradavia.commandcenter.CommandCenter;
import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.facebook.TGFacebook;
import com.ixsatix.olsdk.v3.util.TGCache;

public class TGFacebookShareActivity extends Activity
{
	private Activity _act;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setTheme(R.style.translucent);
		_act = this;

		if (TGSDK.getInstance().getTGViewResult() != null)
		{
			TGSDK.getInstance().getTGViewResult().onViewOpen(TGSDK.TGViewType.TG_VIEW_SHARE);
		}
		// Assigned before the dialog below registers it; registering earlier would pass a null
		// field.
		shareCallback = new FacebookCallback<Sharer.Result>()
		{

			@Override
			public void onCancel()
			{
				if (TGSDK.getInstance().getTGShareResult() != null)
				{
					TGSDK.getInstance().getTGShareResult().shareFail();
				}
				_act.finish();
			}

			@Override
			public void onError(FacebookException error)
			{
				if (TGSDK.getInstance().getTGShareResult() != null)
				{
					TGSDK.getInstance().getTGShareResult().shareFail();
				}
				_act.finish();
			}

			@Override
			public void onSuccess(Sharer.Result result)
			{

				if (TGSDK.getInstance().getTGShareResult() != null)
				{
					TGSDK.getInstance().getTGShareResult().shareSucc();
				}

				// Only a successful share sends this command, and it carries no arguments.
				Command cmd = new Command("ITGSocialModule", "facebookShare");
				CommandCenter.getInstance().sendCommandAsync(cmd);
				_act.finish();
			}
		};

		Intent intent = getIntent();
		String nameSpace = intent.getStringExtra("nameSpace");
		String actionType = intent.getStringExtra("actionType");
		String objectType = intent.getStringExtra("objectType");
		String picture = intent.getStringExtra("picture");
		String title = intent.getStringExtra("title");
		String caption = intent.getStringExtra("caption");
		String description = intent.getStringExtra("description");
		String link = intent.getStringExtra("link");

		// The type joins the namespace and object type with a colon, so nameSpace "game" and
		// objectType "level" give og:type "game:level".
		ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
				.putString("og:type", nameSpace + ":" + objectType).putString("og:title", title)
				.putString("og:caption", caption).putString("og:description", description).putString("og:link", link)
				.putString("og:image", picture).build();

		// With actionType "complete", the action type is "game:complete", and the object is stored
		// under the key "level".
		ShareOpenGraphAction action = new ShareOpenGraphAction.Builder().setActionType(nameSpace + ":" + actionType)
				.putObject(objectType, object).build();

		// The preview property name is the same objectType key the object was put under in the
		// action, so the dialog previews that object.
		ShareOpenGraphContent content = new ShareOpenGraphContent.Builder().setPreviewPropertyName(objectType)
				.setAction(action).build();

		ShareDialog shareDialog = new ShareDialog(this);

		shareDialog.registerCallback(TGFacebook.getInstance().getFBCallbackManager(), shareCallback);

		shareDialog.show(content);
	}

	private FacebookCallback<Sharer.Result> shareCallback;

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding here is what makes the callback manager call shareCallback once the dialog
		// returns.
		TGFacebook.getInstance().getFBCallbackManager().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish()
	{
		// Reached from all three callback paths, so the share flag is always reset and onViewClose
		// matches the earlier onViewOpen.
		TGCache.getInstance().setAPIDoShare(false);

		if (TGSDK.getInstance().getTGViewResult() != null)
		{
			TGSDK.getInstance().getTGViewResult().onViewClose(TGSDK.TGViewType.TG_VIEW_SHARE);
		}

		super.finish();
	}

	public static void main(String[] args)
	{

	}

}
