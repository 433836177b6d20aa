/*
 * Base activity that forwards menu inflation, creation, post-creation and title changes to the
 * ActionBarHelper chosen for the running API level.
 */
package com.torrelix.flashlight.actionbar;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

public abstract class CompatActivity extends Activity
{
	final ActionBarHelper	helper;

	public CompatActivity()
	{
		// The helper is built in the constructor, so it already exists when onCreate runs, where
		// LegacyHelper requests its window feature.
		this.helper = ActionBarHelper.create(this);
	}

	public void inflateMenu(Menu menu, MenuInflater inflater, int menuId)
	{
		this.helper.inflateMenu(menu, inflater, menuId);
	}

	public ActionBarHelper getHelper()
	{
		return helper;
	}

	@Override
	public MenuInflater getMenuInflater()
	{
		return this.helper.wrapInflater(super.getMenuInflater());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.helper.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean isOk = false;
		// The helper sees the menu before the framework does, and the menu is shown if either one
		// returns true.
		isOk |= this.helper.prepareMenu(menu);
		isOk |= super.onCreateOptionsMenu(menu);
		return isOk;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		this.helper.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color)
	{
		// The helper updates its own title view first, and then the framework handles the change.
		this.helper.setTitle(title, color);
		super.onTitleChanged(title, color);
	}
}
