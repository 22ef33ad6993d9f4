/*
 * Makes the payment calls to the host. getAppDetails fetches the settings that its interceptor
 * copies into ContextConfigure, and openPayment POSTs TGSDK's payload to get the confirm page as a
 * string. verifyOrderForGooglePlay sends a purchase to the server for checking. The last two send
 * the same version and appId headers as TGCenterModuleImpl.
 */
package com.ixsatix.olsdk.v3.module.impl;

import com.bradavia.talentexception.TalentException;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.module.ITGPaymentModule;
import com.ixsatix.olsdk.v3.util.TGHelper;
import com.ixsatix.olsdk.v3.util.TGNetworkUtil;
import com.ixsatix.olsdk.v3.util.TGStringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TGPaymentModuleImpl implements ITGPaymentModule {

    @Override
    public JSONObject getAppDetails() throws TalentException {
        // Sends no parameters, body or headers, and returns the reply as it came.
        JSONObject appDetailsJobj = TGNetworkUtil.sendRequest(TGHelper.getHost(),
                "/sdk/common/v3/details", null, null, null);
        return appDetailsJobj;
    }

    @Override
    public String openPayment() throws TalentException {
        HashMap<String, String> addHeadersMap = new HashMap<>();
        addHeadersMap.put("version", "3.2.2");
        addHeadersMap.put("appId", TGSDK.getInstance().getAppId());

        String showPaymentRtnStr = TGNetworkUtil.sendRequest(TGHelper.getHost(),
                "/api/pay/getConfirmPage", null, TGSDK.getInstance().getPayLoad(),
                addHeadersMap, "POST");

        return showPaymentRtnStr;
    }

    @Override
    public JSONObject verifyOrderForGooglePlay(String payOrder, String payLoad, String dataStr, String signStr) throws TalentException {
        // The body starts from the payLoad string parsed by TGStringUtil, so the fields it holds
        // are sent along with the receipt.
        JSONObject postBodyObj = TGStringUtil.getDicFromJstr(payLoad);
        try {
            // These three keys overwrite any of the same name; for example, payload
            // {"orderId":"A1"} becomes
            // {"orderId":"A1","receipt":payOrder,"backup01":dataStr,"backup02":signStr}.
            postBodyObj.put("receipt", payOrder);
            postBodyObj.put("backup01", dataStr);
            postBodyObj.put("backup02", signStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> addHeadersMap = new HashMap<>();
        addHeadersMap.put("version", "3.2.2");
        addHeadersMap.put("appId", TGSDK.getInstance().getAppId());

        // The server's reply is returned unchecked, and unlike the account module no code is
        // tested here.
        JSONObject verifyGPOrderJobj = TGNetworkUtil.sendRequest(TGHelper.getHost(),
                "/api/pay/verifyGoogleNew", null, postBodyObj, addHeadersMap);

        return verifyGPOrderJobj;
    }

    public static void main(String[] args) {

    }
}
