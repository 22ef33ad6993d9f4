/*
 * Exercises the user center page that TGSDK.center opens for a signed-in user, with game and
 * invite info set in setUp. Links on the page are followed with click or open. The tests watch the
 * results in three places: the page text, the SDK's dialogs and the example game's event list.
 * Reloads are detected by counting getUserCenter requests on the stub server, because the reloaded
 * page shows the same greeting. Gift ids granted through the invite callback are collected in
 * gifts.
 */
package com.ixsatix.olsdk.v3.ui;

import static com.ixsatix.olsdk.v3.example.ExampleHost.click;
import static com.ixsatix.olsdk.v3.example.ExampleHost.open;
import static com.ixsatix.olsdk.v3.example.ExampleHost.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bradavia.commandcenter.Command;
import com.bradavia.commandcenter.CommandCenter;
import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.example.ExampleGameActivity;
import com.ixsatix.olsdk.v3.example.ExampleHost;
import com.ixsatix.olsdk.v3.util.TGCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The user center page (TGSDK.center) and the actions of its links. */
@RunWith(RobolectricTestRunner.class)
public class TGCenterActivityTest {

	private ExampleHost host;
	/**
	 * Filled by the callback passed to initInviteInfo; only granted gift ids end up here.
	 */
	private final List<String> gifts = new ArrayList<>();
	/**
	 * The id returned by launchSignedIn; the center page must show it next to the user name.
	 */
	private String userId;

	@Before
	public void setUp() {
		host = new ExampleHost();
		userId = host.launchSignedIn("centeruser");
		TGSDK.getInstance().initGameInfo("r1", "Hero", "s1", "Server One", "Example");
		TGSDK.getInstance().initInviteInfo("Join me", "Play with me", "sword,shield", gifts::add);
	}

	@After
	public void tearDown() {
		host.close();
	}

	private static String waitPage(TGCenterActivity act, String text) {
		// The failure message includes the current page, so a mismatch shows what was actually
		// loaded.
		assertTrue("page with " + text + ": " + page(act), ExampleHost.waitFor(() -> page(act).contains(text)));
		return page(act);
	}

	private long centerRequests() {
		// A rising count lets a wait tell a fresh reload apart from the page it replaces, which
		// has the same greeting.
		return host.server.getRequests().stream().filter("POST /api/user/getUserCenter"::equals).count();
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null when no dialog has been shown in this test.
		return dialog == null ? null : ((TextView) dialog.findViewById(R.id.contentMsg)).getText().toString();
	}

	@Test
	public void centerOpensUserPageOnceAndCloses() {
		TGSDK.getInstance().center();
		TGCenterActivity act = ExampleHost.openNext(TGCenterActivity.class);
		assertNotNull(act);
		assertTrue(ExampleGameActivity.events.contains("onViewOpen TG_VIEW_CENTER"));
		assertTrue(waitPage(act, "Hello centeruser").contains("(ID " + userId + ")"));

		// A second center() while the page is open is ignored.
		TGSDK.getInstance().center();
		ExampleHost.settle(100);
		// The ignored second call must not start another TGCenterActivity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		assertTrue(click(act, "action=close"));
		assertTrue(ExampleHost.waitFor(act::isFinishing));
		assertTrue(ExampleGameActivity.events.contains("onViewClose TG_VIEW_CENTER"));
		// Links that are not the SDK's are left to the web view.
		assertFalse(open(act, "http://example.com/page"));

		TGSDK.getInstance().center();
		// Once the page is closed, center() can open it again.
		assertNotNull(ExampleHost.openNext(TGCenterActivity.class));
	}

	@Test
	public void centerLinksShowInvitesGiftsFeedbackAndUrl() {
		TGSDK.getInstance().center();
		TGCenterActivity act = ExampleHost.openNext(TGCenterActivity.class);
		waitPage(act, "Hello centeruser");

		// doinvite opens the Facebook game request with the invite texts; a second one waits for it.
		assertTrue(click(act, "action=doinvite"));
		Intent invite = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TGFacebookInviteActivity.class.getName(), invite.getComponent().getClassName());
		assertEquals("Join me", invite.getStringExtra("title"));
		assertEquals("Play with me", invite.getStringExtra("message"));
		click(act, "action=doinvite");
		// While an invite is pending, a second doinvite starts nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The invite screen is never run here, so its in-progress flag is cleared directly.
		TGCache.getInstance().setAPIDoInvite(false);

		// A friend invited (the social report the invite screen sends) shows in "My invites" and unlocks gift 1.
		CommandCenter.getInstance().executeCommandSync(new Command("ITGSocialModule", "facebookInvite", "friend7,"));
		click(act, "action=showinvite");
		assertTrue(waitPage(act, "<h1>My invites").contains("Friends invited: 1"));
		assertTrue(page(act).contains("friend7"));
		long before = centerRequests();
		click(act, "action=reload");
		assertTrue(ExampleHost.waitFor(() -> centerRequests() > before && page(act).contains("Hello centeruser")));

		click(act, "action=showgift");
		waitPage(act, "<h1>Invite gifts");
		// code=0 grants the gift through the callback and shows the success message.
		assertTrue(click(act, "code=0&giftId=sword"));
		assertEquals("[sword]", gifts.toString());
		assertEquals(act.getString(R.string.tg_err_get_invite_success), dialogText());
		// Confirming the message goes back to the center page.
		long beforeConfirm = centerRequests();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
		// Confirming reloads the center page, which shows up as a new getUserCenter request.
		assertTrue(ExampleHost.waitFor(() -> centerRequests() > beforeConfirm && page(act).contains("Hello centeruser")));

		click(act, "action=showgift");
		waitPage(act, "<h1>Invite gifts");
		// Codes 201 and 202 each have their own message, and an unknown code such as 9 gets the
		// invalid-operation text; none of them grants a gift, so gifts stays [sword].
		click(act, "code=201&giftId=shield");
		assertEquals(act.getString(R.string.tg_err_get_invite_num_not_enough), dialogText());
		open(act, "http://twgmp/?action=getgift&code=202&giftId=sword");
		assertEquals(act.getString(R.string.tg_err_get_invite_already_live), dialogText());
		open(act, "http://twgmp/?action=getgift&code=9&giftId=sword");
		assertEquals(act.getString(R.string.tg_err_invalid_operation), dialogText());
		assertEquals("[sword]", gifts.toString());

		click(act, "action=reload");
		waitPage(act, "Hello centeruser");
		click(act, "action=showfeedback");
		// The feedback text comes from initGameInfo: server name and id, role name and id, and the
		// last argument.
		assertTrue(waitPage(act, "<h1>Feedback").contains("Server Server One (s1), role Hero (r1), Example"));

		click(act, "action=reload");
		waitPage(act, "Hello centeruser");
		click(act, "action=openurl");
		Intent view = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// openurl opens the server's notice page outside the SDK.
		assertEquals(host.server.getHost() + "/views/html/notice/", view.getDataString());
	}

	@Test
	public void centerLogoutSignsOutAndCloses() {
		TGSDK.getInstance().center();
		TGCenterActivity act = ExampleHost.openNext(TGCenterActivity.class);
		waitPage(act, "Hello centeruser");

		click(act, "action=tglogout");
		assertTrue(ExampleHost.waitFor(() -> act.isFinishing() && ExampleGameActivity.events.contains("logout")));
		assertTrue(ExampleGameActivity.events.contains("onViewClose TG_VIEW_CENTER"));
		// Logout leaves the user id as an empty string, not null.
		assertEquals("", TGSDK.getInstance().getTGUserId());
		assertFalse(TGSDK.getInstance().isLogin());
	}
}
