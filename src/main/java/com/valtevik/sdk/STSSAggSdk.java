/*
 * Runs the SDK for one process through a single instance built eagerly. init must come first: it
 * stores the activity, loads the settings, hands them to the request parameters and tells the
 * listener. login, pay and the role reports each start a thread that posts form data through
 * post(). A successful login stores the token and starts a daemon timer that posts every minute
 * until logout. Listener callbacks from those threads arrive off the main thread, while exit
 * builds its dialog on the UI thread.
 */
package com.valtevik.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.Gson;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.bean.STSSUserExtraData;
import com.valtevik.sdk.utils.LogUtils;
import com.valtevik.sdk.utils.STSSAggLog;
import com.valtevik.sdk.utils.Utils;
import com.valtevik.sdk.utils.http.HttpParamsUtils;
import com.valtevik.sdk.utils.http.HttpUtils;
import com.valtevik.sdk.verify.STSSUToken;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The SDK's core, one per process: it keeps the game activity, the settings and the signed-in
 * user, posts to the backend on background threads and answers the game's listener.
 */
public class STSSAggSdk {
	private static final String TAG = "STSSAggSdk";
	private static final long ONLINE_PERIOD_MS = 60 * 1000;
	private static final STSSAggSdk INSTANCE = new STSSAggSdk();

	private final Gson gson = new Gson();
	private STSSAggSdkListener mListener;
	private Activity mActivity;
	private Application mApplication;
	private SDKParams mParams;
	/**
	 * volatile, so a token written by the login thread is visible to callers of getUToken on any
	 * thread.
	 */
	private volatile STSSUToken mUToken;
	/**
	 * Only the synchronized startTimer and stopTimer touch this field, so it is always read and
	 * written under this object's lock.
	 */
	private Timer mTimer;

	public static STSSAggSdk getInstance() {
		return INSTANCE;
	}

	public void setSDKListener(STSSAggSdkListener listener) {
		mListener = listener;
	}

	public void init(Activity activity) {
		mActivity = activity;
		try {
			mParams = SDKParams.load();
		} catch (Exception e) {
			// When the settings fail to load, init stops here. Code 2 goes out, no onInitResult
			// follows, and mParams keeps its earlier value, which is null on a first call.
			mListener.onResult(2, "init failed: " + e);
			return;
		}
		// initParams receives the settings here, before any request can be built from the common
		// parameters.
		HttpParamsUtils.initParams(activity, mParams);
		// The activity tracker is registered once on each Application.
		if (mApplication != activity.getApplication()) {
			mApplication = activity.getApplication();
			mApplication.registerActivityLifecycleCallbacks(Utils.getActivityLifecycle());
		}
		mListener.onResult(1, "init success");
		// The SDK shows its own exit dialog.
		mListener.onInitResult(new InitResult(true, mParams.getCurrChannel()));
	}

	public Context getContext() {
		return mActivity;
	}

	public Application getApplication() {
		return mApplication;
	}

	public STSSUToken getUToken() {
		return mUToken;
	}

	public String getSubId() {
		return mParams.getSubId();
	}

	// No channel SDK stands behind this one, so the lifecycle is only logged.
	public void onCreate() {
		STSSAggLog.dLog(TAG, "onCreate");
	}

	public void onStart() {
		STSSAggLog.dLog(TAG, "onStart");
	}

	public void onRestart() {
		STSSAggLog.dLog(TAG, "onRestart");
	}

	public void onResume() {
		STSSAggLog.dLog(TAG, "onResume");
	}

	public void onPause() {
		STSSAggLog.dLog(TAG, "onPause");
	}

	public void onStop() {
		STSSAggLog.dLog(TAG, "onStop");
	}

	public void onDestroy() {
		STSSAggLog.dLog(TAG, "onDestroy");
	}

	public void onNewIntent(Intent intent) {
		STSSAggLog.dLog(TAG, "onNewIntent " + intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		STSSAggLog.dLog(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	/**
	 * Signs in with the backend. Any error gives a token whose isSuc() is false; onAuthResult
	 * comes in both cases.
	 */
	public void login() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String answer = post("/user/login");
				// A null answer means the post failed. Gson can also return null, for example on
				// an empty body, so both cases fall through to a blank token whose suc is false.
				STSSUToken token = answer == null ? null : gson.fromJson(answer, STSSUToken.class);
				if (token == null) {
					token = new STSSUToken();
				}
				if (token.isSuc()) {
					mUToken = token;
					// Each successful login restarts the online timer. startTimer cancels any
					// earlier timer first, so repeated logins keep a single timer.
					startTimer();
					mListener.onResult(4, "login success");
				} else {
					mListener.onResult(5, "login failed");
				}
				// This call comes after onResult in both branches, so the game sees code 4 or 5
				// before it gets the token.
				mListener.onAuthResult(token);
			}
		}).start();
	}

	public void logout() {
		// Logout makes no server call and runs synchronously, so onLogout arrives on the caller's
		// thread before this method returns.
		mUToken = null;
		stopTimer();
		mListener.onResult(8, "logout success");
		mListener.onLogout();
	}

	public void pay(final STSSPayParams params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The whole order travels as one JSON string under the key "order", added to the
				// common parameters.
				String answer = post("/pay/order", "order", Utils.object2String(params));
				// On a failed post the game hears nothing for this order: there is no onPayResult
				// and no onResult code.
				if (answer != null) {
					mListener.onPayResult(gson.fromJson(answer, PayResult.class));
				}
			}
		}).start();
	}

	public void roleCreate(STSSUserExtraData data) {
		report("createRole", data);
	}

	public void roleEnterGame(STSSUserExtraData data) {
		report("enterGame", data);
	}

	public void roleUpdateInfor(STSSUserExtraData data) {
		report("levelUp", data);
	}

	/**
	 * The answer is discarded, and post only logs a failure.
	 */
	private void report(final String type, final STSSUserExtraData data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				post("/role/report", "type", type, "data", Utils.object2String(data));
			}
		}).start();
	}

	/**
	 * Posts the common parameters and the extra key-value pairs to the backend.
	 *
	 * @return the answer, null on failure
	 */
	private String post(String path, String... extra) {
		// Extra pairs are written into this map with put, so a later pair overrides an earlier
		// key. For example, ("type","a","type","b") sends type=b.
		HashMap<String, String> params = HttpParamsUtils.getCommonParams();
		// Pairs are read two at a time, and the condition i + 1 < length skips a trailing key that
		// has no value. With length 3, only i = 0 runs.
		for (int i = 0; i + 1 < extra.length; i += 2) {
			params.put(extra[i], extra[i + 1]);
		}
		try {
			return HttpUtils.post(mParams.getServerUrl() + path, params);
		} catch (Exception e) {
			LogUtils.w(TAG, path + " failed: " + e);
			return null;
		}
	}

	private synchronized void startTimer() {
		// Cancelling first keeps at most one timer alive.
		stopTimer();
		// The timer runs on a daemon thread, which does not keep the process alive.
		mTimer = new Timer(true);
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				post("/user/online");
			}
		}, ONLINE_PERIOD_MS, ONLINE_PERIOD_MS);
	}

	/**
	 * Public, so code outside this class can halt the online pings; it does nothing when no timer
	 * is running.
	 */
	public synchronized void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Asks on the game activity whether to leave the game. Confirming reports code 33 and
	 * onExitResult; cancelling only closes the dialog.
	 */
	public void exit() {
		// The dialog is built on the UI thread. runOnUiThread runs the code at once when already
		// on that thread and posts it otherwise.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(mActivity)
						.setTitle("退出游戏")
						.setMessage("确定要退出游戏吗？")
						.setPositiveButton("退出", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mListener.onResult(33, "exit success");
								mListener.onExitResult();
							}
						})
						.setNegativeButton("取消", null)
						.show();
			}
		});
	}
}
