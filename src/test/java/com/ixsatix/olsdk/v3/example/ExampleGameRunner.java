package com.ixsatix.olsdk.v3.example;

import com.ixsatix.olsdk.v3.ui.TGTermsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the example game host (the README's start command): the stub server, the example game
 * under Robolectric, and what the SDK shows and calls back. Not named like a test, so `mvn test`
 * leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRunner {

	@Test
	public void start() {
		ExampleHost host = new ExampleHost();
		System.out.println("[host] stub server at " + host.server.getHost());
		try {
			host.launch();
			// The first screen is looked for only once the server has answered at least two
			// requests.
			ExampleHost.waitFor(() -> host.server.getRequests().size() >= 2);
			ExampleHost.openNext(TGTermsActivity.class);
			ExampleHost.settle(500);
			System.out.println("[host] requests answered: " + host.server.getRequests());
			System.out.println("[host] callbacks: " + ExampleGameActivity.events);
		} finally {
			// The server is stopped even when a step throws.
			host.close();
		}
	}
}
