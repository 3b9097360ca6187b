package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's EasyTracker, whose service can't be had: the tracker keeps the
 * hits it is handed, and dispatch writes them to the log and clears them.
 */
public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	public static Tracker getTracker() {
		return tracker;
	}

	public void setContext(Context context) {
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
		dispatch();
	}

	public void dispatch() {
		for (String hit : tracker.hits) {
			Log.i("EasyTracker", hit);
		}
		tracker.hits.clear();
	}
}
