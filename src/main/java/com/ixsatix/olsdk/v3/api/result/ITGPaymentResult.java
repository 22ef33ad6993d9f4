package com.ixsatix.olsdk.v3.api.result;

/**
 * Payment callbacks the game hands to TGSDK.payment.
 */
public interface ITGPaymentResult {
    void paymentSuccess(String orderId, String extInfo);

    void paymentFail();
}
