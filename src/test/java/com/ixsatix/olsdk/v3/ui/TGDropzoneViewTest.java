/*
 * Tests the floating dropzone, a singleton view in its own window that appears only after a login
 * finishes. launchLoggedIn seeds the SDK's shared preferences so that launch logs the last guest
 * in again. It then confirms the dialog and advances the main looper until the game records the
 * login. Helpers read the dropzone's two children (menu first, icon second) and its window layout
 * params. They also send raw touch events to the icon and idle the main looper after each, so
 * posted work runs. The tests check menu items by label, the window's size and position after
 * drags, the saved location, and the auto-hide animation.
 */
package com.ixsatix.olsdk.v3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.example.ExampleGameActivity;
import com.ixsatix.olsdk.v3.example.ExampleHost;
import com.ixsatix.olsdk.v3.util.TGCache;
import com.ixsatix.olsdk.v3.util.TGHelper;
import com.ixsatix.olsdk.v3.util.TGSharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The dropzone, shown after login; its menu; drag, snap to an edge and auto-hide. */
@RunWith(RobolectricTestRunner.class)
public class TGDropzoneViewTest {

	private ExampleHost host;

	@Before
	public void setUp() {
		host = new ExampleHost();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** A returning guest (terms agreed, today's ads and notice seen) is logged in again at launch. */
	private void launchLoggedIn() {
		Application app = RuntimeEnvironment.getApplication();
		// Writing today's date as yyyy-MM-dd into both show times marks the ads and the notice as
		// already seen today.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		app.getSharedPreferences("TGConf", Context.MODE_PRIVATE).edit().putBoolean("TGFlagUserTerms", true)
				.putString("TGAdsShowTime", today).putString("TGDashboardShowTime", today)
				.putString("TGLastLoginUser", "{\"platformtype\":\"guest\"}").commit();
		host.launch();
		assertTrue(ExampleHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TGDialog));
		// The dropzone stays hidden while the login dialog is up.
		assertEquals(View.GONE, dropzone().getVisibility());
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
		// the hello bar's animation ends, then the login is done
		assertTrue(ExampleHost.waitFor(() -> {
			// Each poll advances the main looper by 500 ms, so the hello bar's animation can
			// finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return !ExampleGameActivity.events.isEmpty();
		}));
		assertTrue(ExampleGameActivity.events.get(0).startsWith("loginSuccess "));
	}

	private static TGDropzoneView dropzone() {
		return TGDropzoneView.getInstance();
	}

	private static ViewGroup menu() {
		// Relies on the menu being child 0 and the icon child 1.
		return (ViewGroup) dropzone().getChildAt(0);
	}

	private static View icon() {
		return dropzone().getChildAt(1);
	}

	private static WindowManager.LayoutParams window() {
		return (WindowManager.LayoutParams) dropzone().getLayoutParams();
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time and event time are both 0 and there is no meta state; only action and
		// coordinates vary.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void drag(float fromX, float fromY, float toX, float toY) {
		touch(icon(), MotionEvent.ACTION_DOWN, fromX, fromY);
		// Two moves, first to the midpoint and then to the target, come between down and up.
		touch(icon(), MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
		touch(icon(), MotionEvent.ACTION_MOVE, toX, toY);
		touch(icon(), MotionEvent.ACTION_UP, toX, toY);
	}

	private static void tap() {
		touch(icon(), MotionEvent.ACTION_DOWN, 10, 10);
		touch(icon(), MotionEvent.ACTION_UP, 10, 10);
	}

	private static void clickItem(int label) {
		String text = RuntimeEnvironment.getApplication().getString(label);
		for (int i = 0; i < menu().getChildCount(); i++) {
			View child = menu().getChildAt(i);
			// contentEquals compares the label with the item's CharSequence text without
			// converting it to a String.
			if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
				child.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// The test fails when the menu has no item with this label.
		throw new AssertionError("no menu item " + text);
	}

	private Intent nextStarted() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Activities can be started from the application or from the game activity, so both
		// recorders are checked.
		return intent != null ? intent : shadowOf(host.game).getNextStartedActivity();
	}

	@Test
	public void menuAfterLoginOpensCenterDashboardFanPageAndLogsOut() {
		launchLoggedIn();
		assertEquals(View.VISIBLE, dropzone().getVisibility());
		assertEquals(View.GONE, menu().getVisibility());
		// the notice and the app details decide which items the menu has
		assertTrue(ExampleHost.waitFor(() -> TGCache.getInstance().isDashboardFlag() && TGCache.getInstance().isFunpageFlag()));

		tap();
		assertEquals(View.VISIBLE, menu().getVisibility());
		// start 80 + dashboard 34 + fan page 34 + end 50 dp: feedback, bbs and more games are off
		assertEquals(TGHelper.dp2Px(198), window().width);

		clickItem(R.string.tg_dropzone_user);
		assertEquals(TGCenterActivity.class.getName(), nextStarted().getComponent().getClassName());

		clickItem(R.string.tg_dropzone_dashboard);
		Intent dashboard = nextStarted();
		assertEquals(TGDashboardActivity.class.getName(), dashboard.getComponent().getClassName());
		clickItem(R.string.tg_dropzone_dashboard);
		// The dashboard is still open, so a second click starts nothing until its close button is
		// pressed.
		assertNull("one dashboard at a time", nextStarted());
		TGDashboardActivity act = Robolectric.buildActivity(TGDashboardActivity.class, dashboard).setup().get();
		act.findViewById(R.id.closeImgBtn).performClick();
		assertTrue(act.isFinishing());
		clickItem(R.string.tg_dropzone_dashboard);
		assertEquals(TGDashboardActivity.class.getName(), nextStarted().getComponent().getClassName());

		clickItem(R.string.tg_dropzone_funpage);
		Intent fanPage = nextStarted();
		assertEquals(Intent.ACTION_VIEW, fanPage.getAction());
		assertEquals("https://www.facebook.com/tgstubgame", fanPage.getDataString());

		clickItem(R.string.tg_dropzone_logout);
		assertTrue(ExampleHost.waitFor(() -> ExampleGameActivity.events.contains("logout")));
		// After logout the dropzone is hidden again.
		assertEquals(View.GONE, dropzone().getVisibility());
		assertFalse(TGSDK.getInstance().isLogin());
	}

	@Test
	public void dragSnapsToTheNearerEdgeAndTheIconHidesItself() {
		launchLoggedIn();
		Point screen = new Point();
		((WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getSize(screen);
		int iconSize = TGHelper.dp2Px(TGDropzoneView.TG_DROPZONE_ICON_SIZE);
		// The x the window gets when it snaps to the right edge.
		int right = screen.x - iconSize;

		// a finger held on the icon from the start keeps it from tucking away
		touch(icon(), MotionEvent.ACTION_DOWN, 10, 300);
		ExampleHost.settle(3000);
		// No tuck-away animation starts while a finger is down.
		assertNull(icon().getAnimation());

		// past the middle: to the right edge; window y grows upward
		drag(10, 300, 10 + screen.x / 2f, 250);
		assertEquals(right, window().x);
		assertEquals(50, window().y);
		// The snapped position is saved to preferences.
		assertEquals(new Point(right, 50), TGSharedPreferencesUtil.getDropzoneLocation());

		// on the right the menu opens leftward from the edge
		tap();
		assertEquals(View.VISIBLE, menu().getVisibility());
		// The open menu widens the window, and x moves left so the window's right side stays on
		// the screen edge.
		assertEquals(screen.x - window().width, window().x);
		assertEquals(View.INVISIBLE, icon().getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// The icon is hidden while the menu opens and is visible again after 200 ms.
		assertEquals(View.VISIBLE, icon().getVisibility());
		// no dragging while the menu is open; a touch outside closes it
		drag(300, 300, 100, 100);
		assertEquals(screen.x - window().width, window().x);
		// ACTION_OUTSIDE is dispatched to the dropzone itself, as the window system does for a
		// touch outside it.
		touch(dropzone(), MotionEvent.ACTION_OUTSIDE, 0, 0);
		assertEquals(View.GONE, menu().getVisibility());
		assertEquals(iconSize, window().width);
		// Closing the menu shrinks the window back to the icon size at the right edge.
		assertEquals(right, window().x);

		// the saved place and side come back when the game resumes
		TGSDK.getInstance().onPause();
		TGSDK.getInstance().onResume();
		// After onResume, the saved place and the right-side menu direction still hold.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, dropzone().getVisibility());
		assertEquals(right, window().x);
		tap();
		assertEquals(screen.x - window().width, window().x);
		touch(dropzone(), MotionEvent.ACTION_OUTSIDE, 0, 0);

		// up past the top is held on screen; left of the middle snaps to the left edge
		drag(right, screen.y, right, -screen.y);
		assertEquals(screen.y - iconSize, window().y);
		// Moving down past the bottom holds y at 0, and an x of 20 is left of the middle, so the
		// window snaps to the left edge.
		drag(right, 0, 20, screen.y * 2);
		assertEquals(0, window().x);
		assertEquals(0, window().y);
		assertEquals(new Point(0, 0), TGSharedPreferencesUtil.getDropzoneLocation());

		// 2.5 s after it is let go the icon tucks half away; a touch brings it back
		ExampleHost.settle(3000);
		assertNotNull(icon().getAnimation());
		// Tucking away runs for 500 ms; a touch replaces it with a 20 ms animation.
		assertEquals(500, icon().getAnimation().getDuration());
		touch(icon(), MotionEvent.ACTION_DOWN, 0, 0);
		assertEquals(20, icon().getAnimation().getDuration());
	}
}
