/*
 * Tests TGSDK's share, invite and app-invite flows under Robolectric, with a fresh ExampleHost and
 * a signed-in user for each test. Each test calls the SDK and opens the screen it started with
 * openNext. It then reads the Facebook dialog intent that screen started for result and feeds a
 * result back through receiveResult. Checks cover the callbacks recorded in results, whether the
 * screen finishes, the view open and close events in ExampleGameActivity.events, and the bodies
 * the stub server got on the social report path.
 */
package com.ixsatix.olsdk.v3.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.api.result.ITGAppInviteResult;
import com.ixsatix.olsdk.v3.api.result.ITGShareResult;
import com.ixsatix.olsdk.v3.example.ExampleGameActivity;
import com.ixsatix.olsdk.v3.example.ExampleHost;
import com.ixsatix.olsdk.v3.ui.TGFacebookAppInviteActivity;
import com.ixsatix.olsdk.v3.ui.TGFacebookInviteActivity;
import com.ixsatix.olsdk.v3.ui.TGFacebookShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** shareToFB, invite and appInvite, their Facebook screens, callbacks and social reports. */
@RunWith(RobolectricTestRunner.class)
public class TGFacebookTest {

	/**
	 * Path whose POST bodies the stub server records. The tests expect one body per successful
	 * share or invite with recipients, and none for failures or app invites.
	 */
	private static final String SOCIAL = "/api/user/socialActionAcquisition";

	private ExampleHost host;
	private String userId;
	/**
	 * Callback names in the order they came. JUnit makes a new test instance per test, so the list
	 * starts empty each time.
	 */
	private final List<String> results = new ArrayList<>();

	private final ITGShareResult shareResult = new ITGShareResult() {
		@Override
		public void shareSucc() {
			results.add("shareSucc");
		}

		@Override
		public void shareFail() {
			results.add("shareFail");
		}
	};

	private final ITGAppInviteResult appInviteResult = new ITGAppInviteResult() {
		@Override
		public void appInviteSucc() {
			results.add("appInviteSucc");
		}

		@Override
		public void appInviteFail() {
			results.add("appInviteFail");
		}
	};

	@Before
	public void setUp() {
		// The constructor resets the SDK singletons and the events list. launchSignedIn returns
		// the new user's id, which the social reports must carry.
		host = new ExampleHost();
		userId = host.launchSignedIn("fbuser");
		// "s1" is the server code that the share report is expected to hold as serverCode.
		TGSDK.getInstance().initGameInfo("r1", "Hero", "s1", "Server One", "Example");
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** The Facebook dialog the screen started for result. */
	private static Intent dialogOf(Activity act, int requestCode) {
		// Takes the next intent the screen started for result and asserts its request code: 0x0F02
		// for share, 0x0F03 for invite, 0x0F04 for app invite.
		ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
		assertNotNull(started);
		assertEquals(requestCode, started.requestCode);
		return started.intent;
	}

	private static void answer(Activity act, Intent dialog, int resultCode, Intent data) {
		// Delivers the result to the activity's onActivityResult, as if the dialog had closed with
		// it. Null data is used for cancels.
		shadowOf(act).receiveResult(dialog, resultCode, data);
	}

	/** Makes the call and checks that it started no screen. */
	private static void assertIgnored(Runnable call) {
		// Empties the started-screen queue first, so a screen started earlier is not taken for one
		// started by the call.
		ExampleHost.clearStarted();
		call.run();
		// The 100 ms settle lets the SDK's command threads run before checking that no screen was
		// queued.
		ExampleHost.settle(100);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private void share() {
		// The dialog is expected to join the first two arguments as action_type "tgame:level_up"
		// and to carry "badge" as the preview property and "tgame:badge" as og:type. The fifth
		// argument is expected as og:title, and the image URL as og:image.
		TGSDK.getInstance().shareToFB(shareResult, "tgame", "level_up", "badge", "http://img.example/b.png",
				"Level 10", "I did it", "Hero reached level 10", "http://game.example/");
	}

	@Test
	public void shareToFBReportsSuccessOnlyOnce() {
		share();
		TGFacebookShareActivity act = ExampleHost.openNext(TGFacebookShareActivity.class);
		assertNotNull(act);
		assertTrue(ExampleGameActivity.events.contains("onViewOpen TG_VIEW_SHARE"));
		Intent dialog = dialogOf(act, 0x0F02);
		assertEquals("tgame:level_up", dialog.getStringExtra("action_type"));
		assertEquals("badge", dialog.getStringExtra("preview_property_name"));
		assertEquals("tgame:badge", dialog.getBundleExtra("object").getString("og:type"));
		assertEquals("Level 10", dialog.getBundleExtra("object").getString("og:title"));
		assertEquals("http://img.example/b.png", dialog.getBundleExtra("object").getString("og:image"));
		// A second share while one is open is ignored.
		assertIgnored(this::share);

		// RESULT_OK with no "error" extra counts as success. It calls back shareSucc, finishes the
		// screen and closes the share view.
		answer(act, dialog, Activity.RESULT_OK, new Intent());
		assertEquals(Arrays.asList("shareSucc"), results);
		assertTrue(act.isFinishing());
		assertTrue(ExampleGameActivity.events.contains("onViewClose TG_VIEW_SHARE"));
		// The report comes in later, so waitFor idles the main looper for up to 10 s until the
		// server has one body.
		assertTrue(ExampleHost.waitFor(() -> host.server.getBodies(SOCIAL).size() == 1));
		String report = host.server.getBodies(SOCIAL).get(0);
		assertTrue(report, report.contains("\"action\":\"fbShare\"") && report.contains("\"userId\":\"" + userId + "\"")
				&& report.contains("\"serverCode\":\"s1\"") && report.contains("\"appId\":\"" + ExampleHost.APP_ID + "\""));

		// Cancel and error fail the share and report nothing.
		share();
		act = ExampleHost.openNext(TGFacebookShareActivity.class);
		answer(act, dialogOf(act, 0x0F02), Activity.RESULT_CANCELED, null);
		assertTrue(act.isFinishing());
		share();
		act = ExampleHost.openNext(TGFacebookShareActivity.class);
		// RESULT_OK that carries an "error" extra counts as a failure, like a cancel.
		answer(act, dialogOf(act, 0x0F02), Activity.RESULT_OK, new Intent().putExtra("error", "network"));
		assertTrue(act.isFinishing());
		// The 200 ms settle gives any wrong report time to arrive before checking that the count
		// is still one.
		ExampleHost.settle(200);
		assertEquals(Arrays.asList("shareSucc", "shareFail", "shareFail"), results);
		assertEquals(1, host.server.getBodies(SOCIAL).size());
	}

	@Test
	public void inviteSendsGameRequestAndReportsRecipients() {
		// The first two arguments are expected in the dialog as "title" and "message"; the null
		// fourth argument is accepted.
		TGSDK.getInstance().initInviteInfo("Join me", "Play with me", "sword", null);
		TGSDK.getInstance().invite();
		TGFacebookInviteActivity act = ExampleHost.openNext(TGFacebookInviteActivity.class);
		assertNotNull(act);
		assertTrue(ExampleGameActivity.events.contains("onViewOpen TG_VIEW_INVITE"));
		Intent dialog = dialogOf(act, 0x0F03);
		assertEquals("Join me", dialog.getStringExtra("title"));
		assertEquals("Play with me", dialog.getStringExtra("message"));
		assertIgnored(TGSDK.getInstance()::invite);

		answer(act, dialog, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra("recipients", new ArrayList<>(Arrays.asList("f1", "f2"))));
		assertTrue(act.isFinishing());
		assertTrue(ExampleGameActivity.events.contains("onViewClose TG_VIEW_INVITE"));
		assertTrue(ExampleHost.waitFor(() -> host.server.getBodies(SOCIAL).size() == 1));
		String report = host.server.getBodies(SOCIAL).get(0);
		// Recipient ids are joined with a comma after each one, so ["f1","f2"] is sent as
		// "f1,f2,".
		assertTrue(report, report.contains("\"action\":\"fbInvite\"") && report.contains("\"inviteIds\":\"f1,f2,\"")
				&& report.contains("\"userId\":\"" + userId + "\""));

		// A cancelled request, or one sent to nobody, closes the screen without a report, and invite() works again.
		TGSDK.getInstance().invite();
		act = ExampleHost.openNext(TGFacebookInviteActivity.class);
		answer(act, dialogOf(act, 0x0F03), Activity.RESULT_CANCELED, null);
		assertTrue(act.isFinishing());
		TGSDK.getInstance().invite();
		act = ExampleHost.openNext(TGFacebookInviteActivity.class);
		// An empty recipients list is treated like a cancel: the screen closes and nothing is
		// reported.
		answer(act, dialogOf(act, 0x0F03), Activity.RESULT_OK, new Intent().putStringArrayListExtra("recipients", new ArrayList<>()));
		assertTrue(act.isFinishing());
		ExampleHost.settle(200);
		assertEquals(1, host.server.getBodies(SOCIAL).size());
		// A screen must open again here, which shows that the cancelled and empty invites did not
		// leave the SDK blocking further invites.
		TGSDK.getInstance().invite();
		assertNotNull(ExampleHost.openNext(TGFacebookInviteActivity.class));
	}

	@Test
	public void appInviteCallsBackSuccessOrFailure() throws Exception {
		// With a preview image URL, the dialog carries both "app_link_url" and
		// "preview_image_url". The two-argument overload below leaves the preview extra out.
		TGSDK.getInstance().appInvite(appInviteResult, "https://app.example/link", "http://img.example/p.png");
		TGFacebookAppInviteActivity act = ExampleHost.openNext(TGFacebookAppInviteActivity.class);
		assertNotNull(act);
		Intent dialog = dialogOf(act, 0x0F04);
		assertEquals("https://app.example/link", dialog.getStringExtra("app_link_url"));
		assertEquals("http://img.example/p.png", dialog.getStringExtra("preview_image_url"));
		// "didComplete" true with RESULT_OK is the only result here that gives appInviteSucc.
		answer(act, dialog, Activity.RESULT_OK, new Intent().putExtra("didComplete", true));
		assertTrue(act.isFinishing());

		TGSDK.getInstance().appInvite(appInviteResult, "https://app.example/link");
		act = ExampleHost.openNext(TGFacebookAppInviteActivity.class);
		dialog = dialogOf(act, 0x0F04);
		assertNull(dialog.getStringExtra("preview_image_url"));
		answer(act, dialog, Activity.RESULT_CANCELED, null);
		assertTrue(act.isFinishing());

		TGSDK.getInstance().appInvite(appInviteResult, "https://app.example/link");
		act = ExampleHost.openNext(TGFacebookAppInviteActivity.class);
		answer(act, dialogOf(act, 0x0F04), Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
		assertTrue(act.isFinishing());

		// Where the dialog can't be shown (Facebook not set up), the invite fails and the screen closes.
		Field initialized = FacebookSdk.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.setBoolean(null, false);
		TGSDK.getInstance().appInvite(appInviteResult, "https://app.example/link");
		act = ExampleHost.openNext(TGFacebookAppInviteActivity.class);
		initialized.setBoolean(null, true);
		assertTrue(act.isFinishing());
		// One success, then three failures: cancel, error extra and the dialog that could not be
		// shown.
		assertEquals(Arrays.asList("appInviteSucc", "appInviteFail", "appInviteFail", "appInviteFail"), results);
		// No social report is posted for app invites, whatever their result.
		assertFalse(host.server.getRequests().contains("POST " + SOCIAL));
	}
}
