/*
 * Adapts the game-facing ChannelAgent calls to the static STSSAggGame API. Lifecycle callbacks are
 * forwarded to STSSAggGame before the superclass handles them. Login, logout, pay, exit and role
 * reports become SDK calls, with the incoming data strings parsed by UserInfo and copied into
 * STSSUserExtraData or STSSPayParams. Results arrive later through mSdkListener, which is
 * registered in onCreate before STSSAggGame.init. It turns a successful auth into
 * triggerLoginEvent, a logout into triggerLogoutEvent and the exit result into process
 * termination. The static isInit flag decides whether login reaches the SDK at all.
 */
package com.caldario.issue;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.nirvana.android.ActivityManager;
import com.nirvana.channel.ChannelAgent;
import com.nirvana.channel.UserInfo;
import com.valtevik.sdk.InitResult;
import com.valtevik.sdk.PayResult;
import com.valtevik.sdk.STSSAggGame;
import com.valtevik.sdk.STSSAggSdkListener;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.bean.STSSUserExtraData;
import com.valtevik.sdk.verify.STSSUToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public final class MainAgent extends ChannelAgent {
	/**
	 * Every Log call in this class uses AgentId as its tag, and nothing else reads it.
	 */
	private static String AgentId = "ac2";

	/**
	 * Builds the role record for the three report methods. Zone, role, currency, level, VIP and
	 * create time come from the UserInfo parsed from json, and numbers are turned into text with
	 * String.valueOf. Fields that UserInfo does not supply get the fixed value "0", and the
	 * extension gets the empty JSON object "{}".
	 */
	public STSSUserExtraData getSubmitParams(String json) {
		UserInfo info = new UserInfo(json);
		STSSUserExtraData data = new STSSUserExtraData();
		data.setServerID(String.valueOf(info.getZoneID()));
		data.setServerName(info.getZoneName());
		data.setRoleID(String.valueOf(info.getRoleID()));
		data.setRoleName(info.getRoleName());
		data.setBalance(String.valueOf(info.getRoleCurrency()));

		data.setRoleLevel(String.valueOf(info.getRoleLevel()));
		data.setVipLv(String.valueOf(info.getVIP()));
		data.setCreateTime(info.getCreateTime());
		// The update time is in whole seconds: 12345678 ms / 1000 gives 12345, and the
		// concatenation with "" turns it into "12345".
		data.setUpdateTime(System.currentTimeMillis() / 1000 + "");
		data.setGender("0");
		data.setOccupationId("0");
		data.setOccupationName("0");
		data.setPower("0");
		data.setPartyId("0");
		data.setPartyName("0");
		data.setPartyMasterId("0");
		data.setPartyMasterName("0");
		data.setExtension("{}");

		return data;
	}

	/**
	 * isInit is static, so all instances share it. initialize() and listener result code 1 set it,
	 * and only login reads it.
	 */
	private static boolean isInit = false;

	@Override
	public void initialize() {
		// Success is reported to the superclass at once, without waiting for STSSAggGame's own
		// init callback.
		triggerInitializedEvent(true);
		isInit = true;
		Log.d(AgentId, "~~~~~~~ init");
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The listener is set before init so it is already registered when init runs. Any
		// exception, including one from super.onCreate, is logged and not rethrown.
		try {
			super.onCreate(savedInstanceState);
			STSSAggGame.setSDKListener(mSdkListener);
			STSSAggGame.init(ActivityManager.getActivity());
			STSSAggGame.onCreate();
			Log.e(AgentId,"sdk初始化");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(AgentId,"出了个问题---"+e);
		}
	}

	@Override
	public void onStop() {
		// Each lifecycle override below calls the matching STSSAggGame method first and the
		// superclass second.
		STSSAggGame.onStop();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		STSSAggGame.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		STSSAggGame.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		STSSAggGame.onResume();
		super.onResume();
	}

	@Override
	public void onRestart() {
		STSSAggGame.onRestart();
		super.onRestart();
	}

	@Override
	public void onStart() {
		STSSAggGame.onStart();
		super.onStart();
	}
	@Override
	public void onNewIntent(Intent intent) {
		STSSAggGame.onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		STSSAggGame.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void login(String data) {
		Log.d(AgentId, "~~~~~~ login");
		// Until isInit is true, the login request is dropped and nothing queues it for later.
		if (isInit) {
			STSSAggGame.login();
		}
	}
	@Override
	public void logout(String data) {
		STSSAggGame.logout();
	}

	@Override
	public void pay(String data, String orderId, String productId, double money) {
		// Locale.US with two decimals keeps the separator a dot whatever the device locale is: 6.0
		// gives "6.00" and 12.5 gives "12.50".
		String priceString = String.format(Locale.US, "%.2f", money);
		Log.d(AgentId, "pay orderId : " + orderId + ", price : " + priceString);
		Log.d(AgentId, "pay ==================");
		// Product name, description and role fields come from parsing data. Order id, product id
		// and price come from the method parameters.
		UserInfo userInfo = new UserInfo(data);


		STSSPayParams payParams = new STSSPayParams();
		payParams.setCpOrderId(orderId);
		payParams.setProductId(productId);
		payParams.setProductName(userInfo.getProductName());
		payParams.setProductDesc(userInfo.getProductDesc());
		payParams.setPrice(priceString);
		// Quantity is always one, and the currency name and ratio are fixed strings.
		payParams.setBuyNum("1");
		payParams.setCurrencyName("灵玉");
		payParams.setRatio("10");
		payParams.setServerId(String.valueOf(userInfo.getZoneID()));
		payParams.setServerName(userInfo.getZoneName());
		payParams.setRoleId(String.valueOf(userInfo.getRoleID()));
		payParams.setRoleLevel(String.valueOf(userInfo.getRoleLevel()));
		payParams.setRoleName(userInfo.getRoleName());
		payParams.setVip(String.valueOf(userInfo.getVIP()));
		payParams.setCoinNum(String.valueOf(userInfo.getRoleDiamond()));
		// orderId is reused as the extension and the callback value as well as the CP order id.
		payParams.setExtension(orderId);
		payParams.setCallBack(orderId);
		payParams.setAddTime(System.currentTimeMillis() / 1000 + "");
		payParams.setPayNotifyUrl("");

		// Nothing is returned here; the outcome arrives later through onPayResult in mSdkListener.
		STSSAggGame.orderAndPay(payParams);


	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		Log.d(AgentId, "OnKeyDown:" + keyCode);

		// The back key always triggers the SDK exit flow, and returning false leaves the event
		// unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			STSSAggGame.exit();
		}
		return false;
	}

	@Override
	public void onExit() {
		// This starts the same SDK exit flow as the back key. The actual shutdown happens only in
		// onExitResult.
		STSSAggGame.exit();
	}


	@Override
	public void reportCreateRole(String data) {
		// The three report methods differ only in which STSSAggGame role call receives the record
		// built by getSubmitParams.
		STSSAggGame.roleCreate(getSubmitParams(data));
	}
	@Override
	public void reportLoginRole(String data) {
		STSSAggGame.roleEnterGame(getSubmitParams(data));
	}
	@Override
	public void reportLevelUp(String data) {
		STSSAggGame.roleUpdateInfor(getSubmitParams(data));
	}
	/**
	 * Each callback runs its super implementation first and then logs. Callbacks that notify the
	 * game post that work to the UI thread of ActivityManager.getActivity().
	 */
	private STSSAggSdkListener mSdkListener = new STSSAggSdkListener() {

		@Override
		public void onResult(int code, String msg) {
			super.onResult(code, msg);
			Log.e(AgentId, "onResult(); code=" + code + ", msg=" + msg);
			// Only code 1 changes state, by setting isInit so that later login calls go through.
			// The other listed codes are only logged, and unlisted codes do nothing.
			switch (code) {
				case 1:
					Log.d(AgentId, "onResult 初始化成功");
					isInit = true;
					break;
				case 2:
					Log.d(AgentId, "onResult 初始化失败");
					break;
				case 4:
					Log.d(AgentId, "onResult 登录成功");
					break;
				case 5:
					Log.d(AgentId, "onResult 登录失败");
					break;
				case 8:
					Log.d(AgentId, "onResult 注销成功");
					break;
				case 33:
					Log.d(AgentId, "onResult 退出成功");
					break;
			}
		}

		@Override
		public void onAuthResult(final STSSUToken token) {
			super.onAuthResult(token);
			Log.e(AgentId, "Login Result, msg:UserID=" + token.getGame_uid());
			ActivityManager.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// On success, the event payload is a JSON object with keys "token" and
					// "game_uid". On failure only a log line is written, and no event reaches the
					// game.
					if (token.isSuc()) {
						JSONObject obj = new JSONObject();
						try {
							obj.put("token", token.getToken());
							obj.put("game_uid", token.getGame_uid());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.e(AgentId, "Login Success, game_uid=" + token.getGame_uid());
						triggerLoginEvent(obj.toString());
					} else {
						Log.e(AgentId, "Login Failed, 获取Token失败");
					}
				}
			});
		}

		@Override
		public void onLogout() {
			super.onLogout();
			Log.e(AgentId, "onLogout();");
			ActivityManager.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d(AgentId, "实现游戏的切换或注销帐号的流程，比如回到登陆界面");
					// The logout event is raised on the UI thread, matching how the login event is
					// delivered.
					triggerLogoutEvent();
				}
			});
		}

		@Override
		public void onInitResult(InitResult result) {
			super.onInitResult(result);
			Log.e(AgentId, "onInitResult(); result.extension=" + result.getExtension());
			// This only logs; no state changes whether or not the SDK shows its own exit dialog.
			if (result.isSDKExit()) {
				Log.d(AgentId, "onInitResult->有退出框显示");
			}
		}

		@Override
		public void onPayResult(PayResult payResult) {
			super.onPayResult(payResult);
			Log.e(AgentId, "onPayResult(); result.productName=" + payResult.getProductName() + "result.extension" + payResult.getExtension());
			ActivityManager.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

				}
			});
		}

		@Override
		public void onExitResult() {
			super.onExitResult();
			// Once the SDK confirms exit, this finishes the activity, kills this process and then
			// calls System.exit(0), so the game ends completely.
			ActivityManager.getActivity().finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	};
}
