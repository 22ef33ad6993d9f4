package com.ixsatix.olsdk.v3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.example.ExampleHost;
import com.ixsatix.olsdk.v3.util.TGCache;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ads overlay shown before login: paging, a click opens the download URL, close goes on. */
@RunWith(RobolectricTestRunner.class)
public class TGImageAdsViewTest {

	private ExampleHost host;

	@Before
	public void setUp() {
		host = new ExampleHost();
	}

	@After
	public void tearDown() {
		host.close();
	}

	private static TGImageAdsView ads() {
		return TGImageAdsView.getInstance();
	}

	/** Swipes on the ad frame (the view over the pages that takes the touches) by dx, then lifts. */
	private static void swipe(float dx) {
		// Child 0 holds the pages, child 1 is the touch frame and child 2 the close button. The
		// tests rely on this order.
		View frame = ads().getChildAt(1);
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 300, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 500 + dx / 2, 300, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500 + dx, 300, 0));
	}

	/** Taps the ad frame and returns the URL the tap opened. */
	private String tapOpens() {
		swipe(0);
		// Runs the posted work on the main looper before looking for the started intent.
		shadowOf(Looper.getMainLooper()).idle();
		// The view may start from the application context or from the game activity, so both are
		// checked.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(host.game).getNextStartedActivity();
		}
		assertNotNull(intent);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void adsAfterTermsPageOpenDownloadsAndCloseGoesOnToTheDashboard() {
		host.launch();
		TGTermsActivity terms = ExampleHost.openNext(TGTermsActivity.class);
		// Waits for the ad list first, since the overlay is checked right after the terms are
		// agreed.
		assertTrue(ExampleHost.waitFor(() -> TGCache.getInstance().isAdsLoaded()));
		terms.findViewById(R.id.termsAgeeBtn).performClick();
		assertTrue(ExampleHost.waitFor(() -> ads().isAttachedToWindow()));

		String first = "market://details?id=com.tgstub.game1", second = "market://details?id=com.tgstub.game2";
		assertEquals(first, tapOpens());
		// For a 900 px page, the 450 px half-page swipe clears the 300 px threshold (2/3 of half a
		// page), and the 225 px quarter does not.
		int page = ads().getChildAt(0).getWidth();
		swipe(-page / 2f); // more than 2/3 of half a page: next ad
		assertEquals(second, tapOpens());
		swipe(-page / 2f); // no page after the last
		assertEquals(second, tapOpens());
		swipe(page / 4f); // too short: stays
		assertEquals(second, tapOpens());
		swipe(page / 2f);
		assertEquals(first, tapOpens());
		swipe(page / 2f); // none before the first
		assertEquals(first, tapOpens());

		ads().getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ads().isAttachedToWindow());
		// the ads are shown once a day; the login goes on with today's notice
		assertEquals(TGDashboardActivity.class.getName(), ExampleHost.openNext(TGDashboardActivity.class).getClass().getName());
	}

	@Test
	public void theOverlayIsAddedOnceAndTakenAwayOnce() throws Exception {
		host.launch();
		// Forgets what launch started, so later checks see only what the overlay starts.
		ExampleHost.clearStarted();
		// a promotion list with no usable ad: a tap on the frame opens nothing
		TGCache.getInstance().setAdsJArr(new JSONArray("[\"no ad\"]"));
		ads().showAds();
		swipe(0);
		assertNull(shadowOf(host.game).getNextStartedActivity());
		// shown again while it shows: still the one overlay
		ads().showAds();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ads().isAttachedToWindow());
		// Three children (pages, frame, close): the second show did not add them again.
		assertEquals(3, ads().getChildCount());

		// a double tap on close takes it away and goes on with the login once
		View close = ads().getChildAt(2);
		close.performClick();
		close.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ads().isAttachedToWindow());
		assertNotNull(ExampleHost.openNext(TGTermsActivity.class));
		// Nothing else was started, so the second click did not go on a second time.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
