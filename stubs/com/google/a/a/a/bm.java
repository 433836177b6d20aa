package com.google.a.a.a;

import android.util.Log;

/**
 * Stand-in for the event tracker of the shrunk analytics SDK, whose outside service can't be had
 * here: it logs each event and sends nothing anywhere.
 */
public class bm {

    public void c(String category, String action, String label, Long value) {
        Log.i("Analytics", "event " + category + "/" + action + "/" + label + "/" + value);
    }
}
