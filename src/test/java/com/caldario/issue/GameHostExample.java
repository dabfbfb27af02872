/*
 * Drives one whole game session through MainAgent against an AggServer on the fixed test port,
 * then prints every request the server recorded. It reads the game's role and order from a JSON
 * file named by the game system property, or from example/game.json by default, and passes the
 * same text to every agent call. Where the work runs on other threads, steps wait on log lines or
 * server requests, so the printed list is complete.
 */
package com.caldario.issue;

import static com.caldario.issue.MainAgentTest.awaitLog;
import static com.caldario.issue.MainAgentTest.awaitRequests;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.view.KeyEvent;

import com.nirvana.android.ActivityManager;
import com.valtevik.server.AggServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * The start: plays the game host around the real MainAgent, with the backend stand-in on this
 * machine. Run with mvn -B -ntp test -Dtest=GameHostExample [-Dgame=path/to/game.json].
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {
	@Test
	public void play() throws Exception {
		// Sends Robolectric's captured log to standard output, so the SDK's own log lines show
		// during the run.
		ShadowLog.stream = System.out;
		AggServer server = AggServer.start(MainAgentTest.BACKEND_PORT);
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			ActivityManager.setActivity(activity);
			// Sets the android id the SDK reads, so the recorded requests carry a known device
			// value.
			Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
			String json = new String(Files.readAllBytes(Paths.get(System.getProperty("game", "example/game.json"))), "UTF-8");
			JSONObject game = new JSONObject(json);

			MainAgent agent = new MainAgent();
			agent.initialize();
			agent.onCreate(null);
			agent.onStart();
			agent.onResume();
			agent.login(json);
			// Login answers on a worker thread. Waiting for the agent's login log makes the role
			// reports that follow go out after sign-in.
			awaitLog("ChannelAgent", "login {");
			agent.reportCreateRole(json);
			agent.reportLoginRole(json);
			agent.reportLevelUp(json);
			agent.pay(json, game.getString("orderId"), game.getString("productId"), game.getDouble("money"));
			// The order is posted on another thread, so this waits until the pay answer reaches
			// the game.
			awaitLog("ac2", "onPayResult");
			agent.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			// Left open: confirming would end the process.
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			System.out.println("exit dialog shown");
			agent.logout(json);
			agent.onPause();
			agent.onStop();
			agent.onDestroy();
			// Each role report runs on its own thread, so waiting for all three keeps the printout
			// from missing any of them.
			awaitRequests(server, "/role/report", 3);

			System.out.println("The backend received:");
			// Reads the shared request list under its own lock, as the test helpers do, while the
			// server may still be adding to it.
			synchronized (server.requests) {
				for (Map.Entry<String, Map<String, String>> request : server.requests) {
					System.out.println("  " + request.getKey() + " " + request.getValue());
				}
			}
		} finally {
			server.stop();
		}
	}
}
