/*
 * Holds an eagerly created singleton whose init, purchase and destroy methods do nothing when
 * called.
 */
package com.ixsatix.olsdk.v3.payment;

import android.annotation.SuppressLint;

public class TGPaymentBluePay {
	private static TGPaymentBluePay instance = new TGPaymentBluePay();

	public static TGPaymentBluePay getInstance() {
		return instance;
	}

	@SuppressLint("HandlerLeak")
	public void init() {

	}

	public void bluePayBuy(String orderId, String productName, int price) {

	}

	public void onDestroy() {
	}

}
