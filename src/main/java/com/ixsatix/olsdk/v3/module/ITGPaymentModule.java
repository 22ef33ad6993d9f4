/*
 * Declares the payment commands: loading the app's payment settings, opening the payment page, and
 * sending a Google Play purchase to the server for verification.
 */
package com.ixsatix.olsdk.v3.module;

import com.bradavia.commandcenter.IModule;
import com.bradavia.talentexception.TalentException;

import org.json.JSONObject;

public interface ITGPaymentModule extends IModule {
    JSONObject getAppDetails() throws TalentException;
    String openPayment() throws TalentException;
    JSONObject verifyOrderForGooglePlay(String payOrder,String payLoad,String dataStr,String signature) throws TalentException;
}
