package com.torrelix.libcore;

import android.app.Activity;
import android.content.Context;

import com.google.a.a.a.bm;

public class AnalyticsTracker {

	private bm tracker;
	private boolean started;
	private Context context;
	private boolean dryRun;

	public AnalyticsTracker(Context context) {
		started = false;
		this.context = context;
		// The ga_dryRun bool resource must exist, because getBoolean throws for an identifier that
		// is not found.
		int dryRunId = context.getResources().getIdentifier("ga_dryRun", "bool", context.getPackageName());
		dryRun = context.getResources().getBoolean(dryRunId);
	}

	/**
	 * In dry-run mode every public call returns early and nothing reaches analytics.
	 */
	public void startSession() {
		if (dryRun)
			return;

		// context must be an Activity; this cast and those in stopSession fail otherwise.
		com.google.a.a.a.n.a().a((Activity) context);
		tracker = com.google.a.a.a.n.b();
		started = true;
	}

	/**
	 * @param category - Required; sets the category of the event which is being tracked.
	 * @param action - Required; specifies the event action.
	 * @param label - Optional; specifies the label associated with this event.
	 * @param value - Optional; specifies the value associated with this event.
	 */
	public void sendEvent(String category, String action, String label, long value) {
		if (dryRun)
			return;

		// Events sent before startSession, or without a category or action, are dropped without
		// notice.
		if (!started || tracker == null || category == null || action == null) {
			return;
		}

		tracker.c(category, action, label, Long.valueOf(value));
	}

	public void stopSession() {
		if (dryRun)
			return;

		com.google.a.a.a.n analytics = com.google.a.a.a.n.a();
		if (started) {
			analytics.d();
		}
		analytics.b((Activity) context);
		started = false;
	}

}
