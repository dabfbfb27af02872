/*
 * Stand-in for the game framework that loads the channel plug-in: it holds the game's activity.
 * The real class belongs to the game host, not to this project.
 */
package com.nirvana.android;

import android.app.Activity;

public class ActivityManager {
	private static Activity sActivity;

	public static Activity getActivity() {
		return sActivity;
	}

	public static void setActivity(Activity activity) {
		sActivity = activity;
	}
}
