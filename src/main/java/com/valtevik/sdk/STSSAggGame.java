/*
 * Gives the game a static facade in which every method forwards unchanged to the single STSSAggSdk
 * instance. State set by one call, such as the listener or the activity, is therefore seen by all
 * later calls. setSDKListener has to come before init, because init reports through the listener
 * at once. The lifecycle methods reach only logging in STSSAggSdk.
 */
package com.valtevik.sdk;

import android.app.Activity;
import android.content.Intent;

import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.bean.STSSUserExtraData;

/**
 * The game's entry to the SDK: each call hands on to STSSAggSdk.
 */
public class STSSAggGame {
	public static void setSDKListener(STSSAggSdkListener listener) {
		STSSAggSdk.getInstance().setSDKListener(listener);
	}

	public static void init(Activity activity) {
		STSSAggSdk.getInstance().init(activity);
	}

	public static void onCreate() {
		STSSAggSdk.getInstance().onCreate();
	}

	public static void onStart() {
		STSSAggSdk.getInstance().onStart();
	}

	public static void onRestart() {
		STSSAggSdk.getInstance().onRestart();
	}

	public static void onResume() {
		STSSAggSdk.getInstance().onResume();
	}

	public static void onPause() {
		STSSAggSdk.getInstance().onPause();
	}

	public static void onStop() {
		STSSAggSdk.getInstance().onStop();
	}

	public static void onDestroy() {
		STSSAggSdk.getInstance().onDestroy();
	}

	public static void onNewIntent(Intent intent) {
		STSSAggSdk.getInstance().onNewIntent(intent);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		STSSAggSdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public static void login() {
		STSSAggSdk.getInstance().login();
	}

	public static void logout() {
		STSSAggSdk.getInstance().logout();
	}

	/**
	 * The names differ here: orderAndPay ends in STSSAggSdk.pay, which posts the order on a new
	 * thread and returns at once.
	 */
	public static void orderAndPay(STSSPayParams params) {
		STSSAggSdk.getInstance().pay(params);
	}

	public static void exit() {
		STSSAggSdk.getInstance().exit();
	}

	/**
	 * The three role calls differ only in the type string STSSAggSdk sends: createRole, enterGame
	 * or levelUp.
	 */
	public static void roleCreate(STSSUserExtraData data) {
		STSSAggSdk.getInstance().roleCreate(data);
	}

	public static void roleEnterGame(STSSUserExtraData data) {
		STSSAggSdk.getInstance().roleEnterGame(data);
	}

	public static void roleUpdateInfor(STSSUserExtraData data) {
		STSSAggSdk.getInstance().roleUpdateInfor(data);
	}
}
