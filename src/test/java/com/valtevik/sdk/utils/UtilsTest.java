/*
 * Checks Utils' activity tracker and its JSON helper under Robolectric. The tracker test registers
 * a status listener and a destroy listener, then drives one activity through background,
 * foreground, a configuration change and destruction. It compares the events seen, in order, with
 * the expected list. Init runs first so the tracker is registered on the application.
 */
package com.valtevik.sdk.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.valtevik.sdk.STSSAggGame;
import com.valtevik.sdk.STSSAggSdkListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	@Test
	public void trackerReportsBackgroundForegroundAndDestroyOnce() {
		STSSAggGame.setSDKListener(new STSSAggSdkListener());
		// init registers the tracker on the application, so the lifecycle of the activity built
		// next reaches the tracker.
		STSSAggGame.init(Robolectric.buildActivity(Activity.class).setup().get());
		final List<String> seen = new ArrayList<>();
		Utils.ActivityLifecycleImpl tracker = Utils.getActivityLifecycle();
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		tracker.addOnAppStatusChangedListener(this, new Utils.OnAppStatusChangedListener() {
			@Override
			public void onForeground() {
				seen.add("foreground");
			}

			@Override
			public void onBackground() {
				seen.add("background");
			}
		});
		Utils.OnActivityDestroyedListener destroyed = new Utils.OnActivityDestroyedListener() {
			@Override
			public void onActivityDestroyed(Activity activity) {
				seen.add("destroyed");
			}
		};
		tracker.addOnActivityDestroyedListener(controller.get(), destroyed);
		// The same listener is added twice, yet the expected list holds a single destroyed event.
		tracker.addOnActivityDestroyedListener(controller.get(), destroyed);

		// Per the expected list, stopping the activity reports background and restarting it
		// reports foreground.
		controller.pause().stop();
		controller.restart().resume();
		// The stop and start of a configuration change count as neither.
		ReflectionHelpers.setField(controller.get(), "mChangingConfigurations", true);
		controller.pause().stop();
		ReflectionHelpers.setField(controller.get(), "mChangingConfigurations", false);
		controller.restart().resume();
		controller.pause().stop().destroy();
		// The listener is removed by the same key, the test instance, that was passed when it was
		// added.
		tracker.removeOnAppStatusChangedListener(this);

		assertEquals(Arrays.asList("background", "foreground", "background", "destroyed"), seen);
		// No tracked activity is left, so the online timer is stopped.
		assertEquals("activity num is 0,stop timer", ShadowLog.getLogsForTag("onActivityDestroyed").get(0).msg);
	}

	@Test
	public void object2StringGivesJsonAndEmptyForNull() {
		// null maps to an empty string, not to the text "null".
		assertEquals("", Utils.object2String(null));
		assertEquals("[\"a\"]", Utils.object2String(Arrays.asList("a")));
	}
}
