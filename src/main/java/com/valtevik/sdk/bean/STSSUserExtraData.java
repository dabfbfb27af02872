/*
 * Holds a role's fields as strings for the create, enter and level-up reports. Gson reads the
 * fields by reflection, so each field name is the JSON key sent inside "data". Setters only store
 * values and do no checks.
 */
package com.valtevik.sdk.bean;

/**
 * A role report as the game gives it. The SDK sends it whole, as JSON, to the backend.
 */
public class STSSUserExtraData {
	/**
	 * The casing differs from STSSPayParams: serverID and roleID here against serverId and roleId
	 * there. The tests look for serverID and roleID exactly as written.
	 */
	private String serverID;
	private String serverName;
	private String roleID;
	private String roleName;
	private String balance;
	private String roleLevel;
	private String vipLv;
	private String createTime;
	/**
	 * Time fields are text. The tests expect updateTime to hold whole seconds since the epoch,
	 * within 5 of the current time.
	 */
	private String updateTime;
	private String gender;
	private String occupationId;
	private String occupationName;
	private String power;
	private String partyId;
	/**
	 * When the game data has no party or extension, the tests expect partyName to be "0" and
	 * extension to be "{}".
	 */
	private String partyName;
	private String partyMasterId;
	private String partyMasterName;
	private String extension;

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setVipLv(String vipLv) {
		this.vipLv = vipLv;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setOccupationId(String occupationId) {
		this.occupationId = occupationId;
	}

	public void setOccupationName(String occupationName) {
		this.occupationName = occupationName;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setPartyMasterId(String partyMasterId) {
		this.partyMasterId = partyMasterId;
	}

	public void setPartyMasterName(String partyMasterName) {
		this.partyMasterName = partyMasterName;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
