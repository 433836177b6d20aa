package com.iinmobi.adsdk;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Stand-in for the iinmobi ad SDK (not rebuilt): it follows no activity and consumes no touch.
 */
public class AdSdk {

    private static final AdSdk instance = new AdSdk();

    public static AdSdk getInstance() {
        return instance;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
