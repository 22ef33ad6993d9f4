/*
 * Shows a Facebook game request dialog built from the "title" and "message" intent extras, then
 * closes. onCreate tells the SDK's view listener the invite view opened, registers a callback on
 * the shared TGFacebook callback manager, and shows the dialog. onActivityResult hands the
 * dialog's result to that manager, which calls the callback. On success, any recipient IDs go out
 * as an asynchronous "facebookInvite" command. Every callback path then calls finish, which clears
 * the cache's invite flag and reports the view as closed.
 */
package com.ixsatix.olsdk.v3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.bradavia.commandcenter.Command;
import com.bradavia.commandcenter.CommandCenter;
import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.facebook.TGFacebook;
import com.ixsatix.olsdk.v3.util.TGCache;

import java.util.List;

public class TGFacebookInviteActivity extends Activity
{
	private Activity _act;

	GameRequestDialog requestDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setTheme(R.style.translucent);
		_act = this;

		if (TGSDK.getInstance().getTGViewResult() != null)
		{
			TGSDK.getInstance().getTGViewResult().onViewOpen(TGSDK.TGViewType.TG_VIEW_INVITE);
		}

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String message = intent.getStringExtra("message");

		// The callback is registered before show, so the result that the callback manager later
		// receives is delivered to it.
		requestDialog = new GameRequestDialog(this);
		requestDialog.registerCallback(TGFacebook.getInstance().getFBCallbackManager(),
				new FacebookCallback<GameRequestDialog.Result>()
				{

					@Override
					public void onSuccess(GameRequestDialog.Result result)
					{
						List<String> ids = result.getRequestRecipients();
						if (ids != null)
						{
							// An empty or missing recipient list sends no command; the activity
							// finishes either way.
							if (!(ids != null && ids.size() == 0))
							{
								// Each ID is followed by a comma, so the IDs "12" and "34" give
								// the argument "12,34,".
								StringBuffer idsb = new StringBuffer("");
								for (String requestid : ids)
								{
									idsb.append(requestid).append(",");
								}

								Command cmd = new Command("ITGSocialModule", "facebookInvite", idsb.toString());
								CommandCenter.getInstance().sendCommandAsync(cmd);
							}
						}
						_act.finish();
					}

					@Override
					public void onCancel()
					{
						_act.finish();
					}

					@Override
					public void onError(FacebookException error)
					{
						_act.finish();

					}
				});

		GameRequestContent content = new GameRequestContent.Builder().setTitle(title).setMessage(message).build();

		requestDialog.show(content);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The callback manager is what calls onSuccess, onCancel or onError; without this
		// forwarding, the callback never runs and the activity stays open.
		TGFacebook.getInstance().getFBCallbackManager().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish()
	{
		// Every callback path ends here, so the invite flag is cleared and onViewClose pairs with
		// the onViewOpen sent in onCreate.
		TGCache.getInstance().setAPIDoInvite(false);

		if (TGSDK.getInstance().getTGViewResult() != null)
		{
			TGSDK.getInstance().getTGViewResult().onViewClose(TGSDK.TGViewType.TG_VIEW_INVITE);
		}

		super.finish();
	}

	public static void main(String[] args)
	{

	}

}
