/*
 * Stand-in for the game framework that loads the channel plug-in: the base class of a channel
 * agent. The game is not here, so each event for it is one log line under the tag "ChannelAgent".
 */
package com.nirvana.channel;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

public abstract class ChannelAgent {
	private static final String TAG = "ChannelAgent";

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public abstract void initialize();

	public abstract void login(String data);

	public abstract void logout(String data);

	public abstract void pay(String data, String orderId, String productId, double money);

	public abstract boolean onKeyDown(int keyCode, KeyEvent keyEvent);

	public abstract void onExit();

	public abstract void reportCreateRole(String data);

	public abstract void reportLoginRole(String data);

	public abstract void reportLevelUp(String data);

	protected void triggerInitializedEvent(boolean success) {
		Log.i(TAG, "initialized " + success);
	}

	protected void triggerLoginEvent(String json) {
		Log.i(TAG, "login " + json);
	}

	protected void triggerLogoutEvent() {
		Log.i(TAG, "logout");
	}
}
