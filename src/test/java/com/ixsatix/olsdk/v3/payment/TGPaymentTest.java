/*
 * Drives the SDK's payment flow from start to finish against the example host's stub server and
 * stub billing, with one signed-in game per test. Each test calls start to set the server's app
 * status and sign in. It then calls pay to request one purchase, whose callbacks append "success
 * ..." or "fail" to results so the tests can assert their order and count. The payment page is
 * driven through click with action links, and the activities it starts are read from Robolectric's
 * recorded intents. The Google Play path also checks the body of the verify request, and the
 * Fortumo path builds its view activity from the captured intent.
 */
package com.ixsatix.olsdk.v3.payment;

import static com.ixsatix.olsdk.v3.example.ExampleHost.click;
import static com.ixsatix.olsdk.v3.example.ExampleHost.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.api.result.ITGPaymentResult;
import com.ixsatix.olsdk.v3.example.ExampleGameActivity;
import com.ixsatix.olsdk.v3.example.ExampleHost;
import com.ixsatix.olsdk.v3.ui.TGPaymentActivity;
import com.ixsatix.olsdk.v3.util.TGCache;
import com.ixsatix.olsdk.v3.util.iab.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** TGSDK.payment by app status, the payment screen, Google Play with server verification, Fortumo. */
@RunWith(RobolectricTestRunner.class)
public class TGPaymentTest {

	private ExampleHost host;
	/**
	 * Callback log in order of arrival; the tests wait on results.size() because outcomes arrive
	 * asynchronously.
	 */
	private final List<String> results = new ArrayList<>();
	private final ITGPaymentResult paymentResult = new ITGPaymentResult() {
		@Override
		public void paymentSuccess(String orderId, String extInfo) {
			results.add("success " + orderId + " " + extInfo);
		}

		@Override
		public void paymentFail() {
			results.add("fail");
		}
	};

	@After
	public void tearDown() {
		// A test can fail before start has created a host, so a null host is skipped.
		if (host != null) {
			host.close();
		}
	}

	/** A game with the given app status and a signed-in user. */
	private void start(String appStatus) {
		// appStatusChoosesWhetherThePaymentScreenOpens calls start once per status, so the
		// previous game must be closed before a new host replaces it.
		if (host != null) {
			host.close();
		}
		host = new ExampleHost();
		host.server.setDetail("appStatus", appStatus);
		host.launchSignedIn("payer");
		// The status reaches the SDK asynchronously after sign-in, so the test waits until
		// getAppStatus reports it before paying.
		assertTrue(ExampleHost.waitFor(() -> appStatus.equals(TGSDK.getInstance().getAppStatus())));
	}

	private void pay() {
		// The extInfo has spaces around it, and success is asserted as "ext-1", so the callback
		// reports the trimmed value.
		TGSDK.getInstance().payment("gold_100", 1, 0.99f, "100 Gold", " ext-1 ", "http://game.example/notify", paymentResult);
	}

	private TGPaymentActivity openPaymentPage() {
		pay();
		TGPaymentActivity act = ExampleHost.openNext(TGPaymentActivity.class);
		assertNotNull(act);
		// Quantity 1 and price 0.99 from pay() appear in the page text, and TGO000001 is the order
		// id every test here expects for its first payment.
		assertTrue(ExampleHost.waitFor(() -> page(act).contains("Order TGO000001: 100 Gold x 1, price 0.99")));
		return act;
	}

	@Test
	public void googlePlayPurchaseIsVerifiedConsumedAndReported() {
		start("1");
		TGPaymentActivity act = openPaymentPage();
		assertTrue(ExampleGameActivity.events.contains("onViewOpen TG_VIEW_PAYMENT"));
		// Only one payment at a time.
		pay();
		ExampleHost.settle(100);
		// The second pay() must start no activity while the first payment's page is open; settle
		// gives it time to try.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Without approval the stub billing leaves the purchase unpaid, as
		// unpaidPurchaseReportsNothingAndCanBeRetried shows.
		IabHelper.approvePurchases(true);
		click(act, "action=googleplay&itemId=gold_100&orderId=TGO000001");
		assertTrue(ExampleHost.waitFor(() -> results.size() == 1));
		assertEquals("success TGO000001 ext-1", results.get(0));
		String verify = host.server.getBodies("/api/pay/verifyGoogleNew").get(0);
		// The verify request must name both the order and the signed-in TG user id.
		assertTrue(verify, verify.contains("\"orderId\":\"TGO000001\"") && verify.contains("\"userId\":\"" + TGSDK.getInstance().getTGUserId() + "\""));

		// The purchase was consumed, so the item can be bought again; the server refuses the paid order.
		ExampleHost.settle(200);
		click(act, "action=googleplay&itemId=gold_100&orderId=TGO000001");
		assertTrue(ExampleHost.waitFor(() -> results.size() == 2));
		assertEquals("fail", results.get(1));
		// Both purchases were sent for verification, so the "fail" comes from the server refusing
		// the already-paid order, not from billing.
		assertEquals(2, host.server.getBodies("/api/pay/verifyGoogleNew").size());

		click(act, "action=close");
		assertTrue(ExampleHost.waitFor(act::isFinishing));
		assertTrue(ExampleGameActivity.events.contains("onViewClose TG_VIEW_PAYMENT"));
		// Closing the page clears the payment-in-progress flag that made the second pay() above
		// start nothing.
		assertFalse(TGCache.getInstance().isAPIDoPayment());
	}

	@Test
	public void unpaidPurchaseReportsNothingAndCanBeRetried() {
		start("1");
		TGPaymentActivity act = openPaymentPage();
		// This link has no orderId, and purchases are not yet approved, so the purchase stays
		// unpaid.
		click(act, "action=googleplay&itemId=gold_100");
		ExampleHost.settle(500);
		assertTrue(results.isEmpty());
		// An unpaid purchase is never sent to the server for verification, and the page stays open
		// for a retry.
		assertFalse(host.server.getRequests().contains("POST /api/pay/verifyGoogleNew"));
		assertFalse(act.isFinishing());

		// The player pays on a second try.
		IabHelper.approvePurchases(true);
		click(act, "action=googleplay&itemId=gold_100");
		assertTrue(ExampleHost.waitFor(() -> results.size() == 1));
		assertEquals("success TGO000001 ext-1", results.get(0));
	}

	@Test
	public void fortumoStartsItsPaymentAndEndsWithTheResult() {
		start("1");
		TGPaymentActivity act = openPaymentPage();
		click(act, "action=fortumo&orderId=TGO000001");
		// The intent is recorded either on the activity or on the application, depending on which
		// context started it, so the test checks both.
		Intent view = shadowOf(act).getNextStartedActivity();
		if (view == null) {
			view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(TGPaymentFortumoPayView.class.getName(), view.getComponent().getClassName());
		TGPaymentFortumoPayView fortumo = Robolectric.buildActivity(TGPaymentFortumoPayView.class, view).setup().get();
		// The view starts the payment for a result; the product name is the order id, and the
		// service id comes from the stub configuration.
		Intent request = shadowOf(fortumo).getNextStartedActivityForResult().intent;
		assertEquals("mp.PAYMENT", request.getAction());
		assertEquals("TGO000001", request.getStringExtra("product_name"));
		assertEquals("stub-fortumo-service", request.getStringExtra("service_id"));

		// A result without data leaves the view open; a billed result finishes it.
		fortumo.onActivityResult(10002, Activity.RESULT_OK, null);
		// RESULT_OK with null data is not enough to close the view.
		assertFalse(fortumo.isFinishing());
		shadowOf(fortumo).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("billing_status", 2));
		assertTrue(fortumo.isFinishing());
	}

	@Test
	public void appStatusChoosesWhetherThePaymentScreenOpens() {
		// Status "1" is covered by the other tests; here "3" must open the payment screen, and "2"
		// must start nothing and leave no payment in progress.
		for (String status : new String[] { "2", "3" }) {
			start(status);
			pay();
			ExampleHost.settle(100);
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if ("3".equals(status)) {
				assertEquals(TGPaymentActivity.class.getName(), started.getComponent().getClassName());
			} else {
				assertNull(status, started);
				assertFalse(status, TGCache.getInstance().isAPIDoPayment());
			}
		}
	}
}
