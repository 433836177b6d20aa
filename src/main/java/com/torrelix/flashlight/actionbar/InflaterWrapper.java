/*
 * Menu inflater that first records which items of the menu resource LegacyHelper will show as
 * buttons, then inflates through the wrapped inflater.
 */
package com.torrelix.flashlight.actionbar;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;

class InflaterWrapper extends MenuInflater
{
	MenuInflater inflater;
	final LegacyHelper			owner;

	public InflaterWrapper(LegacyHelper owner, Context context, MenuInflater inflater)
	{
		super(context);
		this.owner = owner;
		this.inflater = inflater;
	}

	@Override
	public void inflate(int menuId, Menu menu)
	{
		this.owner.loadMenuItems(menuId);
		this.inflater.inflate(menuId, menu);
	}
}
