/*
 * Starts a Fortumo payment and logs its outcome. buy builds a consumable payment request on the UI
 * thread, names the product after the order id, and uses the service id and in-app secret from
 * ContextConfigure. It then launches the request with request code 10002. The host activity must
 * forward its result to onActivityResult, which only logs the response fields and billing status
 * and reports nothing to the SDK's payment result listener.
 */
package com.ixsatix.olsdk.v3.payment;

import android.app.Activity;
import android.content.Intent;

import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.ContextConfigure;
import com.ixsatix.olsdk.v3.util.TGLogUtil;

import mp.PaymentRequest;
import mp.PaymentResponse;

public class TGPaymentFortumoPay {
	private static TGPaymentFortumoPay instance = new TGPaymentFortumoPay();

	public static TGPaymentFortumoPay getInstance() {
		return instance;
	}

	/** Log: TGLOG **/
	private static final TGLogUtil logUtil = new TGLogUtil(
			TGPaymentFortumoPay.class);

	public void buy(final String orderId) {
		logUtil.dev("fortumoPay").show();
		// The request is built and launched inside runOnUiThread, so buy can be called from any
		// thread.
		TGSDK.getInstance().getAct().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				logUtil.dev("buy:" + orderId).show();
				PaymentRequest.PaymentRequestBuilder builder = new PaymentRequest.PaymentRequestBuilder();
				builder.setService(
						ContextConfigure.FORTUMO_SDK_SERVICE_ID,
						ContextConfigure.FORTUMO_SDK_IN_APP_SECRET);

				logUtil.dev(
						"sid:"
								+ ContextConfigure.FORTUMO_SDK_SERVICE_ID)
						.show();

				// The order id is used as the product name, and it comes back in the response's
				// getProductName.
				builder.setProductName(orderId);

				builder.setConsumable(true);

				PaymentRequest pr = builder.build();
				// Request code 10002 must match the check in onActivityResult, or the result is
				// ignored.
				TGSDK.getInstance()
						.getAct()
						.startActivityForResult(
								pr.toIntent(TGSDK.getInstance().getAct()),
								10002);
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other request code are ignored. A null intent or a non-OK result code
		// is only logged, as a missing-data case or as a cancel.
		logUtil.dev("onActivityResult").show();
		// Check what request we're responding to
		if (requestCode == 10002) {
			logUtil.dev(
					" onActivityResult REQUEST_CODE_FORTUMO " + requestCode
							+ " + " + resultCode).show();
			// Make sure the request was successfull
			if (data == null) {
				logUtil.dev(" Fortumo Pay data null").show();
			} else if (resultCode == Activity.RESULT_OK) {

				PaymentResponse response = new PaymentResponse(data);

				logUtil.dev(
						"BillingStatus " + response.getBillingStatus()).show();
				logUtil.dev(
						"CreditAmount  " + response.getCreditAmount()).show();
				logUtil.dev(
						"CreditName    " + response.getCreditName()).show();
				logUtil.dev(
						"MessageId     " + response.getMessageId()).show();
				logUtil.dev(
						"PaymentCode   " + response.getPaymentCode()).show();
				logUtil.dev(
						"PriceAmount   " + response.getPriceAmount()).show();
				logUtil.dev(
						"PriceCurrency " + response.getPriceCurrency()).show();
				logUtil.dev(
						"ProductName   " + response.getProductName()).show();
				logUtil.dev(
						"ServiceId     " + response.getServiceId()).show();
				logUtil.dev("Sku           " + response.getSku())
						.show();
				logUtil.dev("UserId        " + response.getUserId())
						.show();
				logUtil.dev("Date          " + response.getDate())
						.show();
				
				// Status values 1, 2 and 3 are logged as pending, billed and failed; any other
				// value is silently skipped.
				switch (response.getBillingStatus()) {
				case 1:
					logUtil.dev(" Fortumo Pay MESSAGE_STATUS_PENDING").show();
					break;
				case 2:
					logUtil.dev(" Fortumo Pay MESSAGE_STATUS_BILLED").show();
					break;
				case 3:
					logUtil.dev(" Fortumo Pay MESSAGE_STATUS_FAILED").show();
					break;
				default:
					break;
				}

			} else {
				logUtil.dev(" Fortumo Pay Cancel").show();
			}
		}
	}

}
