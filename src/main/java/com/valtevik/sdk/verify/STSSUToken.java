/*
 * Holds the four fields of a login answer, which Gson fills by reflection. A blank instance made
 * with new therefore has suc false and null strings.
 */
package com.valtevik.sdk.verify;

/**
 * The backend's answer to a login. Gson fills it by the field names; a failed login leaves suc
 * false.
 */
public class STSSUToken {
	private boolean suc;
	private String game_uid;
	private String channel_uid;
	private String token;

	public boolean isSuc() {
		return suc;
	}

	public String getGame_uid() {
		return game_uid;
	}

	public String getChannel_uid() {
		return channel_uid;
	}

	public String getToken() {
		return token;
	}
}
