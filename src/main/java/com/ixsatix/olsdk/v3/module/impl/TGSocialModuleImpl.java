/*
 * Reports a social action, either a Facebook share or a Facebook invite, to the backend as a
 * fire-and-forget JSON post to the social action endpoint. Each method builds a body from the
 * SDK's current user id, app id and the cached game server code, adds an action tag, sends it
 * through TGNetworkUtil and always returns null, since no response is read.
 */
package com.ixsatix.olsdk.v3.module.impl;

import com.bradavia.talentexception.TalentException;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.module.ITGSocialModule;
import com.ixsatix.olsdk.v3.util.TGCache;
import com.ixsatix.olsdk.v3.util.TGHelper;
import com.ixsatix.olsdk.v3.util.TGNetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TGSocialModuleImpl implements ITGSocialModule {

	@Override
	public Object facebookShare() throws TalentException {
		JSONObject postData = new JSONObject();
		try {
			postData.put("userId", TGSDK.getInstance().getTGUserId());
			postData.put("appId", TGSDK.getInstance().getAppId());
			postData.put("serverCode", TGCache.getInstance().getGameServerId());
			postData.put("action", "fbShare");
		} catch (JSONException e) {
			// A JSONException is only printed, so the request is still sent with whatever fields
			// were added before the failure.
			e.printStackTrace();
		}
		TGNetworkUtil.sendRequestWithoutResponse(TGHelper.getHost(),
				"/api/user/socialActionAcquisition", postData);
		return null;
	}

	@Override
	public Object facebookInvite(String requestIds) throws TalentException {
		JSONObject postData = new JSONObject();
		try {
			postData.put("userId", TGSDK.getInstance().getTGUserId());
			postData.put("appId", TGSDK.getInstance().getAppId());
			postData.put("serverCode", TGCache.getInstance().getGameServerId());
			postData.put("action", "fbInvite");
			// The invite ids string is forwarded as given, so a null here simply leaves the key
			// out of the body.
			postData.put("inviteIds", requestIds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		TGNetworkUtil.sendRequestWithoutResponse(TGHelper.getHost(),
				"/api/user/socialActionAcquisition", postData);
		return null;
	}

	public static void main(String[] args) {
	}
}
