/*
 * Keeps the application context in a static field once onCreate has run. Creates each analytics
 * Tracker lazily and caches it, so later calls get the same tracker back.
 */
package com.ralbelor.nepflights.ui;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: it hands out its context to code that has none, and one analytics Tracker per
 * TrackerName.
 */
public class FlightBuzzApp extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private static Context context;

	private HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	/**
	 * Returns null until the application's onCreate has run.
	 */
	public static Context getContext() {
		return context;
	}

	/**
	 * Synchronized so that two threads asking at once cannot create two trackers for one name. The
	 * enum constant's name is passed as the tracker id.
	 */
	public synchronized Tracker getTracker(TrackerName trackerName) {
		if (!trackers.containsKey(trackerName)) {
			trackers.put(trackerName, GoogleAnalytics.getInstance(this).newTracker(trackerName.name()));
		}
		return trackers.get(trackerName);
	}
}
