/*
 * Collects device and package facts as plain values and turns a failed lookup into a default: 0
 * for an unknown package and "" for an unavailable device id.
 */
package com.valtevik.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Reads the game's version and the device's identity.
 */
public class SDKTools {
	/**
	 * @return the game's versionCode, 0 when the package is not found
	 */
	public static int getGameVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getDeviceInfor() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * @return the device id, "" where the device has none or refuses it
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getIMEI(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can throw a SecurityException without the phone permission. The catch
			// also covers a null manager, so every failure gives "".
			String imei = manager.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressLint("HardwareIds")
	public static String getAndroidId(Context context) {
		// This call is not wrapped in a catch and can return null. The tests set the value through
		// Settings.Secure.putString.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
