package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the ad view of the shrunk ad SDK (not rebuilt): an empty view of the banner's size
 * that logs each request it is given and serves no ad.
 */
public class h extends View {

    private final String unitId;

    public h(Activity activity, g size, String unitId) {
        super(activity);
        this.unitId = unitId;
        float density = activity.getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
    }

    /** Measures to the banner's size, as far as the parent allows. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /** Loads the request: here it is only logged. */
    public void a(d_2 request) {
        Log.i("AdView", "ad request for " + unitId + " with " + request.extras.size() + " extras");
    }

    /** Destroys the view. */
    public void a() {
        Log.i("AdView", "ad view destroyed");
    }
}
