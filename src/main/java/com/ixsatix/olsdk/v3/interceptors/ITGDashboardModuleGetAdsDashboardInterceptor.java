/*
 * Handles a proxied call whose reply carries notice and ads data, and caches parts of that reply.
 * It runs the target method and logs the reply. From a non-null reply it caches a non-empty
 * promotion array and a non-blank notice URL in TGCache, and sets the dashboard flag for either
 * one. The reply is returned unchanged, so the caller gets the same object the cache was filled
 * from.
 */
package com.ixsatix.olsdk.v3.interceptors;

import com.ixsatix.olsdk.v3.util.TGCache;
import com.ixsatix.olsdk.v3.util.TGLogUtil;
import com.ixsatix.olsdk.v3.util.TGStringUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

public class ITGDashboardModuleGetAdsDashboardInterceptor implements InvocationHandler {
    private TGLogUtil logUtil = new TGLogUtil(ITGDashboardModuleGetAdsDashboardInterceptor.class);

    @Override
    public JSONObject invoke(Object proxy, Method method, Object[] args) throws Throwable {
        logUtil.dev("invoke").show();

        // The target method runs first, and everything after it only reads the reply, so any
        // exception from the call passes straight to the caller.
        JSONObject cmdobj = (JSONObject) method.invoke(proxy, args);
        // A null reply is only logged, and the flag and cached data keep their earlier values.
        if(cmdobj == null) {
            logUtil.dev("is nothing").show();
        }
        else {
            logUtil.dev("cmdobj : ").append(cmdobj.toString()).show();
            String promotionStr = TGStringUtil.getStrFromJsonObjByKey("promotion", cmdobj);
            if(promotionStr != null && !"".equals(promotionStr.trim())) {
                // The text check alone is not enough, because optJSONArray returns null unless
                // "promotion" holds a JSON array, so a plain string under that key caches nothing.
                JSONArray promotionArr = cmdobj.optJSONArray("promotion");
                if(promotionArr != null && promotionArr.length() > 0) {
                    logUtil.dev("promotionStr : "+promotionStr).show();
                    TGCache.getInstance().setDashboardFlag(true);
                    TGCache.getInstance().setAdsJArr(promotionArr);
                }
            }
            //采集完后台公告或者广告数据
            //从后台返回的参数中获取公告信息的url
            String dashboardUrl = TGStringUtil.getStrFromJsonObjByKey("notice", cmdobj);
            // The notice URL sets the flag on its own, so the flag can be true while no ads array
            // was cached.
            if(dashboardUrl != null && !"".equals(dashboardUrl.trim())) {
                logUtil.dev("dashboardUrl : "+dashboardUrl).show();
                TGCache.getInstance().setDashboardFlag(true);
                TGCache.getInstance().setDashboardUrl(dashboardUrl);
            }
        }

        return cmdobj;
    }

    public static void main(String[] args) {

    }
}
