/*
 * Loads key-value settings once from a properties file on the classpath and returns each one by
 * key. A getter returns null for a key the file lacks. The two version strings are constants and
 * do not come from the file.
 */
package com.valtevik.sdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings, read from stss_sdk.properties, and the SDK's own version.
 */
public class SDKParams {
	private static final String SDK_VERSION_CODE = "1";
	private static final String SDK_VERSION_NAME = "1.0.0";

	private final Properties props = new Properties();

	/**
	 * Throws when the settings file is missing or unreadable.
	 */
	public static SDKParams load() throws IOException {
		SDKParams params = new SDKParams();
		// getResourceAsStream yields null rather than throwing when the resource is absent, so the
		// null check turns that case into an IOException. Try-with-resources closes the stream
		// either way.
		try (InputStream in = SDKParams.class.getResourceAsStream("/stss_sdk.properties")) {
			if (in == null) {
				throw new IOException("stss_sdk.properties not found");
			}
			params.props.load(in);
		}
		return params;
	}

	public String getGame_id() {
		return props.getProperty("game_id");
	}

	public String getCurrChannel() {
		return props.getProperty("channel_id");
	}

	public String getLogicChannel(Context context) {
		return props.getProperty("logic_channel");
	}

	public String getADChannel(Context context) {
		return props.getProperty("ad_channel");
	}

	public String getPacketVersion() {
		return props.getProperty("packet_version");
	}

	public String getSubId() {
		return props.getProperty("sub_id");
	}

	/**
	 * STSSAggSdk appends paths such as "/user/login" directly to this value, so the whole request
	 * URL is this string plus the path.
	 */
	public String getServerUrl() {
		return props.getProperty("server_url");
	}

	public String getSDKVersionCode() {
		return SDK_VERSION_CODE;
	}

	public String getSDKVersionName() {
		return SDK_VERSION_NAME;
	}
}
