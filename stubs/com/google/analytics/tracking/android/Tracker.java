package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the analytics SDK's tracker: it keeps each hit as a line until EasyTracker dispatches them. */
public class Tracker {
	public final List<String> hits = new ArrayList<String>();

	public void sendView(String view) {
		hits.add("view: " + view);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		hits.add("event: " + category + "/" + action + "/" + label + "/" + value);
	}

	public void sendException(String description, boolean fatal) {
		hits.add("exception" + (fatal ? " (fatal): " : ": ") + description);
	}
}
