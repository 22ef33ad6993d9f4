/*
 * Drives Google Play in-app billing through an IabHelper. initGPIAB builds the SKU list and starts
 * asynchronous setup. A successful setup queries the inventory, and every owned purchase that
 * passes payload verification is sent to the game server, just as a purchase finished through
 * googleIAB is. The server's reply consumes the stored purchase and reports success or failure to
 * the SDK's payment result listener. payFlag gates new purchases: it is false during setup,
 * cleared when a flow launches, and set true after the inventory query, after consumption or after
 * a server reply. onActivityResult needs the helper that initGPIAB creates.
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

public class TGPaymentEx {
	private static TGPaymentEx instance = new TGPaymentEx();

	public static TGPaymentEx getInstance() {
		return instance;
	}

	/** Log: TGLOG **/
	private static final TGLogUtil logUtil = new TGLogUtil(TGPaymentEx.class);

	// The helper object
	private IabHelper mHelper;

	/**
	 * orderId and extInfo keep the values from the last accepted server reply so the UI-thread
	 * runnable can pass them to paymentSuccess.
	 */
	private String orderId = "";
	private String extInfo = "";

	public void initGPIAB() {
		// Nothing is set up when the SKU configuration is the empty string, which leaves mHelper
		// and sku_list null.
		if (!"".equals(ContextConfigure.GOOGLE_IAB_INFO)) {
			String itemIdList = ContextConfigure.GOOGLE_IAB_INFO;
			
			sku_list = new ArrayList<String>();
			// A null configuration passes the empty-string test above, so the list stays empty but
			// the helper is still created.
			if (itemIdList != null && itemIdList.length() > 0) {

				// SKUs are separated by "--"; for example "gem_small--gem_big" yields the two SKUs
				// gem_small and gem_big.
				String[] skuTmp = itemIdList.split("--");

				for (int i = 0; i < skuTmp.length; i++) {
					sku_list.add(skuTmp[i]);
				}

			}

			String base64EncodedPublicKey = ContextConfigure.GOOGLE_IAB_KEY;
			mHelper = new IabHelper(TGSDK.getInstance().getAct(),
					base64EncodedPublicKey);

			// enable debug logging (for a production application, you should
			// set this to false).
			mHelper.enableDebugLogging(TGSDK.getInstance().isTest());

			// Start setup. This is asynchronous and the specified listener
			// will be called once setup completes.
			mHelper.startSetup(mOnIabSetupFinishedListener);
		}
	}

	public void googleIAB(String itemId) {
		// Both the SKU list and the public key must be non-empty; otherwise only a tip dialog is
		// shown and no purchase starts.
		if (!"".equals(ContextConfigure.GOOGLE_IAB_INFO)
				&& !"".equals(ContextConfigure.GOOGLE_IAB_KEY)) {
			JSONObject payloadJObj = new JSONObject();
			try {
				// Each field is copied by key from the SDK's payload, and this JSON becomes the
				// developer payload that verifyDeveloperPayload later checks for appId and userId.
				payloadJObj.put("orderId", TGStringUtil
						.getStrFromJsonObjByKey("orderId", TGSDK.getInstance()
								.getPayLoad()));

				payloadJObj.put("appId", TGStringUtil.getStrFromJsonObjByKey(
						"appId", TGSDK.getInstance().getPayLoad()));

				payloadJObj.put("userId", TGStringUtil.getStrFromJsonObjByKey(
						"userId", TGSDK.getInstance().getPayLoad()));

				payloadJObj
						.put("productId", TGStringUtil.getStrFromJsonObjByKey(
								"productId", TGSDK.getInstance().getPayLoad()));

				payloadJObj
						.put("productNum", TGStringUtil
								.getStrFromJsonObjByKey("productNum",
										TGSDK.getInstance().getPayLoad()));

				payloadJObj
						.put("dealPrice", TGStringUtil.getStrFromJsonObjByKey(
								"dealPrice", TGSDK.getInstance().getPayLoad()));

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String payload = payloadJObj.toString();

			// payFlag is cleared as soon as a flow launches, so a second call before that flow
			// ends shows the setup dialog instead of starting another purchase. 100001 is the
			// request code that the host activity's result will carry back into onActivityResult.
			if (payFlag) {
				mHelper.launchPurchaseFlow(TGSDK.getInstance().getAct(),
						itemId, 100001, mOnIabPurchaseFinishedListener,
						payload);
				payFlag = false;
			} else {
				new TGDialog(TGSDK.getInstance().getAct(),
						"Google Play In-App Billing Setup Error. Please wait!",
						TGDialog.TGDialogType.ACTION_TIP, null).show();
				// Resets the TGCache payment flag, as each path in this class that ends a payment
				// attempt does.
				TGCache.getInstance().setAPIDoPayment(false);
			}
		} else {
			new TGDialog(TGSDK.getInstance().getAct(),
					"Google Play In-App Billing parameters empty, Please contact to GM!",
					TGDialog.TGDialogType.ACTION_TIP, null).show();
		}
	}

	/**
	 * Purchases stay blocked even after a successful setup, because payFlag stays false until the
	 * inventory query below finishes.
	 */
	IabHelper.OnIabSetupFinishedListener mOnIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
		@Override
		public void onIabSetupFinished(IabResult result) {
			logUtil.dev("Setup finished.").show();

			if (!result.isSuccess()) {
				// Oh noes, there was a problem.
				logUtil.dev("Problem setting up in-app billing: " + result)
						.show();
				payFlag = false;
				TGCache.getInstance().setAPIDoPayment(false);
				return;
			}

			logUtil.dev("Setup successful. Querying inventory.").show();
			payFlag = false;
			mHelper.queryInventoryAsync(true, sku_list,
					mQueryInventoryFinishedListener);
		}

	};

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mQueryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			logUtil.dev("Query inventory finished.");

			// A failed query returns before payFlag is set, so googleIAB keeps showing the setup
			// error dialog.
			if (result.isFailure()) {
				logUtil.dev("Failed to query inventory: " + result).show();
				return;
			}

			logUtil.dev("Query inventory was successful.").show();

			// Each configured SKU that is still owned, has a valid payload and has a non-null SKU
			// and order id is sent to the game server again for verification. buy_item is
			// overwritten on each match, so it holds the latest one when replies arrive.
			for (int i = 0; i < sku_list.size(); i++) {
				SkuDetails skuDetails = inventory.getSkuDetails(sku_list.get(i));
				if (skuDetails != null) {
					logUtil.dev("skuDetails my:" + skuDetails).show();
				}

				Purchase gasPurchase = inventory.getPurchase(sku_list.get(i));
				if (gasPurchase != null) {
					if (verifyDeveloperPayload(gasPurchase)) {
						logUtil.dev(" have not consume item" + i).show();

						Purchase purchase = inventory
								.getPurchase(sku_list.get(i));

						if (purchase.getSku() == null
								|| purchase.getOrderId() == null) {
							continue;
						}

						buy_item = purchase;

						logUtil.dev(
								" have not consume item -- "
										+ purchase.getSku() + " ---- "
										+ purchase.getOrderId()).show();

						String payLoad = purchase.getDeveloperPayload();
						String payOrder = purchase.getOrderId();
						sendReqToGameServ(payOrder, payLoad,
								purchase.getOriginalJson(),
								purchase.getSignature());

					}
				}
			}

			// payFlag is set after the loop whether or not any owned purchase was sent.
			payFlag = true;
			TGCache.getInstance().setAPIDoPayment(false);
			logUtil.dev("Initial inventory query finished; enabling main UI.")
					.show();
		}
	};

	/**
	 * The purchase waiting for consumption. It is set whenever a purchase is sent for verification
	 * and cleared only when a consumption succeeds.
	 */
	Purchase buy_item;

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mOnIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			logUtil.dev("Purchase finished: " + result + ", purchase: "
					+ purchase);

			// The failure and verification-failure returns leave payFlag false, so no new purchase
			// can launch from these paths.
			if (result.isFailure()) {
				logUtil.dev("Error purchasing: " + result).show();
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				logUtil.dev("Error purchasing. Authenticity verification failed.")
						.show();
				return;
			}

			logUtil.dev("Purchase successful.").show();

			if (purchase.getSku() != null && purchase.getOrderId() != null) {

				// send success message to server
				buy_item = purchase;

				String payLoad = purchase.getDeveloperPayload();
				String payOrder = purchase.getOrderId();
				sendReqToGameServ(payOrder, payLoad,
						purchase.getOriginalJson(), purchase.getSignature());
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mOnConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			logUtil.dev("Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			// buy_item is cleared only on success; either way purchases are re-enabled.
			if (result.isSuccess()) {
				logUtil.dev("Consumption successful. Provisioning.").show();

				buy_item = null;
			} else {
				logUtil.dev("Error while consuming: " + result).show();
			}
			logUtil.dev("End consumption flow.").show();
			payFlag = true;
			TGCache.getInstance().setAPIDoPayment(false);

		}
	};

	/**
	 * Verifies the developer payload of a purchase.
	 */
	private static boolean verifyDeveloperPayload(Purchase p) {
		logUtil.dev("p.getDeveloperPayload(): " + p.getDeveloperPayload())
				.show();

		// The payload must parse to JSON whose appId and userId are non-blank and whose appId
		// equals the SDK's current one; userId is only checked for blankness. For example,
		// {"appId":"12","userId":"7"} passes when the SDK app id is "12".
		if (p.getDeveloperPayload() == null
				|| "".equals(p.getDeveloperPayload())) {
			return false;
		}

		JSONObject jObj = TGStringUtil.getDicFromJstr(p.getDeveloperPayload());

		String tAppId = TGStringUtil.getStrFromJsonObjByKey("appId", jObj);
		String tUserId = TGStringUtil.getStrFromJsonObjByKey("userId", jObj);

		logUtil.dev(" Print By jdoe ---- verifyDeveloperPayload ---- ").show();
		logUtil.dev(" Print By jdoe ---- tAppId: ---- " + tAppId).show();
		logUtil.dev(" Print By jdoe ---- appId: ---- "
				+ TGSDK.getInstance().getAppId()).show();
		logUtil.dev(" Print By jdoe ---- tUserId: ---- " + tUserId).show();
		logUtil.dev(" Print By jdoe ---- userId: ---- "
				+ TGSDK.getInstance().getTGUserId()).show();
		logUtil.dev(" Print By jdoe ---- verifyDeveloperPayload ---- ").show();

		if (tAppId != null && !"".equals(tAppId.trim()) && tUserId != null
				&& !"".equals(tUserId.trim())
				&& tAppId.equals(TGSDK.getInstance().getAppId())) {

			return true;
		}

		return false;
	}

	/**
	 * True only when no purchase flow, consumption or server verification is known to be pending.
	 */
	private boolean payFlag = false;

	/**
	 * Built by initGPIAB; it is read by the setup and inventory listeners.
	 */
	private ArrayList<String> sku_list;

	private void sendReqToGameServ(String payOrder, String payLoad,
			String dataStr, String signStr) {
		logUtil.dev(
				" Print By jdoe ---- sendReqToGameServ:" + payOrder + ", payload:"
						+ payLoad).show();
		// Asks the payment module, through the asynchronous command center, to verify the order
		// id, developer payload, original purchase JSON and signature.
		Command cmd = new Command("ITGPaymentModule",
				"verifyOrderForGooglePlay", payOrder, payLoad, dataStr, signStr);
		cmd.addOnCommandResultListener(new Command.OnCommandResultListener() {
			@Override
			public void onCommandResult(CommandResult result) {
				logUtil.dev(
						" Print By Jdoe ---- ITGPaymentModule ---- onCommandResult ---- Start ---- ---- ----")
						.show();
				logUtil.dev(" Print By Jdoe ---- ResultType "
						+ result.getResultType()).show();
				logUtil.dev(" Print By Jdoe ---- ResultObj "
						+ result.getReturnObject().toString()).show();
				// The return object is expected to be a JSONObject carrying a "code" and, on
				// acceptance, a "data" field.
				JSONObject rtnObj = (JSONObject) result.getReturnObject();
				logUtil.dev(
						" Print By Jdoe ---- ITGPaymentModule ---- onCommandResult ----  End  ---- ---- ----")
						.show();
				switch (result.getResultType()) {
				// On a Success result, code "0" stores the order id from "data" and extInfo from
				// the SDK payload, then reports success. Any other code reports failure. Both
				// branches consume buy_item on the UI thread.
				case Success:
					String rtnCode = TGStringUtil.getStrFromJsonObjByKey("code",
							rtnObj);
					if ("0".equals(rtnCode)) {
						orderId = TGStringUtil.getStrFromJsonObjByKey("data",
								rtnObj);

						extInfo = TGStringUtil.getStrFromJsonObjByKey(
								"extInfo", TGSDK.getInstance().getPayLoad());

						// rtnCode 0 : success
						TGSDK.getInstance().getAct().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// consume buy_item
								if (buy_item != null) {
									mHelper.consumeAsync(buy_item,
											mOnConsumeFinishedListener);
								}

								if (TGSDK.getInstance().getTGPaymentResult() != null) {
									TGSDK.getInstance()
											.getTGPaymentResult()
											.paymentSuccess(orderId, extInfo);
								}
							}
						});
					} else {
						// any other rtnCode : fail
						TGSDK.getInstance().getAct().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// consume buy_item
								if (buy_item != null) {
									mHelper.consumeAsync(buy_item,
											mOnConsumeFinishedListener);
								}
								if (TGSDK.getInstance().getTGPaymentResult() != null) {
									TGSDK.getInstance().getTGPaymentResult()
											.paymentFail();
								}
							}
						});
					}

					break;
				// A Failed result reports failure without consuming, so the purchase stays owned
				// and the next inventory query finds it again.
				case Failed:
					TGSDK.getInstance().getAct().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// cancel purchase
							if (TGSDK.getInstance().getTGPaymentResult() != null) {
								TGSDK.getInstance().getTGPaymentResult()
										.paymentFail();
							}
						}
					});
					break;
				default:
					break;
				}
				// Runs for every result type, including ones handled by the default branch.
				payFlag = true;
				TGCache.getInstance().setAPIDoPayment(false);
			}
		});
		CommandCenter.getInstance().sendCommandAsync(cmd);
	}

	/**
	 * The host activity must forward its results here after initGPIAB has created mHelper, so the
	 * helper can finish a flow launched by googleIAB.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	public static void main(String[] args) {

	}
}
