/*
 * Built as a class rather than an interface, so the game overrides only the callbacks it needs.
 * onAuthResult and onPayResult are called from STSSAggSdk's worker threads.
 */
package com.valtevik.sdk;

import com.valtevik.sdk.verify.STSSUToken;

/**
 * The game's callbacks. Each does nothing until the game overrides it.
 */
public class STSSAggSdkListener {
	public void onResult(int code, String msg) {
	}

	public void onAuthResult(STSSUToken token) {
	}

	public void onLogout() {
	}

	public void onInitResult(InitResult result) {
	}

	public void onPayResult(PayResult result) {
	}

	public void onExitResult() {
	}
}
