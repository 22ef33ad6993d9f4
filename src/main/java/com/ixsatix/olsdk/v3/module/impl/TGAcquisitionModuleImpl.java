/*
 * Reports the player's current game context to the server in one call. It gathers the user and app
 * ids from TGSDK, the role and server cached in TGCache, and the game version. It posts them to
 * /api/user/userDataAcquisition without reading any reply.
 */
package com.ixsatix.olsdk.v3.module.impl;

import com.bradavia.talentexception.TalentException;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.module.ITGAcquisitionModule;
import com.ixsatix.olsdk.v3.util.TGAndroidCoreUtil;
import com.ixsatix.olsdk.v3.util.TGCache;
import com.ixsatix.olsdk.v3.util.TGHelper;
import com.ixsatix.olsdk.v3.util.TGNetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TGAcquisitionModuleImpl implements ITGAcquisitionModule {
    @Override
    public Object dataAcquisition() throws TalentException {
        JSONObject postData = new JSONObject();
        try {
            // Values are read at call time, and putting a null value removes its key, so an unset
            // role or server is left out of the body rather than sent.
            postData.put("userId", TGSDK.getInstance().getTGUserId());
            postData.put("appId", TGSDK.getInstance().getAppId());
            postData.put("roleId", TGCache.getInstance().getGameRoleId());
            postData.put("roleName", TGCache.getInstance().getGameRoleName());
            postData.put("serverCode", TGCache.getInstance().getGameServerId());
            postData.put("serverName", TGCache.getInstance().getGameServerName());
            postData.put("gameVersion", TGAndroidCoreUtil.getGameVersionName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TGNetworkUtil.sendRequestWithoutResponse(TGHelper.getHost(),
                "/api/user/userDataAcquisition", postData);

        // This always returns null, so callers get no success signal from the send.
        return null;
    }

    public static void main(String[] args) {

    }
}
