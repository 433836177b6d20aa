/*
 * Extends the API 11 behavior: once the activity has finished creating, it sets the action bar
 * title to "Flashlight" and turns off the logo.
 */
package com.torrelix.flashlight.actionbar;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class Api14Helper extends Api11Helper
{
	protected Api14Helper(Activity activity)
	{
		super(activity);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		ActionBar actionBar = this.activity.getActionBar();
		actionBar.setTitle("Flashlight");
		actionBar.setDisplayUseLogoEnabled(false);
	}
}
