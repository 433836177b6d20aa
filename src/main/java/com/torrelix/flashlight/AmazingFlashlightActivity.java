/*
 * Flashlight screen that passes its start, stop and touch events to the AdSdk singleton; a touch
 * the SDK reports as handled never reaches the superclass handler.
 */
package com.torrelix.flashlight;

import android.view.MotionEvent;

import com.iinmobi.adsdk.AdSdk;

public class AmazingFlashlightActivity extends FlashlightActivity{
	@Override
	protected void onStart() {
		super.onStart();
		AdSdk.getInstance().activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		AdSdk.getInstance().activityStop(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return  AdSdk.getInstance().onTouchEvent(event) ? true :  super.onTouchEvent(event);
	}
}
