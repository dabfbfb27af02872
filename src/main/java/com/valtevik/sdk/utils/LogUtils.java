/*
 * Writes warnings to the Android log at warn level under the caller's tag; STSSAggSdk uses it for
 * failed posts.
 */
package com.valtevik.sdk.utils;

import android.util.Log;

/**
 * The SDK's warning log.
 */
public class LogUtils {
	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
