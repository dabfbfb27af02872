/*
 * Holds an order's fields as strings that setters write and Gson reads by reflection, so each
 * field name becomes a JSON key in the posted order. No field is checked or converted here: price
 * and counts stay as whatever text the caller set, and an unset field stays null.
 */
package com.valtevik.sdk.bean;

/**
 * An order as the game gives it. The SDK sends it whole, as JSON, to the backend.
 */
public class STSSPayParams {
	/**
	 * Field names are part of the sent JSON, so renaming a field changes its key. cpOrderId, for
	 * example, is read back by that name in the tests.
	 */
	private String cpOrderId;
	private String productId;
	private String productName;
	private String productDesc;
	/**
	 * Price is kept as text and its format is set by the caller. The tests expect two decimals
	 * with a point, such as "6.00", even under a decimal-comma locale.
	 */
	private String price;
	private String buyNum;
	private String currencyName;
	private String ratio;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleLevel;
	private String roleName;
	private String vip;
	private String coinNum;
	/**
	 * In the tests, extension and callBack both carry the game's order id, as cpOrderId does.
	 */
	private String extension;
	private String callBack;
	private String addTime;
	private String payNotifyUrl;

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public void setCoinNum(String coinNum) {
		this.coinNum = coinNum;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setCallBack(String callBack) {
		this.callBack = callBack;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setPayNotifyUrl(String payNotifyUrl) {
		this.payNotifyUrl = payNotifyUrl;
	}
}
