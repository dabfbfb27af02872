/*
 * Tests MainAgent end to end under Robolectric. Each test starts an AggServer on the port the
 * settings file names, builds a real activity, sets the android id and initialises the agent. It
 * then checks log lines and the requests the server recorded. Work on SDK threads is awaited by
 * polling with a 10-second limit. awaitLog and awaitRequests are shared with GameHostExample.
 */
package com.caldario.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nirvana.android.ActivityManager;
import com.valtevik.server.AggServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainAgentTest {
	static final int BACKEND_PORT = 8620; // server_url in stss_sdk.properties
	/**
	 * Game JSON as MainAgent receives it. The zone and role ids are JSON numbers, and the tests
	 * expect them back as the strings "3" and "77" in the reports.
	 */
	private static final String GAME = "{\"zoneID\":3,\"zoneName\":\"S3\",\"roleID\":77,\"roleName\":\"Lin\","
			+ "\"roleLevel\":12,\"vip\":2,\"roleCurrency\":500,\"roleDiamond\":40,\"createTime\":\"1700000000\","
			+ "\"productName\":\"60 jade\",\"productDesc\":\"a pack\"}";

	/**
	 * JUnit builds a new test instance for each method, so each test gets a fresh agent.
	 */
	private final MainAgent agent = new MainAgent();
	private AggServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = AggServer.start(BACKEND_PORT);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityManager.setActivity(activity);
		// The tests expect this value as android_id on the login request and as channel_uid on
		// later reports.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		agent.initialize();
		// setUp already calls onCreate, so lifecycleReachesTheSdk expects onCreate first in the
		// SDK log.
		agent.onCreate(null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Idles the main looper until some log line of tag holds text; fails after 10 s. */
	static void awaitLog(String tag, String text) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!logged(tag, text)) {
			if (System.currentTimeMillis() > deadline) {
				fail("no log '" + text + "' under " + tag);
			}
			// Idling runs anything posted to the main thread, so lines logged by that posted work
			// can appear.
			shadowOf(Looper.getMainLooper()).idle();
			// The pause lets worker threads make progress between checks.
			Thread.sleep(20);
		}
	}

	static boolean logged(String tag, String text) {
		// Matching is by substring, so callers add a trailing comma, as in "code=1,", to keep
		// code=1 from also matching code=10.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	static List<Map<String, String>> awaitRequests(AggServer server, String path, int count) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// The list is rebuilt on each pass, so the count covers all requests so far. Returning
			// once at least count are found means extra requests still pass.
			List<Map<String, String>> found = new ArrayList<>();
			// Reads the shared list under its own lock while the server may still be adding to it.
			synchronized (server.requests) {
				for (Map.Entry<String, Map<String, String>> request : server.requests) {
					if (request.getKey().equals(path)) {
						found.add(request.getValue());
					}
				}
			}
			if (found.size() >= count) {
				return found;
			}
			if (System.currentTimeMillis() > deadline) {
				// fail throws, so the loop ends here once the deadline passes.
				fail(count + " requests to " + path + " expected, got " + found.size());
			}
			Thread.sleep(20);
		}
	}

	@Test
	public void initializeAndCreateReportReady() {
		// These lines come from setUp alone, and init reports synchronously, so no waiting is
		// needed. code=1 is the init success code, and extension=1 is the channel_id setting
		// passed in InitResult.
		assertTrue(logged("ChannelAgent", "initialized true"));
		assertTrue(logged("ac2", "code=1,"));
		assertTrue(logged("ac2", "result.extension=1"));
	}

	@Test
	public void lifecycleReachesTheSdk() {
		agent.onStart();
		agent.onRestart();
		agent.onResume();
		agent.onNewIntent(new Intent());
		agent.onActivityResult(1, 2, null);
		agent.onPause();
		agent.onStop();
		agent.onDestroy();
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("STSSAggSdk")) {
			// Keeps only the first word of each line, dropping arguments such as the intent or the
			// result codes.
			calls.add(item.msg.split(" ")[0]);
		}
		assertEquals(Arrays.asList("onCreate", "onStart", "onRestart", "onResume", "onNewIntent", "onActivityResult", "onPause",
				"onStop", "onDestroy"), calls);
	}

	@Test
	public void loginHandsTheIssuedTokenToTheGameAndLaterRequests() throws Exception {
		agent.login("");
		awaitLog("ChannelAgent", "login {");
		String event = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ChannelAgent")) {
			if (item.msg.startsWith("login ")) {
				// substring(6) drops "login " and leaves the JSON the agent logged.
				event = item.msg.substring(6);
			}
		}
		JSONObject login = new JSONObject(event);
		assertEquals("device-1", awaitRequests(server, "/user/login", 1).get(0).get("android_id"));

		agent.reportLoginRole(GAME);
		Map<String, String> report = awaitRequests(server, "/role/report", 1).get(0);
		// The token and game_uid the game received must match those sent with the role report,
		// which shows that the stored token feeds later requests.
		assertEquals(login.getString("token"), report.get("token"));
		assertEquals(login.getString("game_uid"), report.get("game_uid"));
		assertEquals("device-1", report.get("channel_uid"));
	}

	@Test
	public void loginWithBackendDownSendsNoEvent() throws Exception {
		// Moving the server to the next port leaves nothing listening on the configured port, so
		// the login post fails to connect.
		server.stop();
		server = AggServer.start(BACKEND_PORT + 1);
		agent.login("");
		// A failed post yields a blank token, so code 5 is reported and no login event reaches the
		// game.
		awaitLog("ac2", "Login Failed");
		assertTrue(logged("ac2", "code=5,"));
		assertFalse(logged("ChannelAgent", "login "));
	}

	@Test
	public void logoutReachesTheGame() {
		agent.logout("");
		// Logout runs synchronously, so no wait is needed before checking the log.
		assertTrue(logged("ChannelAgent", "logout"));
	}

	@Test
	public void payPostsTheOrderAndReturnsTheBackendAnswer() throws Exception {
		// Under this locale, a format that follows the default locale would give "6,00". The price
		// check below holds only if the order's price ignores the default locale.
		Locale.setDefault(Locale.GERMANY); // a decimal comma locale
		agent.pay(GAME, "A1", "p60", 6);
		// This is the agent's log of onPayResult, built from the backend's answer: the product
		// name followed by the order id A1 as the extension.
		awaitLog("ac2", "onPayResult(); result.productName=60 jaderesult.extensionA1");
		// The order arrives as one JSON string under the form key "order", so it is parsed before
		// its fields are checked.
		JsonObject order = JsonParser.parseString(awaitRequests(server, "/pay/order", 1).get(0).get("order")).getAsJsonObject();
		assertEquals("6.00", order.get("price").getAsString());
		assertEquals("A1", order.get("cpOrderId").getAsString());
		// The game's order id fills cpOrderId, extension and callBack alike.
		assertEquals("A1", order.get("extension").getAsString());
		assertEquals("A1", order.get("callBack").getAsString());
		assertEquals("p60", order.get("productId").getAsString());
		assertEquals("Lin", order.get("roleName").getAsString());
	}

	@Test
	public void roleReportsCarryTheRoleAndNoUserKeysBeforeLogin() throws Exception {
		// Logging out first clears any token, so the common parameters carry no token.
		agent.logout("");
		agent.reportCreateRole(GAME);
		agent.reportLoginRole(GAME);
		agent.reportLevelUp(GAME);
		Set<String> types = new HashSet<>();
		for (Map<String, String> report : awaitRequests(server, "/role/report", 3)) {
			types.add(report.get("type"));
			assertEquals("1001", report.get("game_id"));
			// HttpUtils sends a null value as "", so a null here means the token key was absent
			// from the form altogether.
			assertNull(report.get("token"));
			JsonObject data = JsonParser.parseString(report.get("data")).getAsJsonObject();
			assertEquals("3", data.get("serverID").getAsString());
			assertEquals("77", data.get("roleID").getAsString());
			assertEquals("0", data.get("partyName").getAsString());
			assertEquals("{}", data.get("extension").getAsString());
			// updateTime is in seconds and may differ from the test's clock by at most 5.
			assertEquals(System.currentTimeMillis() / 1000, data.get("updateTime").getAsLong(), 5);
		}
		// With three reports and three distinct types, each type was sent exactly once.
		assertEquals(Set.of("createRole", "enterGame", "levelUp"), types);
	}

	@Test
	public void backKeyShowsTheExitDialogAndCancelKeepsTheGame() {
		// The test runs on the main thread, so runOnUiThread builds the dialog at once and it is
		// already showing after onKeyDown returns false.
		assertFalse(agent.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Cancelling must leave the activity running and report no code 33, which only the
		// positive button sends.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the dismissal run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		assertFalse(logged("ac2", "code=33"));
	}
}
