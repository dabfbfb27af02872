/*
 * Keeps one process-wide ActivityLifecycleCallbacks object that tracks the activity stack and the
 * foreground state, and relays the game activity's lifecycle to STSSAggSdk. Create, resume and
 * (when not in background) start move an activity to the end of mActivityList. getTopActivity
 * therefore reads from the end, and falls back to reflection on ActivityThread when no live entry
 * remains. Start and stop counters decide foreground and background transitions and notify the
 * status listeners. Destroy removes the activity, stops the SDK timer once the list is empty,
 * fires that activity's destroy listeners, and clears InputMethodManager fields that still point
 * into its window.
 */
package com.valtevik.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.valtevik.sdk.STSSAggSdk;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class Utils {
	/**
	 * Compared with Activity.getLocalClassName() in each callback. Only an activity whose local
	 * name equals this string has its lifecycle relayed to STSSAggSdk.
	 */
	private static final String GAME_ACTIVITY_CLASS_NAME = "{QnAggSdk_Game_Activity}";
	/**
	 * Matched with endsWith against the full class name, so this nested permission activity is
	 * never recorded in the activity list.
	 */
	private static final String PERMISSION_ACTIVITY_CLASS_NAME = "PermissionUtils$PermissionActivity";

	private static final ActivityLifecycleImpl ACTIVITY_LIFECYCLE = new ActivityLifecycleImpl();

	public static Application getApp() {
		return STSSAggSdk.getInstance().getApplication();
	}

	/**
	 * 对象转string
	 *
	 * @return JSON string, "" for null, null on failure
	 */
	public static String object2String(Object obj) {
		if (obj == null) {
			return "";
		}

		// A new Gson is built on each call, so no state carries over between calls.
		Gson gson = new Gson();
		try {
			return gson.toJson(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static ActivityLifecycleImpl getActivityLifecycle() {
		return ACTIVITY_LIFECYCLE;
	}

	public interface OnAppStatusChangedListener {
		void onForeground();

		void onBackground();
	}

	public interface OnActivityDestroyedListener {
		void onActivityDestroyed(Activity activity);
	}

	static class ActivityLifecycleImpl implements Application.ActivityLifecycleCallbacks {

		/**
		 * Activities are ordered from the one shown longest ago to the one shown most recently,
		 * with the last entry the top candidate. setTopActivity checks contains before adding, so
		 * the list holds no duplicates.
		 */
		final LinkedList<Activity> mActivityList = new LinkedList<>();
		/**
		 * Status listeners are keyed by an owner object, so adding again under the same key
		 * replaces the earlier listener.
		 */
		final Map<Object, OnAppStatusChangedListener> mStatusListenerMap = new HashMap<>();
		/**
		 * Each activity has a set of destroy listeners, so any one listener is held once per
		 * activity.
		 */
		final Map<Activity, Set<OnActivityDestroyedListener>> mDestroyedListenerMap = new HashMap<>();

		/**
		 * mForegroundCount counts activities that were started and not yet stopped. mConfigCount
		 * goes negative when an activity stops for a configuration change, so the next start is
		 * absorbed rather than counted. Example: rotating a single activity makes mConfigCount -1
		 * while the foreground count stays 1. The recreated activity's start brings mConfigCount
		 * back to 0, and no background event fires.
		 */
		private int mForegroundCount = 0;
		private int mConfigCount = 0;
		private boolean mIsBackground = false;

		void addOnAppStatusChangedListener(final Object object,
				final OnAppStatusChangedListener listener) {
			mStatusListenerMap.put(object, listener);
		}

		void removeOnAppStatusChangedListener(final Object object) {
			mStatusListenerMap.remove(object);
		}

		void addOnActivityDestroyedListener(final Activity activity, final OnActivityDestroyedListener listener) {
			// A null activity or listener is ignored, and a listener already registered for that
			// activity returns early.
			if (activity == null || listener == null) return;
			Set<OnActivityDestroyedListener> listeners;
			if (!mDestroyedListenerMap.containsKey(activity)) {
				listeners = new HashSet<>();
				mDestroyedListenerMap.put(activity, listeners);
			} else {
				listeners = mDestroyedListenerMap.get(activity);
				if (listeners.contains(listener)) return;
			}
			listeners.add(listener);
		}

		void removeOnActivityDestroyedListener(final Activity activity) {
			if (activity == null) return;
			mDestroyedListenerMap.remove(activity);
		}

		Activity getTopActivity() {
			if (!mActivityList.isEmpty()) {
				// The walk runs from newest to oldest and skips null, finishing or destroyed
				// entries; the destroyed check only runs on API 17 and above.
				for (int i = mActivityList.size() - 1; i >= 0; --i) {
					Activity activity = mActivityList.get(i);
					if (activity == null
							|| activity.isFinishing()
							|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity
							.isDestroyed())) {
						continue;
					}
					return activity;
				}
			}
			// When no live entry exists, the result found by reflection is appended to the list,
			// so the next call finds it without reflection.
			Activity topActivity = getTopActivityByReflect();
			if (topActivity != null) {
				setTopActivity(topActivity);
			}
			return topActivity;
		}

		private void consumeOnActivityDestroyedListener(Activity activity) {
			Iterator<Map.Entry<Activity, Set<OnActivityDestroyedListener>>> iterator = mDestroyedListenerMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Activity, Set<OnActivityDestroyedListener>> entry = iterator.next();
				// Keys are compared by identity. The listeners are called and the entry is then
				// removed, so each of them fires only once for that activity.
				if (entry.getKey() == activity) {
					Set<OnActivityDestroyedListener> value = entry.getValue();
					for (OnActivityDestroyedListener listener : value) {
						listener.onActivityDestroyed(activity);
					}
					iterator.remove();
				}
			}
		}

		private static void fixSoftInputLeaks(Activity activity) {
			if (activity == null) return;
			InputMethodManager imm = (InputMethodManager) Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm == null) return;

			// Each named InputMethodManager field is read by reflection. It is cleared only when
			// the view it holds shares a root with the destroyed activity's decor view. Any
			// failure, such as a field missing on this Android version, is swallowed, and the next
			// name is tried.
			String[] leakViews = new String[]{"mLastSrvView", "mCurRootView", "mServedView", "mNextServedView"};
			Field leakViewField;
			Object reObject;
			for (String leakView : leakViews) {
				try {
					leakViewField = InputMethodManager.class.getDeclaredField(leakView);
					if (leakViewField == null) continue;
					if (!leakViewField.isAccessible()) leakViewField.setAccessible(true);
					reObject = leakViewField.get(imm);
					if (!(reObject instanceof View)) continue;
					View rootView = ((View) reObject).getRootView();
					if (rootView == activity.getWindow().getDecorView().getRootView()) {
						leakViewField.set(imm, null);
					}
				} catch (Throwable ignore) {/**/}
			}
		}

		private Activity getTopActivityByReflect() {
			try {
				// Reads the mActivities map of the hidden ActivityThread and returns the activity
				// of the first record whose paused flag is false, in the map's iteration order. It
				// returns null when no record qualifies or when reflection fails.
				@SuppressLint("PrivateApi") Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
				Object activityThread = activityThreadClass.getMethod("currentActivityThread")
						.invoke(null);
				Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
				activitiesField.setAccessible(true);
				Map activities = (Map) activitiesField.get(activityThread);
				if (activities == null) return null;
				for (Object activityRecord : activities.values()) {
					Class activityRecordClass = activityRecord.getClass();
					Field pausedField = activityRecordClass.getDeclaredField("paused");
					pausedField.setAccessible(true);
					if (!pausedField.getBoolean(activityRecord)) {
						Field activityField = activityRecordClass.getDeclaredField("activity");
						activityField.setAccessible(true);
						return (Activity) activityField.get(activityRecord);
					}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			setTopActivity(activity);
			if (activity.getLocalClassName().equals(GAME_ACTIVITY_CLASS_NAME)) {
				STSSAggSdk.getInstance().onCreate();
			}
		}

		@Override
		public void onActivityStarted(Activity activity) {
			// While the app is marked background, a start does not reorder the list; the resume
			// that follows does.
			if (!mIsBackground) {
				setTopActivity(activity);
			}
			if (mConfigCount < 0) {
				++mConfigCount;
			} else {
				++mForegroundCount;
			}
			if (activity.getLocalClassName().equals(GAME_ACTIVITY_CLASS_NAME)) {
				STSSAggSdk.getInstance().onStart();
			}
		}

		@Override
		public void onActivityResumed(Activity activity) {
			setTopActivity(activity);
			// Foreground is posted only on the change from background, so a resume while already
			// in foreground posts nothing.
			if (mIsBackground) {
				mIsBackground = false;
				postStatus(true);
			}
			if (activity.getLocalClassName().equals(GAME_ACTIVITY_CLASS_NAME)) {
				STSSAggSdk.getInstance().onResume();
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {
			if (activity.getLocalClassName().equals(GAME_ACTIVITY_CLASS_NAME)) {
				STSSAggSdk.getInstance().onPause();
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {
			if (activity.isChangingConfigurations()) {
				--mConfigCount;
			} else {
				--mForegroundCount;
				// Example: A starts (1), B starts (2), A stops (1), and nothing is posted.
				// Pressing home stops B, the count becomes 0, and onBackground is posted.
				if (mForegroundCount <= 0) {
					mIsBackground = true;
					postStatus(false);
				}
			}
			if (activity.getLocalClassName().equals(GAME_ACTIVITY_CLASS_NAME)) {
				STSSAggSdk.getInstance().onStop();
			}
		}

		@Override
		public void onActivitySaveInstanceState(final Activity activity, final Bundle outState) {
			if (activity.getLocalClassName().equals(GAME_ACTIVITY_CLASS_NAME)) {
			}
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			if (activity.getLocalClassName().equals(GAME_ACTIVITY_CLASS_NAME)) {
				STSSAggSdk.getInstance().onDestroy();
			}
			// When the list is empty after this removal, the SDK timer is stopped.
			mActivityList.remove(activity);

			if (null != mActivityList && mActivityList.size() > 0) {
			} else {
				LogUtils.w("onActivityDestroyed", "activity num is 0,stop timer");
				STSSAggSdk.getInstance().stopTimer();
			}
			consumeOnActivityDestroyedListener(activity);
			fixSoftInputLeaks(activity);
		}

		private void setTopActivity(final Activity activity) {
			// Permission activities are never tracked, so they can never become the top activity.
			if (activity.getClass().getName().endsWith(PERMISSION_ACTIVITY_CLASS_NAME)) return;
			// An activity already in the list moves to the end unless it is already last; a new
			// activity is appended.
			if (mActivityList.contains(activity)) {
				if (!mActivityList.getLast().equals(activity)) {
					mActivityList.remove(activity);
					mActivityList.addLast(activity);
				}
			} else {
				mActivityList.addLast(activity);
			}
		}

		private void postStatus(final boolean isForeground) {
			if (mStatusListenerMap.isEmpty()) return;
			// Each registered listener gets onForeground or onBackground, depending on
			// isForeground.
			for (OnAppStatusChangedListener onAppStatusChangedListener : mStatusListenerMap.values()) {
				if (onAppStatusChangedListener == null) return;
				if (isForeground) {
					onAppStatusChangedListener.onForeground();
				} else {
					onAppStatusChangedListener.onBackground();
				}
			}
		}
	}
}
