/*
 * Activity that starts a one-off payment with the mp payment library and logs what comes back. It
 * reads an order id from the "param" bundle of its intent. It then builds a consumable request
 * named after that order id, using the configured service id and in-app secret, and launches the
 * payment screen for a result. onActivityResult logs every field of the returned PaymentResponse
 * and its billing status, then finishes the activity; no result is passed to other SDK code.
 */
package com.ixsatix.olsdk.v3.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.ContextConfigure;
import com.ixsatix.olsdk.v3.util.TGLogUtil;

import mp.PaymentRequest;
import mp.PaymentResponse;

/**
 * 计费验证页面 做FortumoPay验证之用
 *
 */
public class TGPaymentFortumoPayView extends Activity
{
    private static final TGLogUtil logUtil = new TGLogUtil(TGPaymentFortumoPayView.class);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        logUtil.dev("onCreate").show();

        // 保存订单号
        String orderId = this.getIntent().getBundleExtra("param").getString("orderId");
        // The order id read just above is used as the product name, so the payment screen and the
        // response's ProductName carry this order id.
        logUtil.dev("buy:" + orderId).show();

        final PaymentRequest.PaymentRequestBuilder builder = new PaymentRequest.PaymentRequestBuilder();

        // Service id and secret both come from ContextConfigure, so each payment started here
        // bills against the same configured service.
        builder.setService(ContextConfigure.FORTUMO_SDK_SERVICE_ID, ContextConfigure.FORTUMO_SDK_IN_APP_SECRET);
        logUtil.dev("sid:" + ContextConfigure.FORTUMO_SDK_SERVICE_ID).show();

        builder.setProductName(orderId);
        // Marked consumable so the same product can be bought again for each new order.
        builder.setConsumable(true);

        // The request becomes an intent built with the SDK's activity as context; the request code
        // passed with it is the one onActivityResult switches on.
        final PaymentRequest pr = builder.build();
        // 10002: Fortumo 支付请求码
        this.startActivityForResult(pr.toIntent(TGSDK.getInstance().getAct()), 10002);
    }

    /**
     * 返回状态信息
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        logUtil.dev("onActivityResult").show();

        // Only the payment request code is handled; results for any other request code are ignored
        // and the activity stays open.
        switch (requestCode)
        {
        case 10002:
            // 基本信息日志
            logUtil.dev(" onActivityResult REQUEST_CODE_FORTUMO " + requestCode + " + " + resultCode).show();

            // With no result data there is nothing to parse; this branch only logs, and finish()
            // below is not reached.
            if (data == null)
            {
                logUtil.dev(" Fortumo Pay data null").show();
            }
            else
            {

                // Only RESULT_OK is parsed into a PaymentResponse; any other result code is logged
                // as a user cancel.
                if (resultCode == Activity.RESULT_OK)
                {
                    final PaymentResponse response = new PaymentResponse(data);
                    logUtil.dev("BillingStatus " + response.getBillingStatus()).show();
                    logUtil.dev("CreditAmount  " + response.getCreditAmount()).show();
                    logUtil.dev("CreditName    " + response.getCreditName()).show();
                    logUtil.dev("MessageId     " + response.getMessageId()).show();
                    logUtil.dev("PaymentCode   " + response.getPaymentCode()).show();
                    logUtil.dev("PriceAmount   " + response.getPriceAmount()).show();
                    logUtil.dev("PriceCurrency " + response.getPriceCurrency()).show();
                    logUtil.dev("ProductName   " + response.getProductName()).show();
                    logUtil.dev("ServiceId     " + response.getServiceId()).show();
                    logUtil.dev("Sku           " + response.getSku()).show();
                    logUtil.dev("UserId        " + response.getUserId()).show();
                    logUtil.dev("Date          " + response.getDate()).show();

                    // 根据支付状态返回信息
                    switch (response.getBillingStatus())
                    {
                    // The three known billing statuses are only logged; any other status value
                    // falls to default and is ignored.
                    case 1:
                        logUtil.dev(" Fortumo Pay MESSAGE_STATUS_PENDING").show(); // 等待支付结果
                        break;
                    case 2:
                        logUtil.dev(" Fortumo Pay MESSAGE_STATUS_BILLED").show(); // 支付成功
                        break;
                    case 3:
                        logUtil.dev(" Fortumo Pay MESSAGE_STATUS_FAILED").show(); // 支付失败
                        break;
                    default:
                        break;
                    }
                }
                else
                {
                    // 用户支付已取消
                    logUtil.dev(" Fortumo Pay Cancel").show();
                }
                // Reached for both the OK and the cancel paths once data is present, closing this
                // payment screen.
                finish();
            }
            break;
        }
    }

}
