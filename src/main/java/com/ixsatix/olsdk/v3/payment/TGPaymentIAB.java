/*
 * Singleton that runs Google Play in-app billing through IabHelper and has each purchase checked
 * by the game server before it is consumed. initGPIAB builds the SKU list and starts async setup.
 * The setup listener queries inventory, and the inventory listener sends each pending purchase
 * with a valid payload to the server, consumes one when a payload fails, then opens buying.
 * googleIAB launches a purchase carrying a JSON payload; the purchase listener verifies it and
 * sends it to the server through CommandCenter. The server reply consumes buy_item and calls
 * paymentSuccess or paymentFail on the UI thread. payFlag gates purchases across these callbacks,
 * and the host activity must forward onActivityResult.
 */
package com.ixsatix.olsdk.v3.payment;

import android.content.Intent;

import com.bradavia.commandcenter.Command;
import com.bradavia.commandcenter.CommandCenter;
import com.bradavia.commandcenter.CommandResult;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.ui.TGDialog;
import com.ixsatix.olsdk.v3.util.ContextConfigure;
import com.ixsatix.olsdk.v3.util.TGCache;
import com.ixsatix.olsdk.v3.util.TGLogUtil;
import com.ixsatix.olsdk.v3.util.TGStringUtil;
import com.ixsatix.olsdk.v3.util.iab.IabHelper;
import com.ixsatix.olsdk.v3.util.iab.IabResult;
import com.ixsatix.olsdk.v3.util.iab.Inventory;
import com.ixsatix.olsdk.v3.util.iab.Purchase;
import com.ixsatix.olsdk.v3.util.iab.SkuDetails;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play 应用内支付
 *
 */
public class TGPaymentIAB
{
    /**
     * Created eagerly at class load, so every caller of getInstance shares this one billing state.
     */
    private static TGPaymentIAB instance = new TGPaymentIAB();
    private static final TGLogUtil logUtil = new TGLogUtil(TGPaymentIAB.class);

    // IAB
    private IabHelper    mHelper;
    /**
     * SKUs to query, split from GOOGLE_IAB_INFO on "--"; for example "gem10--gem50" gives [gem10,
     * gem50].
     */
    private ArrayList<String> sku_list;
    /**
     * Latest purchase waiting for server verification or consumption; set by the inventory scan
     * and by a successful purchase, and cleared only when a consume succeeds.
     */
    private Purchase           buy_item;

    // 服务端传来订单信息
    private String orderId = "";
    /**
     * Order id and extInfo are filled from a successful server reply and passed to paymentSuccess.
     */
    private String extInfo = "";

    //付款动作控制
    private boolean payFlag = false;

    public static TGPaymentIAB getInstance()
    {
        return instance;
    }

    /**
     * Must run before googleIAB; until setup and the inventory query finish, payFlag stays false
     * and googleIAB only shows the setup dialog.
     */
    public void initGPIAB(){

        // An empty GOOGLE_IAB_INFO turns Google billing off: mHelper stays null, so googleIAB
        // shows the setup dialog, and onActivityResult hands no result on.
        if(!"".equals(ContextConfigure.GOOGLE_IAB_INFO)){

            // sku to iap
            String itemIdList = ContextConfigure.GOOGLE_IAB_INFO;

            sku_list = new ArrayList<String>();

            // A value with no "--" yields a one-element list holding the whole string.
            if(itemIdList != null && itemIdList.length() > 0){
                String[] skuTmp = itemIdList.split("--");
                for(int i = 0 ; i < skuTmp.length ; i++){
                    sku_list.add(skuTmp[i]);
                }
            }
            // The helper object
            String base64EncodedPublicKey = ContextConfigure.GOOGLE_IAB_KEY;

            mHelper = new IabHelper(TGSDK.getInstance().getAct(), base64EncodedPublicKey);
            // Helper debug logging follows the SDK's test mode.
            mHelper.enableDebugLogging(TGSDK.getInstance().isTest());

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            mHelper.startSetup(mOnIabSetupFinishedListener);
        }
    }

    /**
     * On setup failure payFlag stays false and the inventory query never runs, so buying remains
     * closed.
     */
    IabHelper.OnIabSetupFinishedListener mOnIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener()
    {
        public void onIabSetupFinished(IabResult result)
        {
            logUtil.dev("Setup finished.").show();

            if (!result.isSuccess()) {
                // Oh noes, there was a problem.
                logUtil.dev("Problem setting up in-app billing: " + result).show();
                payFlag = false;
                TGCache.getInstance().setAPIDoPayment(false);
                return;
            }

            logUtil.dev("Setup successful. Querying inventory.").show();
            // Kept false while the inventory query runs so no purchase can start during the scan.
            payFlag = false;
            mHelper.queryInventoryAsync(true, sku_list, mQueryInventoryFinishedListener);
        }
    };

    /**
     * The scan handles purchases that were bought earlier but never consumed, before new buying is
     * allowed.
     */
    IabHelper.QueryInventoryFinishedListener mQueryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener()
    {
        public void onQueryInventoryFinished(IabResult result,Inventory inventory){

            logUtil.dev("Query inventory finished.");

            // Is it a failure?
            if (result.isFailure()) {
                logUtil.dev("Failed to query inventory: " + result).show();
                // On a query failure payFlag is left false, so googleIAB keeps showing the setup
                // dialog.
                return;
            }

            logUtil.dev("Query inventory was successful.").show();

            boolean isVerifyFaild = false;

            // Each configured SKU is checked for details and for an unconsumed purchase.
            for(int i = 0 ; i < sku_list.size(); i++){

                SkuDetails skuDetails = inventory.getSkuDetails(sku_list.get(i));

                if(skuDetails != null){
                    logUtil.dev("skuDetails my:" + skuDetails).show();
                }

                // 是否有未消耗的购买
                Purchase p = inventory.getPurchase(sku_list.get(i));

                if(p != null){
                    logUtil.dev(" have not consume item"+i).show();
                    Purchase p_item = inventory.getPurchase(sku_list.get(i));
                    // Overwritten on each hit, so after the loop buy_item holds the last
                    // unconsumed purchase found.
                    buy_item = p_item;
                    // 校验订单信息
                    if(verifyDeveloperPayload(p)){

                        // 判断订单信息合法
                        if(p_item.getSku() == null || p_item.getOrderId() == null){
                            // Purchases without a SKU or order id are skipped and never sent to
                            // the server.
                            continue;
                        }

                        logUtil.dev(" have not consume item -- "+p_item.getSku() +" ---- "+ p_item.getOrderId()).show();

                        // 获取订单信息
                        String payLoad = p_item.getDeveloperPayload();
                        // 获取付款信息
                        String payOrder = p_item.getOrderId();

                        // 此处请求Server侧校验
                        sendReqToGameServ(payOrder,payLoad,p_item.getOriginalJson(),p_item.getSignature());
                    }else{
                        // Recorded so that a consume runs after the loop instead of a server
                        // request.
                        isVerifyFaild = true;
                    }
                }
            }

            // One consume is issued, for buy_item, the last unconsumed purchase from the loop,
            // when any purchase failed payload verification.
            if(isVerifyFaild && buy_item != null){
                mHelper.consumeAsync(buy_item, mOnConsumeFinishedListener);
            }


            // Buying opens once the scan ends, even while server checks for pending purchases
            // started above are still in flight.
            payFlag = true;
            TGCache.getInstance().setAPIDoPayment(false);

            logUtil.dev("Initial inventory query finished; enabling main UI.").show();
        }
    };

    /**
     * The payload copies orderId, appId, userId, productId, productNum and dealPrice from the SDK
     * payload; verifyDeveloperPayload later reads appId and userId back from it.
     */
    public void googleIAB(String itemId){

        JSONObject payloadJObj = new JSONObject();

        try {
            payloadJObj.put("orderId", TGStringUtil.getStrFromJsonObjByKey("orderId",TGSDK.getInstance().getPayLoad()));
            payloadJObj.put("appId", TGStringUtil.getStrFromJsonObjByKey("appId",TGSDK.getInstance().getPayLoad()));
            payloadJObj.put("userId", TGStringUtil.getStrFromJsonObjByKey("userId",TGSDK.getInstance().getPayLoad()));
            payloadJObj.put("productId", TGStringUtil.getStrFromJsonObjByKey("productId",TGSDK.getInstance().getPayLoad()));
            payloadJObj.put("productNum", TGStringUtil.getStrFromJsonObjByKey("productNum",TGSDK.getInstance().getPayLoad()));
            payloadJObj.put("dealPrice", TGStringUtil.getStrFromJsonObjByKey("dealPrice",TGSDK.getInstance().getPayLoad()));
        } catch (JSONException e) {
            // A JSON error is only printed, so the payload keeps whatever keys were added before
            // it.
            e.printStackTrace();
        }

        String payload = payloadJObj.toString();

        // payFlag lets only one purchase run at a time. It is cleared at launch and set again by
        // the consume or server callbacks, or when a purchase fails or is cancelled.
        if(payFlag){

            // 10003: Google Play 购买请求码
            mHelper.launchPurchaseFlow(TGSDK.getInstance().getAct(),itemId, 10003,
                    mOnIabPurchaseFinishedListener, payload);
            // Cleared after launch so a second call cannot start another purchase until a callback
            // sets the flag again.
            payFlag = false;
        }
        else{
            // Also shown when a purchase is already running, since payFlag is false then too.
            new TGDialog(TGSDK.getInstance().getAct(), "Google Play In-App Billing Setup Error. Please wait!",
                    TGDialog.TGDialogType.ACTION_TIP, null).show();
            TGCache.getInstance().setAPIDoPayment(false);
        }
    }

    IabHelper.OnIabPurchaseFinishedListener mOnIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            logUtil.dev("Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) {
                logUtil.dev("Error purchasing: " + result).show();
                // A failed or cancelled purchase reopens buying.
                payFlag = true;
                return;
            }
            // A purchase whose payload fails the check is consumed and not sent to the server.
            if (!verifyDeveloperPayload(purchase)) {
                logUtil.dev("Error purchasing. Authenticity verification failed.").show();
                if(buy_item != null){
                    mHelper.consumeAsync(purchase, mOnConsumeFinishedListener);
                }
                return;
            }

            logUtil.dev("Purchase successful.").show();

            // 判断订单信息合法
            if(purchase.getSku() == null || purchase.getOrderId() == null){
                return;
            }

            // Stored so the server reply handler can consume this purchase.
            buy_item = purchase;

            // 获取订单信息
            String payLoad = purchase.getDeveloperPayload();
            // 获取付款信息
            String payOrder = purchase.getOrderId();

            // 此处请求Server侧校验
            sendReqToGameServ(payOrder,payLoad,purchase.getOriginalJson(),purchase.getSignature());
        }
    };

    /**
     * Consume success or failure both reopen buying; buy_item is cleared only on success, so a
     * failed consume leaves it for the next server reply.
     */
    IabHelper.OnConsumeFinishedListener mOnConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            logUtil.dev("Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                // 消耗成功，清除待处理的购买
                logUtil.dev("Consumption successful. Provisioning.").show();
                buy_item = null;
            }
            else {
                logUtil.dev("Error while consuming: " + result).show();
            }
            logUtil.dev("End consumption flow.").show();

            payFlag = true;
            TGCache.getInstance().setAPIDoPayment(false);
        }
    };

    /**
     * Sends order id, payload, the purchase's original JSON and its signature as an async command
     * to the payment module's Google Play verification; the listener runs when the server replies.
     */
    private void sendReqToGameServ(String payOrder,String payLoad,String dataStr,String signStr){

        logUtil.dev(" Print By jdoe ---- sendReqToGameServ:"+ payOrder +", payload:"+payLoad).show();

        Command cmd = new Command("ITGPaymentModule", "verifyOrderForGooglePlay",payOrder,payLoad,dataStr,signStr);

        cmd.addOnCommandResultListener(new Command.OnCommandResultListener() {
            @Override
            public void onCommandResult(CommandResult result) {

                logUtil.dev(" Print By Jdoe ---- ITGPaymentModule ---- onCommandResult ---- Start ---- ---- ----").show();
                logUtil.dev(" Print By Jdoe ---- ResultType " + result.getResultType()).show();
                logUtil.dev(" Print By Jdoe ---- ResultObj "  + result.getReturnObject().toString()).show();

                // The return object is cast to JSONObject, so every result type must carry a JSON
                // object here.
                JSONObject rtnObj = (JSONObject) result.getReturnObject();

                logUtil.dev(" Print By Jdoe ---- ITGPaymentModule ---- onCommandResult ----  End  ---- ---- ----").show();

                switch (result.getResultType())
                {
                    case Success:
                        // Return Success get serv info
                        String rtnCode = TGStringUtil.getStrFromJsonObjByKey("code", rtnObj);

                        // Only code "0" counts as verified; any other code still consumes buy_item
                        // but reports paymentFail.
                        if ("0".equals(rtnCode))
                        {
                            // 0 true
                            orderId = TGStringUtil.getStrFromJsonObjByKey("data", rtnObj);

                            extInfo = TGStringUtil.getStrFromJsonObjByKey("extInfo", TGSDK.getInstance().getPayLoad());

                            // The consume and the payment result callback both run on the UI
                            // thread of the SDK activity.
                            TGSDK.getInstance().getAct().runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    //success
                                    if (buy_item != null)
                                    {
                                        mHelper.consumeAsync(buy_item, mOnConsumeFinishedListener);
                                    }

                                    if(TGSDK.getInstance().getTGPaymentResult() != null){
                                        TGSDK.getInstance().getTGPaymentResult().paymentSuccess(orderId, extInfo);
                                    }
                                }
                            });
                        }
                        else
                        {
                            // other false
                            TGSDK.getInstance().getAct().runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    //fail
                                    if (buy_item != null)
                                    {
                                        mHelper.consumeAsync(buy_item, mOnConsumeFinishedListener);
                                    }

                                    if(TGSDK.getInstance().getTGPaymentResult() != null){
                                        TGSDK.getInstance().getTGPaymentResult().paymentFail();
                                    }
                                }
                            });
                        }
                        break;
                    // A Failed result reports paymentFail without consuming, so buy_item stays
                    // pending.
                    case Failed:
                        TGSDK.getInstance().getAct().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                //fail
                                if(TGSDK.getInstance().getTGPaymentResult() != null){
                                    TGSDK.getInstance().getTGPaymentResult().paymentFail();
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
                // After any reply, including unmatched result types, buying is reopened and the
                // payment flag in TGCache is cleared.
                payFlag = true;
                TGCache.getInstance().setAPIDoPayment(false);
            }
        });

        CommandCenter.getInstance().sendCommandAsync(cmd);
    }

    /** Verifies the developer payload of a purchase against the current appId. */
    private static boolean verifyDeveloperPayload(Purchase p)
    {

        // Passes only when the payload is non-empty, its appId and userId are non-blank, and appId
        // equals the SDK's appId; userId is not compared. For example, {"appId":"7","userId":"u1"}
        // passes when the SDK appId is "7" and fails when it is "8".
        logUtil.dev("p.getDeveloperPayload(): " + p.getDeveloperPayload()).show();

        if (p.getDeveloperPayload() == null || "".equals(p.getDeveloperPayload()))
        {
            return false;
        }

        JSONObject jObj = TGStringUtil.getDicFromJstr(p.getDeveloperPayload());

        String tAppId = TGStringUtil.getStrFromJsonObjByKey("appId", jObj);
        String tUserId = TGStringUtil.getStrFromJsonObjByKey("userId", jObj);

        logUtil.dev(" Print By jdoe ---- verifyDeveloperPayload ---- ").show();
        logUtil.dev(" Print By jdoe ---- tAppId: ---- " + tAppId).show();
        logUtil.dev(" Print By jdoe ---- appId: ---- " + TGSDK.getInstance().getAppId()).show();

        logUtil.dev(" Print By jdoe ---- tUserId: ---- " + tUserId).show();
        logUtil.dev(" Print By jdoe ---- userId: ---- " + TGSDK.getInstance().getTGUserId()).show();
        logUtil.dev(" Print By jdoe ---- verifyDeveloperPayload ---- ").show();

        if (tAppId == null || "".equals(tAppId.trim()) || tUserId == null || "".equals(tUserId.trim()))
        {
            return false;
        }

        if(!tAppId.equals(TGSDK.getInstance().getAppId())){
            return false;
        }

        return true;
    }

    /**
     * The host activity must call this so IabHelper receives the purchase result; while mHelper is
     * null, results are dropped.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        if (mHelper != null) {
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public static void main(String[] args)
    {

    }
}
