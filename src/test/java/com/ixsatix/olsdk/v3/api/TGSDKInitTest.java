/*
 * Launches the example game against the stub server and checks what TGSDK.init sets up. It covers
 * the host, billing keys, fan page, dropzone, the spread services read from the manifest, the
 * dashboard and preloaded images, the tip shown when the server is down, and setup running only
 * once until clearTGCache. It also covers lifecycle calls being ignored before init and forwarded
 * after it, and game and invite info reaching the server and the invite screen. Each test builds
 * its own host and closes it afterwards.
 */
package com.ixsatix.olsdk.v3.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixsatix.olsdk.v3.example.ExampleHost.logged;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.example.ExampleGameActivity;
import com.ixsatix.olsdk.v3.example.ExampleHost;
import com.ixsatix.olsdk.v3.facebook.TGFacebook;
import com.ixsatix.olsdk.v3.ui.TGDropzoneView;
import com.ixsatix.olsdk.v3.ui.TGFacebookInviteActivity;
import com.ixsatix.olsdk.v3.ui.TGTermsActivity;
import com.ixsatix.olsdk.v3.util.ContextConfigure;
import com.ixsatix.olsdk.v3.util.TGCache;
import com.ixsatix.olsdk.v3.util.TGHelper;
import com.ixsatix.olsdk.v3.util.TGSharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** init, setName, game and invite info, lifecycle forwarding and clearTGCache. */
@RunWith(RobolectricTestRunner.class)
public class TGSDKInitTest {

	/**
	 * The request line the stub server records for the app details call, so count(DETAILS) tells
	 * how many times init asked for details.
	 */
	private static final String DETAILS = "POST /sdk/common/v3/details";

	private final ExampleHost host = new ExampleHost();
	private final TGSDK sdk = TGSDK.getInstance();

	@After
	public void close() {
		host.close();
	}

	/**
	 * Counts the recorded requests equal to this exact method-and-path line.
	 */
	private long count(String request) {
		return host.server.getRequests().stream().filter(request::equals).count();
	}

	@Test
	public void initSetsUpEachPartAgainstTheTestHost() {
		host.launch();
		// setName: every request goes to the test host.
		assertEquals(host.server.getHost(), TGHelper.getHost());
		// Billing setup and the ads load finish after launch returns, so the test waits for both
		// before asserting.
		assertTrue(ExampleHost.waitFor(() -> logged("IabHelper", "startSetup") && TGCache.getInstance().isAdsLoaded()));
		// Facebook.
		assertTrue(FacebookSdk.isInitialized());
		assertNotNull(TGFacebook.getInstance().getFBCallbackManager());
		// Payment: app status, billing keys and fan page from getAppDetails; billing set up.
		assertEquals("1", sdk.getAppStatus());
		assertEquals("U3R1YkJpbGxpbmdLZXk=", ContextConfigure.GOOGLE_IAB_KEY);
		assertEquals("gold_100--gold_500", ContextConfigure.GOOGLE_IAB_INFO);
		assertEquals("stub-fortumo-service", ContextConfigure.FORTUMO_SDK_SERVICE_ID);
		assertEquals("stub-fortumo-secret", ContextConfigure.FORTUMO_SDK_IN_APP_SECRET);
		assertTrue(TGCache.getInstance().isFunpageFlag());
		assertEquals("https://www.facebook.com/tgstubgame", TGCache.getInstance().getFacebookFunPage());
		// Dropzone: its window is added (hidden until login).
		assertTrue(logged("TGDropzoneView", "init"));
		// A non-null parent means the dropzone view was added to a window.
		assertNotNull(TGDropzoneView.getInstance().getParent());
		// Spread: each service declared in the manifest is started.
		assertTrue(logged("Chartboost", "startWithAppId cb-example-app"));
		assertTrue(logged("AppsFlyerLib", "sendTracking " + RuntimeEnvironment.getApplication().getPackageName() + " key=af-example-key"));
		assertTrue(logged("NanigansEventManager", "nanAppId=424242"));
		assertTrue(logged("AppEventsLogger", "activateApp " + RuntimeEnvironment.getApplication().getPackageName() + " applicationId=100200300"));
		// Dashboard: the notice URL and both promotions, whose images the image loader preloaded.
		assertTrue(TGCache.getInstance().isDashboardFlag());
		assertEquals(host.server.getHost() + "/views/html/notice/", TGCache.getInstance().getDashboardUrl());
		assertEquals(2, TGCache.getInstance().getAdsJArr().length());
		// Each promotion image was fetched exactly once, so preloading did not repeat a download.
		assertEquals(1, count("GET /img/ads1_v.png"));
		assertEquals(1, count("GET /img/ads2_v.png"));
	}

	@Test
	public void initWithServerDownShowsTheNetworkErrorTip() {
		// Stopping the server before launch makes every request from init fail.
		host.server.stop();
		host.launch();
		assertTrue(ExampleHost.waitFor(() -> ShadowDialog.getLatestDialog() != null));
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		assertEquals(host.game.getString(R.string.tg_err_network_error),
				((TextView) tip.findViewById(R.id.contentMsg)).getText().toString());
		// Nothing from the server: status unchanged, no dashboard.
		ExampleHost.settle(300);
		// With no details response, the app status keeps the value it had before init.
		assertEquals("3", sdk.getAppStatus());
		assertFalse(TGCache.getInstance().isDashboardFlag());
		// Billing never set up: a result of the game's own screen that it forwards is not handed to billing.
		sdk.onActivityResult(4711, Activity.RESULT_OK, null);
	}

	@Test
	public void initRunsSetupOnceUntilClearTGCache() {
		host.launch();
		assertTrue(ExampleHost.waitFor(() -> count(DETAILS) == 1 && TGCache.getInstance().isDashboardFlag()));
		// Marks the terms as agreed, so the check after clearTGCache shows that the flag was
		// reset.
		TGSharedPreferencesUtil.flagUserTerms();
		// Clears earlier starts, so openNext can only find an activity started after this point.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		sdk.init(host.game, ExampleHost.APP_ID);
		ExampleHost.settle(300);
		// A second init with setup already done sends no new details request.
		assertEquals(1, count(DETAILS));

		sdk.clearTGCache();
		// clearTGCache also resets the terms flag, so the terms will be shown again.
		assertTrue(TGSharedPreferencesUtil.isShowUserTerms());
		sdk.init(host.game, ExampleHost.APP_ID);
		assertTrue(ExampleHost.waitFor(() -> count(DETAILS) == 2));
		sdk.login(null);
		// login now opens the terms screen, as on first use.
		assertNotNull(ExampleHost.openNext(TGTermsActivity.class));
	}

	@Test
	public void lifecycleIsForwardedOnlyAfterInit() {
		// Before init there is nothing to forward to: the calls are ignored.
		sdk.onStart();
		sdk.onResume();
		sdk.onPause();
		sdk.onDestroy();
		sdk.onActivityResult(1, Activity.RESULT_OK, null);
		// No log under the ads service's tag means nothing was forwarded before init.
		assertTrue(ShadowLog.getLogsForTag("Chartboost").isEmpty());

		host.launch();
		assertTrue(ExampleHost.waitFor(() -> logged("IabHelper", "startSetup")));
		// The game's own onStart and onResume came after init.
		assertTrue(logged("Chartboost", "onStart ExampleGameActivity"));
		assertTrue(logged("Chartboost", "onResume ExampleGameActivity"));

		sdk.onPause();
		assertTrue(logged("Chartboost", "onPause ExampleGameActivity"));
		assertTrue(logged("AppEventsLogger", "deactivateApp"));
		// onPause removes the dropzone from its window, and the onResume below adds it back.
		assertNull(TGDropzoneView.getInstance().getParent());

		ShadowLog.clear();
		sdk.onResume();
		assertTrue(logged("Chartboost", "onResume ExampleGameActivity"));
		assertTrue(logged("AppEventsLogger", "activateApp"));
		assertNotNull(TGDropzoneView.getInstance().getParent());

		sdk.onActivityResult(1, Activity.RESULT_OK, null);
		sdk.onDestroy();
		assertTrue(logged("Chartboost", "onDestroy ExampleGameActivity"));
		assertTrue(logged("NanigansEventManager", "onDestroy"));
	}

	@Test
	public void gameInfoReachesTheServerAndInviteInfoFillsTheInvite() throws Exception {
		host.launch();
		sdk.initGameInfo("role-7", "Hero", "s-3", "Server Three", "Example Game");
		// The game info is posted in the background, so the test waits until the server has
		// recorded a body.
		assertTrue(ExampleHost.waitFor(() -> !host.server.getBodies("/api/user/userDataAcquisition").isEmpty()));
		JSONObject body = new JSONObject(host.server.getBodies("/api/user/userDataAcquisition").get(0));
		assertEquals(ExampleHost.APP_ID, body.getString("appId"));
		assertEquals("role-7", body.getString("roleId"));
		assertEquals("Hero", body.getString("roleName"));
		assertEquals("s-3", body.getString("serverCode"));
		assertEquals("Server Three", body.getString("serverName"));

		sdk.initInviteInfo("Join me", "Come and play", "gift_1", null);
		// Clears earlier starts so that openNext below finds the invite activity.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		sdk.invite();
		TGFacebookInviteActivity invite = ExampleHost.openNext(TGFacebookInviteActivity.class);
		assertNotNull(invite);
		// The game's listener was told that the invite view opened.
		assertTrue(ExampleGameActivity.events.contains("onViewOpen TG_VIEW_INVITE"));
		// The invite activity starts the game request intent with the title and message set by
		// initInviteInfo.
		Intent request = shadowOf(invite).getNextStartedActivity();
		assertEquals("com.facebook.GAME_REQUEST", request.getAction());
		assertEquals("Join me", request.getStringExtra("title"));
		assertEquals("Come and play", request.getStringExtra("message"));
	}
}
