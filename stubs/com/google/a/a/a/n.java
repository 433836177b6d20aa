package com.google.a.a.a;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the analytics entry point of the shrunk analytics SDK, whose outside service can't
 * be had here: it logs the activity's start and stop and hands out one logging tracker.
 */
public class n {

    private static final n instance = new n();
    private static final bm tracker = new bm();

    public static n a() {
        return instance;
    }

    public static bm b() {
        return tracker;
    }

    public void a(Activity activity) {
        Log.i("Analytics", "start " + activity.getClass().getSimpleName());
    }

    public void b(Activity activity) {
        Log.i("Analytics", "stop " + activity.getClass().getSimpleName());
    }

    /** Dispatch: nothing is queued, so nothing to send. */
    public void d() {
    }
}
