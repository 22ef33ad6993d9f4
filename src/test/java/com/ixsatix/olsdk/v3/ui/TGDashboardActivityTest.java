package com.ixsatix.olsdk.v3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.example.ExampleGameActivity;
import com.ixsatix.olsdk.v3.example.ExampleHost;
import com.ixsatix.olsdk.v3.util.TGCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The dashboard (notice) screen before login: its page, the open-URL action, close goes on. */
@RunWith(RobolectricTestRunner.class)
public class TGDashboardActivityTest {

	private ExampleHost host;

	@Before
	public void setUp() {
		host = new ExampleHost();
	}

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void noticePageOpensUrlsReloadsAndCloseGoesOnToTheLogin() {
		host.server.setAdsCount(0); // no ads: after the terms comes the notice
		host.launch();
		TGTermsActivity terms = ExampleHost.openNext(TGTermsActivity.class);
		// The notice URL has to be known before agreeing, or the terms screen cannot go on to the
		// notice.
		assertTrue(ExampleHost.waitFor(() -> TGCache.getInstance().getDashboardUrl() != null));
		terms.findViewById(R.id.termsAgeeBtn).performClick();
		TGDashboardActivity dashboard = ExampleHost.openNext(TGDashboardActivity.class);
		assertNotNull(dashboard);
		assertTrue(ExampleGameActivity.events.contains("onViewOpen TG_VIEW_DASHBOARD"));

		WebView page = dashboard.findViewById(R.id.webViewCon);
		assertEquals(host.server.getHost() + "/views/html/notice/", shadowOf(page).getLastLoadedUrl());
		View back = dashboard.findViewById(R.id.backImgBtn);
		// The back button stays hidden while the notice itself is shown. It appears once the page
		// has left the notice.
		assertEquals(View.INVISIBLE, back.getVisibility());

		// the page's open-URL action opens the link outside the SDK
		assertTrue(ExampleHost.open(dashboard,
				"http://twgmp/?action=openurl&urlStr=https%3A%2F%2Fexample.org%2Fevent%3Fid%3D7"));
		Intent opened = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// The urlStr parameter is URL-decoded before it is opened.
		assertEquals("https://example.org/event?id=7", opened.getDataString());
		assertEquals(View.VISIBLE, back.getVisibility());
		// other links stay in the page; a command without an action is refused
		assertFalse(ExampleHost.open(dashboard, host.server.getHost() + "/views/html/notice/"));
		// The SDK's command host with no action is handled, not loaded, and shows the
		// invalid-operation dialog.
		assertTrue(ExampleHost.open(dashboard, "http://twgmp/?urlStr=x"));
		TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.contentMsg);
		assertEquals(dashboard.getString(R.string.tg_err_invalid_operation), tip.getText().toString());

		// reload shows the notice again
		assertTrue(ExampleHost.open(dashboard, "http://twgmp/?reload"));
		// Runs the posted UI work so the reload has taken effect before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, back.getVisibility());
		assertEquals(host.server.getHost() + "/views/html/notice/", shadowOf(page).getLastLoadedUrl());

		// the page's close: the notice is done for today and the login goes on
		assertTrue(ExampleHost.open(dashboard, "http://twgmp/?close"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dashboard.isFinishing());
		assertTrue(ExampleGameActivity.events.contains("onViewClose TG_VIEW_DASHBOARD"));
		// Closing clears the dashboard flag, so the notice is not shown again in this session.
		assertFalse(TGCache.getInstance().isAPIDoDashboard());
		assertNotNull(ExampleHost.openNext(TGLoginActivity.class));
	}
}
