/*
 * Stand-in for the game framework that loads the channel plug-in: the game's role and product
 * data, read from its JSON. Each getter reads the key of its own name; bad or empty JSON and a
 * missing key give 0 or "".
 */
package com.nirvana.channel;

import org.json.JSONObject;

public class UserInfo {
	private JSONObject json = new JSONObject();

	public UserInfo(String data) {
		try {
			json = new JSONObject(data);
		} catch (Exception e) {
			// the defaults stay
		}
	}

	public int getZoneID() {
		return json.optInt("zoneID");
	}

	public String getZoneName() {
		return json.optString("zoneName");
	}

	public long getRoleID() {
		return json.optLong("roleID");
	}

	public String getRoleName() {
		return json.optString("roleName");
	}

	public int getRoleLevel() {
		return json.optInt("roleLevel");
	}

	public int getVIP() {
		return json.optInt("vip");
	}

	public long getRoleCurrency() {
		return json.optLong("roleCurrency");
	}

	public long getRoleDiamond() {
		return json.optLong("roleDiamond");
	}

	public String getCreateTime() {
		return json.optString("createTime");
	}

	public String getProductName() {
		return json.optString("productName");
	}

	public String getProductDesc() {
		return json.optString("productDesc");
	}
}
