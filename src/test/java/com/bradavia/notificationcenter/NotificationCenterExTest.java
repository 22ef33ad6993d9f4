/*
 * Registers, notifies and unregisters observers on a fresh NotificationCenterEx, and collects what
 * each one hears in a shared list.
 */
package com.bradavia.notificationcenter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Notifications reach the observers registered on their keys, once each, until unregistered. */
public class NotificationCenterExTest {

	/**
	 * Each observer adds "name:value" here, so a test reads who heard a notification by comparing
	 * this list.
	 */
	private final List<String> received = new ArrayList<>();
	private final NotificationCenterEx center = new NotificationCenterEx();

	private NotificationCenterEx.NotificationObserver observer(final String name) {
		return new NotificationCenterEx.NotificationObserver() {
			@Override
			public void notificationReceived(NotificationEx notificationEx) {
				received.add(name + ":" + notificationEx.get("value"));
			}
		};
	}

	/**
	 * Clears the list, sends one notification on the given keys with value set to the key count,
	 * and returns a copy. For example, send("login", "logout") records "a:2" for a.
	 */
	private List<String> send(String... keys) throws Exception {
		received.clear();
		NotificationEx notification = new NotificationEx(keys);
		notification.put("value", keys.length);
		center.sendNotification(notification);
		return new ArrayList<>(received);
	}

	@Test
	public void sendReachesTheObserversOfItsKeysOnceEach() throws Exception {
		NotificationCenterEx.NotificationObserver a = observer("a");
		center.registerNotificationObserver(a, false, "login", "logout");
		center.registerNotificationObserver(observer("b"), false, "logout");
		// This observer throws and records nothing, so the counts of 2 below come from a and b
		// alone, which shows the throw did not stop delivery to them.
		center.registerNotificationObserver(new NotificationCenterEx.NotificationObserver() {
			@Override
			public void notificationReceived(NotificationEx notificationEx) {
				throw new IllegalStateException("a failing observer does not stop the others");
			}
		}, false, "logout");

		assertEquals(list("a:1"), send("login"));
		assertEquals(2, send("logout").size());
		assertEquals(2, send("login", "logout").size()); // a is on both keys but hears it once
		assertEquals(list(), send("payment"));

		center.unregisterNotificationObserver(a);
		assertEquals(list(), send("login"));
		assertEquals(list("b:1"), send("logout"));
		// The observer has already been removed, so removing it again by id changes nothing and b
		// still hears logout.
		center.unregisterNotificationObserver(a.getId()); // twice: nothing more to do
		assertEquals(list("b:1"), send("logout"));
	}

	@Test
	public void aUniqueObserverReplacesTheOthersOnItsKey() throws Exception {
		center.registerNotificationObserver(observer("a"), false, "login", "logout");
		center.registerNotificationObserver(observer("b"), false, "logout");
		NotificationCenterEx.NotificationObserver only = new NotificationCenterEx.NotificationObserver("only") {
			@Override
			public void notificationReceived(NotificationEx notificationEx) {
				received.add("only");
				center.unregisterNotificationObserver(this); // may leave while being told
			}
		};
		// Registering with true replaces a and b on logout only.
		center.registerNotificationObserver(only, true, "logout");

		assertEquals(list("only"), send("logout"));
		// Once the unique observer has removed itself, logout has no observers left, because a and
		// b were not restored.
		assertEquals(list(), send("logout"));
		// a keeps its registration on login, which the unique observer did not replace.
		assertEquals(list("a:1"), send("login"));
	}

	private static List<String> list(String... items) {
		List<String> l = new ArrayList<>();
		for (String item : items) l.add(item);
		return l;
	}
}
