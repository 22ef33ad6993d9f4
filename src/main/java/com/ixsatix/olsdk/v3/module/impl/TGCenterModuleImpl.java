/*
 * Opens the four user-center pages by POSTing a parameter map to fixed /api/user paths on
 * TGHelper.getHost(), returning the raw response string. Every call adds the same two headers:
 * version 3.2.2 and the app id from TGSDK. The parameters grow from just the user id for the
 * center up to user, app, server, role, game name and version for feedback. Values come from TGSDK
 * and TGCache at call time, so the login and the game's role and server data must be set first for
 * them to be filled.
 */
package com.ixsatix.olsdk.v3.module.impl;

import com.bradavia.talentexception.TalentException;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.module.ITGCenterModule;
import com.ixsatix.olsdk.v3.util.TGAndroidCoreUtil;
import com.ixsatix.olsdk.v3.util.TGCache;
import com.ixsatix.olsdk.v3.util.TGHelper;
import com.ixsatix.olsdk.v3.util.TGNetworkUtil;

import java.util.HashMap;

public class TGCenterModuleImpl implements ITGCenterModule {
    @Override
    public String openCenter() throws TalentException {
        // The center sends only userId as a parameter, and appId travels in the header.
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", TGSDK.getInstance().getTGUserId());

        HashMap<String, String> addHeadersMap = new HashMap<>();
        // These headers are repeated in all four methods and in TGPaymentModuleImpl, so a version
        // change has to be made in each place.
        addHeadersMap.put("version", "3.2.2");
        addHeadersMap.put("appId", TGSDK.getInstance().getAppId());

        // The fourth argument is the body slot that openPayment fills with its payload; it is null
        // here, so only paramsMap carries the data.
        String centerRtnStr = TGNetworkUtil.sendRequest(TGHelper.getHost(),
                "/api/user/getUserCenter", paramsMap, null, addHeadersMap, "POST");

        return centerRtnStr;
    }

    @Override
    public String openShowInvite() throws TalentException {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", TGSDK.getInstance().getTGUserId());
        paramsMap.put("appId", TGSDK.getInstance().getAppId());
        // serverCode is the game server id cached in TGCache.
        paramsMap.put("serverCode", TGCache.getInstance().getGameServerId());

        HashMap<String, String> addHeadersMap = new HashMap<>();
        addHeadersMap.put("version", "3.2.2");
        addHeadersMap.put("appId", TGSDK.getInstance().getAppId());

        String showInviteRtnStr = TGNetworkUtil.sendRequest(TGHelper.getHost(),
                "/api/user/facebookInvite", paramsMap, null, addHeadersMap, "POST");

        return showInviteRtnStr;
    }

    @Override
    public String openShowGift() throws TalentException {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", TGSDK.getInstance().getTGUserId());
        paramsMap.put("appId", TGSDK.getInstance().getAppId());
        paramsMap.put("serverCode", TGCache.getInstance().getGameServerId());
        // giftInfos is whatever invite reward info TGCache holds at call time.
        paramsMap.put("giftInfos", TGCache.getInstance().getInviteRewardInfo());

        HashMap<String, String> addHeadersMap = new HashMap<>();
        addHeadersMap.put("version", "3.2.2");
        addHeadersMap.put("appId", TGSDK.getInstance().getAppId());

        String showGiftRtnStr = TGNetworkUtil.sendRequest(TGHelper.getHost(),
                "/api/user/facebookGift", paramsMap, null, addHeadersMap, "POST");

        return showGiftRtnStr;
    }

    @Override
    public String openFeedback() throws TalentException {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", TGSDK.getInstance().getTGUserId());
        paramsMap.put("appId", TGSDK.getInstance().getAppId());
        paramsMap.put("serverCode", TGCache.getInstance().getGameServerId());
        paramsMap.put("serverName", TGCache.getInstance().getGameServerName());
        paramsMap.put("roleId", TGCache.getInstance().getGameRoleId());
        paramsMap.put("roleName", TGCache.getInstance().getGameRoleName());
        paramsMap.put("gameName", TGCache.getInstance().getGameName());
        // The version comes from TGAndroidCoreUtil rather than the cache, so it is always sent
        // with feedback.
        paramsMap.put("gameVersion", TGAndroidCoreUtil.getGameVersionName());

        HashMap<String, String> addHeadersMap = new HashMap<>();
        addHeadersMap.put("version", "3.2.2");
        addHeadersMap.put("appId", TGSDK.getInstance().getAppId());

        String feedbackRtnStr = TGNetworkUtil.sendRequest(TGHelper.getHost(),
                "/api/user/userFeedback", paramsMap, null, addHeadersMap, "POST");

        // The raw response is returned without any code check, and the caller interprets it.
        return feedbackRtnStr;
    }

    public static void main(String[] args) {

    }
}
