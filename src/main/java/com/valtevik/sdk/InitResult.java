/*
 * Carries the two values init passes to the game's onInitResult: a flag and a string that
 * STSSAggSdk fills from the channel_id setting.
 */
package com.valtevik.sdk;

/**
 * What init tells the game: whether the SDK shows its own exit dialog, and the channel id.
 */
public class InitResult {
	private final boolean sdkExit;
	private final String extension;

	public InitResult(boolean sdkExit, String extension) {
		this.sdkExit = sdkExit;
		this.extension = extension;
	}

	public boolean isSDKExit() {
		return sdkExit;
	}

	public String getExtension() {
		return extension;
	}
}
