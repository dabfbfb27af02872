/*
 * Looks up a provider class by name at run time and calls its getOAID through reflection, so the
 * SDK compiles without that class. Any failure in the lookup or the call is thrown to the caller.
 */
package com.valtevik.sdk.utils.oaid;

import android.content.Context;

/**
 * Reads the OAID from the device vendor's identifier provider.
 */
public class DeviceIdentifier {
	/**
	 * Throws on a device without the provider.
	 */
	public static String getOAID(Context context) throws Exception {
		Class<?> provider = Class.forName("com.android.id.impl.IdProviderImpl");
		Object instance = provider.getConstructor().newInstance();
		return (String) provider.getMethod("getOAID", Context.class).invoke(instance, context);
	}
}
