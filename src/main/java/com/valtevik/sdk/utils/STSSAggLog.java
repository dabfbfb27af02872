package com.valtevik.sdk.utils;

import android.util.Log;

/**
 * The SDK's debug log.
 */
public class STSSAggLog {
	public static void dLog(String tag, String msg) {
		Log.d(tag, msg);
	}
}
