/*
 * Holds the two string fields that Gson reads from the order answer; either stays null when the
 * answer lacks it.
 */
package com.valtevik.sdk;

/**
 * The backend's answer to an order, filled by Gson.
 */
public class PayResult {
	private String productName;
	private String extension;

	public String getProductName() {
		return productName;
	}

	public String getExtension() {
		return extension;
	}
}
