package com.ixsatix.olsdk.v3.facebook;

import android.app.Activity;
import android.content.Intent;

import com.bradavia.commandcenter.Command;
import com.bradavia.commandcenter.CommandCenter;
import com.bradavia.commandcenter.CommandResult;
import com.bradavia.talentexception.TalentException;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.ui.TGFacebookAppInviteActivity;
import com.ixsatix.olsdk.v3.ui.TGFacebookInviteActivity;
import com.ixsatix.olsdk.v3.ui.TGFacebookShareActivity;
import com.ixsatix.olsdk.v3.util.TGCache;
import com.ixsatix.olsdk.v3.util.TGErrorUtil;
import com.ixsatix.olsdk.v3.util.TGLogUtil;

/**
 * Facebook for the SDK: set-up and login callback, session check, login to the SDK's server with
 * the Facebook session, and the share / invite / app invite screens.
 */
public class TGFacebook {
	private static final TGLogUtil logUtil = new TGLogUtil(TGFacebook.class);
	/**
	 * Built eagerly. There is one Facebook state per process.
	 */
	private static TGFacebook instance = new TGFacebook();

	public static TGFacebook getInstance() {
		return instance;
	}

	/**
	 * Told of the new Facebook session after a Facebook login.
	 */
	public interface TGFacebookLoginSucc {
		void callback(AccessToken accessToken);
	}

	private CallbackManager callbackManager;
	/**
	 * Only one login callback is kept; registering another replaces it.
	 */
	private TGFacebookLoginSucc loginSucc;

	public void init() {
		logUtil.dev("init").show();
		// TGSDK must already hold a context. The application context is used so no activity is
		// kept by the Facebook SDK.
		FacebookSdk.sdkInitialize(TGSDK.getInstance().getCon().getApplicationContext());
		// The host activity's onActivityResult has to reach this manager, through
		// getFBCallbackManager. Otherwise none of the callbacks below ever run.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				logUtil.dev("Facebook login success").show();
				// With no callback registered, a successful login is only logged.
				if (loginSucc != null) {
					loginSucc.callback(loginResult.getAccessToken());
				}
			}

			@Override
			public void onCancel() {
				// Cancel and error are only logged. The login callback is not called for them.
				logUtil.dev("Facebook login cancel").show();
			}

			@Override
			public void onError(FacebookException error) {
				logUtil.error("Facebook login error: " + error.getMessage()).show();
			}
		});
	}

	public CallbackManager getFBCallbackManager() {
		return callbackManager;
	}

	/**
	 * A null callback drops the current one.
	 */
	public void registerFBLoginCallback(TGFacebookLoginSucc loginSucc) {
		this.loginSucc = loginSucc;
	}

	/**
	 * Success, with the token, when a valid Facebook session exists; otherwise Failed. Answers on
	 * the calling thread.
	 */
	public void autoFacebookLogin(Command.OnCommandResultListener listener) {
		// Reads the cached session only; no network call is made.
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		CommandResult result = new CommandResult();
		// An expired token counts the same as no session.
		if (accessToken != null && !accessToken.isExpired()) {
			result.setResultType(CommandResult.ResultType.Success);
			result.setReturnObject(accessToken);
		} else {
			result.setResultType(CommandResult.ResultType.Failed);
			result.setException(new TalentException("No valid Facebook session", TGErrorUtil.INVALID_OPERATION));
		}
		listener.onCommandResult(result);
	}

	/**
	 * Logs in to the SDK's server with the current Facebook session, off the UI thread; the
	 * listener gets the loginByFacebook result, or the failure before it.
	 */
	public void facebookLogin(final Command.OnCommandResultListener listener) {
		// Read on the calling thread before the worker starts. A session set after this call is
		// not seen.
		final AccessToken accessToken = AccessToken.getCurrentAccessToken();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The null check runs on the worker, so the listener is always answered off the
				// calling thread.
				if (accessToken == null) {
					CommandResult result = new CommandResult();
					result.setResultType(CommandResult.ResultType.Failed);
					result.setException(new TalentException("No Facebook session", TGErrorUtil.INVALID_OPERATION));
					listener.onCommandResult(result);
					return;
				}
				// A blocking call, which is why this runs on its own thread.
				CommandResult details = CommandCenter.getInstance().executeCommandSync(
						new Command("ITGAccountModule", "getFacebookDetails", accessToken));
				// Any non-success details result goes to the listener unchanged, and no login is
				// attempted.
				if (details.getResultType() != CommandResult.ResultType.Success) {
					listener.onCommandResult(details);
					return;
				}
				// No profile name is available, so the nickname is the Facebook user id.
				Command cmd = new Command("ITGAccountModule", "loginByFacebook",
						accessToken.getUserId(), accessToken.getApplicationId(), accessToken.getUserId(),
						details.getReturnObject());
				// The listener receives loginByFacebook's result from the command center's async
				// run.
				cmd.addOnCommandResultListener(listener);
				CommandCenter.getInstance().sendCommandAsync(cmd);
			}
		}).start();
	}

	public void share(String nameSpace, String actionType, String objectType, String picture, String title,
			String caption, String description, String link) {
		// TGSDK's current activity starts the screen, so one must be set. Each value travels under
		// its parameter name as the extra key.
		Activity act = TGSDK.getInstance().getAct();
		Intent intent = new Intent(act, TGFacebookShareActivity.class);
		intent.putExtra("nameSpace", nameSpace);
		intent.putExtra("actionType", actionType);
		intent.putExtra("objectType", objectType);
		intent.putExtra("picture", picture);
		intent.putExtra("title", title);
		intent.putExtra("caption", caption);
		intent.putExtra("description", description);
		intent.putExtra("link", link);
		act.startActivity(intent);
	}

	/**
	 * Game request with the title and message set by TGSDK.initInviteInfo.
	 */
	public void invite() {
		Activity act = TGSDK.getInstance().getAct();
		Intent intent = new Intent(act, TGFacebookInviteActivity.class);
		// Both are null until set through TGCache, and go into the intent as null in that case.
		intent.putExtra("title", TGCache.getInstance().getInviteTitle());
		intent.putExtra("message", TGCache.getInstance().getInviteMessage());
		act.startActivity(intent);
	}

	public void appInvite(String appLinkUrl, String previewImgUrl) {
		Activity act = TGSDK.getInstance().getAct();
		Intent intent = new Intent(act, TGFacebookAppInviteActivity.class);
		intent.putExtra("appLinkUrl", appLinkUrl);
		intent.putExtra("previewImgUrl", previewImgUrl);
		act.startActivity(intent);
	}
}
