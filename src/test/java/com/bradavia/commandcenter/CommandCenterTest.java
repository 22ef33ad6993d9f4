/*
 * Runs the command center against the stub server that ExampleHost starts, with the SDK's own
 * modules registered. It checks three things: a sync command goes through its interceptor, while
 * executeCommandWithoutIntercept skips it; async results reach every listener on a worker thread;
 * and each kind of failure carries its own code. setUp waits until init has finished, so each test
 * starts from the values init stored.
 */
package com.bradavia.commandcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bradavia.constants.TalentConstants;
import com.ixsatix.olsdk.v3.example.ExampleHost;
import com.ixsatix.olsdk.v3.util.ContextConfigure;
import com.ixsatix.olsdk.v3.util.TGCache;
import com.ixsatix.olsdk.v3.util.TGErrorUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The command center with the SDK's own modules against the stub server (the example game
 * gives TGSDK the context and host the modules' requests need).
 */
@RunWith(RobolectricTestRunner.class)
public class CommandCenterTest {

	private ExampleHost host;
	private final CommandCenter center = CommandCenter.getInstance();

	@Before
	public void setUp() {
		host = new ExampleHost();
		host.launch();
		// init's own getAppDetails is done once its interceptor has stored the fan page
		assertTrue(ExampleHost.waitFor(() -> TGCache.getInstance().getFacebookFunPage() != null));
	}

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void syncCommandGoesThroughItsInterceptorWithoutInterceptDoesNot() throws Exception {
		// These server values differ from the ones init stored, so the assertions can tell whether
		// a call copied them into the SDK's state.
		host.server.setDetail("kbaipg", "S2V5LXR3bw==");
		host.server.setDetail("fbFunPage", "https://www.facebook.com/othergame");

		CommandResult direct = center.executeCommandWithoutIntercept(new Command("ITGPaymentModule", "getAppDetails"));
		assertEquals(CommandResult.ResultType.Success, direct.getResultType());
		assertEquals("S2V5LXR3bw==", ((JSONObject) direct.getReturnObject()).getString("kbaipg"));
		// The direct call returns the server's key but leaves the stored billing key and fan page
		// as init left them, so storing them is the interceptor's job.
		assertNotEquals("S2V5LXR3bw==", ContextConfigure.GOOGLE_IAB_KEY);
		assertEquals("https://www.facebook.com/tgstubgame", TGCache.getInstance().getFacebookFunPage());

		// The same command through its interceptor stores the key, the product list and the new
		// fan page.
		CommandResult result = center.executeCommandSync(new Command("ITGPaymentModule", "getAppDetails"));
		assertEquals(CommandResult.ResultType.Success, result.getResultType());
		assertEquals("1", ((JSONObject) result.getReturnObject()).getString("appStatus"));
		assertEquals("S2V5LXR3bw==", ContextConfigure.GOOGLE_IAB_KEY);
		assertEquals("gold_100--gold_500", ContextConfigure.GOOGLE_IAB_INFO);
		assertEquals("https://www.facebook.com/othergame", TGCache.getInstance().getFacebookFunPage());
	}

	@Test
	public void asyncCommandTellsEachListenerOnAnotherThread() throws Exception {
		CommandResult[] ok = sendAsync(new Command("ITGDashboardModule", "getAdsDashboard"));
		// Both calls of the listener that was added twice get the same result object.
		assertSame(ok[0], ok[1]);
		assertEquals(CommandResult.ResultType.Success, ok[0].getResultType());
		assertEquals(host.server.getHost() + "/views/html/notice/", ((JSONObject) ok[0].getReturnObject()).getString("notice"));

		// An unknown command still answers through the listeners, with a Failed result instead of
		// an exception.
		CommandResult[] unknown = sendAsync(new Command("ITGDashboardModule", "noSuchCommand"));
		assertEquals(CommandResult.ResultType.Failed, unknown[0].getResultType());
		assertEquals(TalentConstants.CC_COMMAND_NOT_FOUND.getCode(), unknown[0].getException().getCode());
	}

	/** Sends the command with a failing listener and then two recording ones; returns what they got. */
	private CommandResult[] sendAsync(Command cmd) throws InterruptedException {
		// Listener calls come from another thread, so the list must be safe for concurrent adds.
		final List<CommandResult> results = new CopyOnWriteArrayList<>();
		// Counts the two calls of the recording listener; the throwing listener never counts down.
		final CountDownLatch done = new CountDownLatch(2);
		final Thread caller = Thread.currentThread();
		Command.OnCommandResultListener record = new Command.OnCommandResultListener() {
			@Override
			public void onCommandResult(CommandResult result) {
				// A call made on the test thread counts down but is not recorded, so a synchronous
				// delivery fails the size check below.
				if (Thread.currentThread() != caller) {
					results.add(result);
				}
				done.countDown();
			}
		};
		// Added first, so the recording listener's two calls prove that an exception in one
		// listener does not stop the ones after it.
		cmd.addOnCommandResultListener(new Command.OnCommandResultListener() {
			@Override
			public void onCommandResult(CommandResult result) {
				throw new IllegalStateException("a failing listener does not stop the others");
			}
		});
		cmd.addOnCommandResultListener(record);
		// The same listener is added twice and is expected to be called twice, so duplicates are
		// not merged.
		cmd.addOnCommandResultListener(record);
		center.sendCommandAsync(cmd);
		// Returns false if fewer than two calls arrive within 10 s, which fails the test instead
		// of hanging it.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(2, results.size());
		assertSame(cmd, results.get(0).getCommand());
		return results.toArray(new CommandResult[0]);
	}

	@Test
	public void failuresCarryTheirCodes() {
		// An unknown module and an unknown command on a known module both give
		// CC_COMMAND_NOT_FOUND.
		assertFailed(TalentConstants.CC_COMMAND_NOT_FOUND, center.executeCommandSync(new Command("ITGNoSuchModule", "getAppDetails")));
		assertFailed(TalentConstants.CC_COMMAND_NOT_FOUND, center.executeCommandSync(new Command("ITGPaymentModule", "noSuchCommand")));
		// wrong argument count, without and with an interceptor on the way
		assertFailed(TalentConstants.CC_COMMAND_ILLEGAL_PARAM, center.executeCommandSync(new Command("ITGAccountModule", "loginByTGame", "onlyName")));
		// The check counts arguments even for getAppDetails, which takes none, so one extra
		// argument fails.
		assertFailed(TalentConstants.CC_COMMAND_ILLEGAL_PARAM, center.executeCommandSync(new Command("ITGPaymentModule", "getAppDetails", "extra")));
		assertFailed(TalentConstants.CC_COMMAND_ILLEGAL_PARAM, center.executeCommandWithoutIntercept(new Command("ITGAccountModule", "loginByTGame", "onlyName")));

		// the module's own exception reaches the result as it is
		CommandResult wrong = center.executeCommandSync(new Command("ITGAccountModule", "loginByTGame", "nobody", "secret"));
		assertEquals(CommandResult.ResultType.Failed, wrong.getResultType());
		assertEquals(TGErrorUtil.USER_NAME_PASS_MISMATCH, wrong.getException().getMessageResId());
		CommandResult direct = center.executeCommandWithoutIntercept(new Command("ITGAccountModule", "loginByTGame", "nobody", "secret"));
		assertEquals(TGErrorUtil.USER_NAME_PASS_MISMATCH, direct.getException().getMessageResId());
		// The login request did reach the server, so the mismatch comes from the module's call and
		// not from the command center.
		assertTrue(host.server.getRequests().contains("POST /sdk/user/v3/login"));
	}

	private static void assertFailed(TalentConstants code, CommandResult result) {
		assertEquals(CommandResult.ResultType.Failed, result.getResultType());
		assertEquals(code.getCode(), result.getException().getCode());
	}
}
