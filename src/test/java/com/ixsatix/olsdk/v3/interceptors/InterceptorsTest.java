/*
 * Tests two response interceptors. The first test sets the stub server's app-detail fields to
 * blank, null, empty or padded values and launches the game. It waits until IabHelper logs
 * startSetup, then checks that blank fields kept the earlier ContextConfigure and cache values and
 * that the padded one was trimmed. The second test calls the dashboard interceptor directly on a
 * module that returns a parsed JSON reply, then reads TGCache's dashboard flag, ads array and URL.
 * The ContextConfigure statics are saved when the test instance is made and restored afterwards,
 * so changes do not carry into other tests.
 */
package com.ixsatix.olsdk.v3.interceptors;

import static com.ixsatix.olsdk.v3.example.ExampleHost.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.example.ExampleHost;
import com.ixsatix.olsdk.v3.module.ITGDashboardModule;
import com.ixsatix.olsdk.v3.util.ContextConfigure;
import com.ixsatix.olsdk.v3.util.TGCache;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the getAppDetails and getAdsDashboard interceptors keep from the server's replies. */
@RunWith(RobolectricTestRunner.class)
public class InterceptorsTest {

	private final ExampleHost host = new ExampleHost();
	private final String iabKey = ContextConfigure.GOOGLE_IAB_KEY, fortumoId = ContextConfigure.FORTUMO_SDK_SERVICE_ID;

	@After
	public void close() {
		ContextConfigure.GOOGLE_IAB_KEY = iabKey;
		ContextConfigure.FORTUMO_SDK_SERVICE_ID = fortumoId;
		host.close();
	}

	@Test
	public void appDetailsKeepsEarlierValuesForBlankFieldsAndTrimsTheOthers() {
		ContextConfigure.GOOGLE_IAB_KEY = "earlier-key";
		ContextConfigure.FORTUMO_SDK_SERVICE_ID = "earlier-service";
		// All but the last of these details are whitespace, null or empty, so they should leave
		// earlier values alone. The padded " gold_9 " should come out as "gold_9".
		host.server.setDetail("kbaipg", "  ");
		host.server.setDetail("isstf", null);
		host.server.setDetail("fbFunPage", "");
		host.server.setDetail("appStatus", " ");
		host.server.setDetail("ibaipg", " gold_9 ");
		host.launch();
		// waitFor returns false after 10 s without the log line, which fails the test rather than
		// letting it check values too early.
		assertTrue(ExampleHost.waitFor(() -> logged("IabHelper", "startSetup")));
		assertEquals("earlier-key", ContextConfigure.GOOGLE_IAB_KEY);
		assertEquals("earlier-service", ContextConfigure.FORTUMO_SDK_SERVICE_ID);
		assertEquals("gold_9", ContextConfigure.GOOGLE_IAB_INFO);
		assertFalse(TGCache.getInstance().isFunpageFlag());
		assertNull(TGCache.getInstance().getFacebookFunPage());
		assertEquals("3", TGSDK.getInstance().getAppStatus());
	}

	/**
	 * The module's getAdsDashboard returns the parsed reply, or null for a null reply. The
	 * interceptor is invoked with the reflected method and null arguments, and its return value is
	 * passed back.
	 */
	private static JSONObject dashboard(final String reply) throws Throwable {
		ITGDashboardModule module = new ITGDashboardModule() {
			@Override
			public JSONObject getAdsDashboard() {
				try {
					return reply == null ? null : new JSONObject(reply);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

			@Override
			public String openDashboard() {
				return null;
			}
		};
		return new ITGDashboardModuleGetAdsDashboardInterceptor().invoke(module,
				ITGDashboardModule.class.getMethod("getAdsDashboard"), null);
	}

	@Test
	public void adsDashboardTurnsTheDashboardOnOnlyForPromotionsOrANotice() throws Throwable {
		TGCache cache = TGCache.getInstance();
		// A null reply comes back as null.
		assertNull(dashboard(null));
		// An empty promotion array and a blank notice leave the flag off and the ads array and URL
		// unset.
		dashboard("{\"code\":\"0\",\"promotion\":[],\"notice\":\" \"}");
		assertFalse(cache.isDashboardFlag());
		assertNull(cache.getAdsJArr());
		assertNull(cache.getDashboardUrl());

		// The cache is shared across these calls. One promotion is enough to turn the flag on and
		// store the array, but it sets no URL.
		dashboard("{\"code\":\"0\",\"promotion\":[{\"vertical_url\":\"http://v\"}]}");
		assertTrue(cache.isDashboardFlag());
		assertEquals(1, cache.getAdsJArr().length());
		assertNull(cache.getDashboardUrl());

		// A non-blank notice becomes the dashboard URL as given, trailing slash included.
		dashboard("{\"code\":\"0\",\"notice\":\"http://n/\"}");
		assertEquals("http://n/", cache.getDashboardUrl());
	}
}
