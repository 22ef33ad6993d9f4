/*
 * Fetches the notice and ads data, and opens the dashboard page. The two calls are linked through
 * TGCache, where the getAdsDashboard interceptor stores the notice URL that openDashboard later
 * requests. That URL has to be cached first.
 */
package com.ixsatix.olsdk.v3.module.impl;

import com.bradavia.talentexception.TalentException;
import com.ixsatix.olsdk.v3.module.ITGDashboardModule;
import com.ixsatix.olsdk.v3.util.TGCache;
import com.ixsatix.olsdk.v3.util.TGHelper;
import com.ixsatix.olsdk.v3.util.TGLogUtil;
import com.ixsatix.olsdk.v3.util.TGNetworkUtil;

import org.json.JSONObject;

public class TGDashboardModuleImpl implements ITGDashboardModule {

    private TGLogUtil logUtil = new TGLogUtil(TGDashboardModuleImpl.class);

    @Override
    public JSONObject getAdsDashboard() throws TalentException {

        logUtil.dev("getAdsDashboard").show();

        // No parameters, body or headers are sent, and the reply is returned unchecked for the
        // interceptor to read promotion and notice.
        JSONObject adsDashboardJobj = TGNetworkUtil.sendRequest(TGHelper.getHost(),
                "/sdk/notice/v3/notice", null, null, null);
        return adsDashboardJobj;
    }

    @Override
    public String openDashboard() throws TalentException {

        // Requests the cached URL with an empty second argument and returns the response as a
        // string.
        String dashboardRtnStr = TGNetworkUtil.sendRequest(TGCache.getInstance().getDashboardUrl(), "");

        return dashboardRtnStr;
    }

    public static void main(String[] args) {

    }
}
