/*
 * Runs the proxied app-details call and copies settings from its JSON reply into static
 * ContextConfigure fields and into TGCache, then returns the reply unchanged. Each key is read
 * through TGStringUtil, and only a non-blank value overwrites its field, trimmed, so a missing or
 * blank key keeps whatever value was set before. Because the fields are static, the last reply
 * handled wins for the whole process.
 */
package com.ixsatix.olsdk.v3.interceptors;

import com.ixsatix.olsdk.v3.util.ContextConfigure;
import com.ixsatix.olsdk.v3.util.TGCache;
import com.ixsatix.olsdk.v3.util.TGStringUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class ITGPaymentModuleGetAppDetailsInterceptor implements InvocationHandler {
    @Override
    public JSONObject invoke(Object proxy, Method method, Object[] args) throws Throwable {
        JSONObject cmdobj = (JSONObject) method.invoke(proxy, args);
        //采集gp的信息
        String google_play_iab_key = TGStringUtil.getStrFromJsonObjByKey("kbaipg", cmdobj);
        // Example: "kbaipg" holding "  abc " stores "abc" in GOOGLE_IAB_KEY, while a value of "
        // " leaves the field unchanged.
        if(google_play_iab_key != null && !"".equals(google_play_iab_key.trim()))
            ContextConfigure.GOOGLE_IAB_KEY = google_play_iab_key.trim();
        String google_play_iab_items = TGStringUtil.getStrFromJsonObjByKey("ibaipg", cmdobj);
        if(google_play_iab_items != null && !"".equals(google_play_iab_items.trim()))
            ContextConfigure.GOOGLE_IAB_INFO = google_play_iab_items.trim();
        //采集完paypal的信息
        String paypal_config_client_id = TGStringUtil.getStrFromJsonObjByKey("iccpp", cmdobj);
        // The client id, sandbox id and status are checked one by one, so a reply can update some
        // of these fields and not others.
        if(paypal_config_client_id != null && !"".equals(paypal_config_client_id.trim()))
            ContextConfigure.PAYPAL_CONFIG_CLIENT_ID = paypal_config_client_id.trim();
        String paypal_config_sandbox_id = TGStringUtil.getStrFromJsonObjByKey("iscpp", cmdobj);
        if(paypal_config_sandbox_id != null && !"".equals(paypal_config_sandbox_id.trim()))
            ContextConfigure.PAYPAL_CONFIG_SANDBOX_ID = paypal_config_sandbox_id.trim();
        String paypal_config_status = TGStringUtil.getStrFromJsonObjByKey("stcpp", cmdobj);
        if(paypal_config_status != null && !"".equals(paypal_config_status.trim()))
            ContextConfigure.PAYPAL_CONFIG_STATUS = paypal_config_status.trim();
        //采集完fortumo的信息
        String fortumo_sdk_service_id = TGStringUtil.getStrFromJsonObjByKey("isstf", cmdobj);
        // Both FORTUMO fields follow the same rule, and each is updated on its own.
        if(fortumo_sdk_service_id != null && !"".equals(fortumo_sdk_service_id.trim()))
            ContextConfigure.FORTUMO_SDK_SERVICE_ID = fortumo_sdk_service_id.trim();
        String fortumo_sdk_in_app_secret = TGStringUtil.getStrFromJsonObjByKey("sistf", cmdobj);
        if(fortumo_sdk_in_app_secret != null && !"".equals(fortumo_sdk_in_app_secret.trim()))
            ContextConfigure.FORTUMO_SDK_IN_APP_SECRET = fortumo_sdk_in_app_secret.trim();
        //采集完fb粉丝专页信息
        String facebook_fun_page = TGStringUtil.getStrFromJsonObjByKey("fbFunPage", cmdobj);
        // Unlike the fields above, the fbFunPage value is stored as read, without trimming, and it
        // also sets the fun-page flag in TGCache.
        if(facebook_fun_page != null && !"".equals(facebook_fun_page.trim())) {
            TGCache.getInstance().setFacebookFunPage(facebook_fun_page);
            TGCache.getInstance().setFunpageFlag(true);
        }
        return cmdobj;
    }

    public static void main(String[] args) {

    }
}
