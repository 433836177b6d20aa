/*
 * Click handler for a compat title-bar button that reports its menu item to the activity as a
 * selection with feature id 0.
 */
package com.torrelix.flashlight.actionbar;

import android.view.MenuItem;
import android.view.View;

class ItemClickListener implements View.OnClickListener
{
	final LegacyHelper	owner;
	private final MenuItem	item;

	ItemClickListener(LegacyHelper owner, MenuItem item)
	{
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(View view)
	{
		this.owner.activity.onMenuItemSelected(0, this.item);
	}
}
