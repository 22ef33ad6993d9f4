/*
 * Checks that role login, role registration and purchase events from TGSDK reach the attribution
 * wrappers, by reading the Robolectric log under each library's tag. Each test launches the
 * example game with a different manifest setup and sends the same three events through sendEvents.
 * The setups are all services declared, some meta-data keys removed, and a non-numeric Nanigans
 * application id. A wrapper without its configuration logs its own notice and leaves its library's
 * tag empty, while the other wrappers keep logging.
 */
package com.ixsatix.olsdk.v3.spread;

import static com.ixsatix.olsdk.v3.example.ExampleHost.logged;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.example.ExampleHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The game's role and payment events, through TGSpread, to each attribution service the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class TGSpreadTest {

	/**
	 * JUnit builds a new instance for each test, so every test gets its own host, which close()
	 * shuts down.
	 */
	private final ExampleHost host = new ExampleHost();
	private final TGSDK sdk = TGSDK.getInstance();

	@After
	public void close() {
		host.close();
	}

	private void sendEvents() {
		sdk.gameRoleLoginSucc("role-1");
		sdk.gameRoleRegisterSucc("role-2");
		// Price 0.99 for gold_100 with quantity 3; the services log the quantity as 3.0.
		sdk.onPaymentSucc(0.99f, "gold_100", 3);
	}

	@Test
	public void eventsReachEachDeclaredService() {
		host.launch();
		sendEvents();
		assertTrue(logged("NanigansEventManager", "trackUserLogin role-1"));
		assertTrue(logged("NanigansEventManager", "trackNanigansEvent VISIT dau [user_id"));
		assertTrue(logged("AppsFlyerLib", "login=role-1"));
		assertTrue(logged("AppEventsLogger", "Facebook Login Bundle[{gameRoleId=role-1}]"));

		assertTrue(logged("NanigansEventManager", "trackUserRegistration role-2"));
		assertTrue(logged("AppsFlyerLib", "registration=role-2"));
		assertTrue(logged("AppEventsLogger", "fb_mobile_complete_registration Bundle[{gameRoleId=role-2}]"));

		assertTrue(logged("NanigansEventManager", "trackPurchase gold_100 value=0.99 quantity=3.0"));
		assertTrue(logged("AppsFlyerLib", "af_af_revenue=0.99"));
		assertTrue(logged("AppEventsLogger", "Purchased valueToSum=0.99"));
	}

	@Test
	public void aServiceMissingFromTheManifestIsLeftOutAndTheOthersStillRun() {
		host.launchWithout("com.appsflyer.sdk.DevKey", "com.nanigans.sdk.ApplicationId", "com.chartboost.sdk.Signature");
		sendEvents();
		// onStart is also called, so the removed services are checked as silent on the lifecycle
		// path as well as on events.
		sdk.onStart();
		assertTrue(ShadowLog.getLogsForTag("AppsFlyerLib").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("NanigansEventManager").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("Chartboost").isEmpty());
		assertTrue(logged("TGSpreadAppsFlyer", "gameRoleLogin not init"));
		assertTrue(logged("AppEventsLogger", "Facebook Login"));
		assertTrue(logged("AppEventsLogger", "fb_mobile_complete_registration"));
		assertTrue(logged("AppEventsLogger", "Purchased"));
		// The wrapper still declared in the manifest must not report being uninitialized.
		assertFalse(logged("TGSpreadFacebook", "not init"));
	}

	@Test
	public void aNonNumericNanigansIdLeavesOutNanigansAndTheOthersStillRun() {
		// Overrides the manifest meta-data before launch; "nan-app" is not numeric, so Nanigans is
		// left out.
		host.metaDataOverrides.putString("com.nanigans.sdk.ApplicationId", "nan-app");
		host.launch();
		sendEvents();
		assertTrue(ShadowLog.getLogsForTag("NanigansEventManager").isEmpty());
		assertTrue(logged("TGSpreadNanigans", "Not conf nan_id"));
		assertTrue(logged("AppsFlyerLib", "login=role-1"));
		assertTrue(logged("AppEventsLogger", "Facebook Login"));
	}
}
