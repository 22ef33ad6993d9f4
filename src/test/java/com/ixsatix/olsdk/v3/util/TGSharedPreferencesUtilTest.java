/*
 * Checks the saved-account rules through addAccount, delAccount, getAccountList and getLastUser,
 * with the host launched before each test. addAccount stores the user cached by
 * TGCache.setLastLoginUser, the same path a login takes. The list is newest first, keeps one entry
 * per username and only the latest Facebook account, leaves guests out and holds at most ten.
 * Guests still become the last user, and deleting an account leaves the last user in place.
 */
package com.ixsatix.olsdk.v3.util;

import static com.ixsatix.olsdk.v3.util.ContextConfigure.TGLoginType.FACEBOOK;
import static com.ixsatix.olsdk.v3.util.ContextConfigure.TGLoginType.GUEST;
import static com.ixsatix.olsdk.v3.util.ContextConfigure.TGLoginType.TGAME;
import static org.junit.Assert.assertEquals;

import com.ixsatix.olsdk.v3.example.ExampleHost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The saved-account rules the login screen and auto-login rest on. */
@RunWith(RobolectricTestRunner.class)
public class TGSharedPreferencesUtilTest {

	private final ExampleHost host = new ExampleHost();

	@Before
	public void setUp() {
		host.launch();
	}

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void addAccountKeepsNewestFirstOneEntryPerNameOneFacebookAccountNoGuestsAtMostTen() throws Exception {
		add(TGAME, "alice", 100);
		add(TGAME, "bob", 200);
		assertEquals("bob,alice", names());
		// Re-adding alice moves her to the front instead of adding a second entry.
		add(TGAME, "alice", 300);
		assertEquals("alice,bob", names());
		add(FACEBOOK, "fb_one", 400);
		// The second Facebook account replaces the first.
		add(FACEBOOK, "fb_two", 500);
		assertEquals("fb_two,alice,bob", names());
		add(GUEST, "guest_1", 600);
		assertEquals("fb_two,alice,bob", names());
		assertEquals("guest_1", TGSharedPreferencesUtil.getLastUser().getString("username"));

		// Eight more make eleven candidates; the cap of ten drops the oldest, bob.
		for (int i = 0; i < 8; i++) {
			add(TGAME, "user" + i, 700 + i);
		}
		assertEquals("user7,user6,user5,user4,user3,user2,user1,user0,fb_two,alice", names());
		assertEquals("user7", TGSharedPreferencesUtil.getLastUser().getString("username"));
	}

	@Test
	public void delAccountRemovesOnlyThatUsername() throws Exception {
		add(TGAME, "alice", 100);
		add(TGAME, "bob", 200);
		// Null, blank and unknown names leave the list unchanged.
		TGSharedPreferencesUtil.delAccount(null);
		TGSharedPreferencesUtil.delAccount(" ");
		TGSharedPreferencesUtil.delAccount("nobody");
		assertEquals("bob,alice", names());
		TGSharedPreferencesUtil.delAccount("bob");
		assertEquals("alice", names());
		// the last user is kept: only logout forgets it
		assertEquals("bob", TGSharedPreferencesUtil.getLastUser().getString("username"));
	}

	/** Saves a user as a login does: the cached last-login user, then addAccount. */
	private static void add(ContextConfigure.TGLoginType type, String username, long loginTime) throws JSONException {
		// loginTime is a millisecond string offset from a fixed base; the password is empty
		// because only names are checked.
		TGCache.getInstance().setLastLoginUser(new JSONObject().put("platformtype", type.getType()).put("username", username)
				.put("password", "").put("loginTime", String.valueOf(1700000000000L + loginTime)));
		TGSharedPreferencesUtil.addAccount();
	}

	private static String names() throws JSONException {
		// Joins the usernames in list order, for example "bob,alice".
		JSONArray accounts = TGSharedPreferencesUtil.getAccountList();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < accounts.length(); i++) {
			sb.append(i > 0 ? "," : "").append(accounts.getJSONObject(i).getString("username"));
		}
		return sb.toString();
	}
}
