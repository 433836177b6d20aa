/*
 * Base class for version-specific action bar support. create picks Api14Helper from API 14,
 * Api11Helper from API 11 and LegacyHelper below that. The lifecycle and menu hooks default to
 * no-ops or pass-throughs, so subclasses override only what their platform needs, but they must
 * implement setIcon and setItemEnabled.
 */
package com.torrelix.flashlight.actionbar;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

public abstract class ActionBarHelper
{
	protected Activity	activity;

	protected ActionBarHelper(Activity activity)
	{
		this.activity = activity;
	}

	public static ActionBarHelper create(Activity activity)
	{
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ? new Api14Helper(activity) : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? new Api11Helper(activity) : new LegacyHelper(activity);
	}

	public MenuInflater wrapInflater(MenuInflater inflater)
	{
		return inflater;
	}

	public void refresh()
	{}

	public abstract void setIcon(int action, int reference);

	public abstract void setItemEnabled(int item, boolean enabled);

	public void onCreate(Bundle savedInstanceState)
	{}

	/**
	 * Clears the menu before inflating so repeated calls never add duplicate items. A null menu or
	 * inflater makes the call do nothing.
	 */
	public void inflateMenu(Menu menu, MenuInflater inflater, int menuId)
	{
		if (menu != null && inflater != null)
		{
			menu.clear();
			inflater.inflate(menuId, menu);
		}
	}

	protected void setTitle(CharSequence title, int color)
	{}

	public boolean prepareMenu(Menu menu)
	{
		return true;
	}

	public void onStart()
	{}

	public void onPostCreate(Bundle savedInstanceState)
	{}
}
