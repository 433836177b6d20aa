/*
 * Updates items of the platform menu captured in prepareMenu; until that capture, every update
 * does nothing. Disabled items get their icon dimmed to alpha 125, and enabled ones get full alpha
 * 255.
 */
package com.torrelix.flashlight.actionbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Api11Helper extends ActionBarHelper
{
	private Menu		menu		= null;
	private View		view		= null;

	protected Api11Helper(Activity activity)
	{
		super(activity);
	}

	@Override
	public void setIcon(int action, int reference)
	{
		if (this.menu != null)
		{
			MenuItem item = this.menu.findItem(action);
			if (item != null)
			{
				// The enabled and visible states are read before the icon is replaced and applied
				// again afterwards, so the new drawable gets the alpha that matches the item's
				// current enabled state.
				boolean isEnabled = item.isEnabled();
				boolean isVisible = item.isVisible();
				item.setIcon(reference);
				this.setItemEnabled(action, isEnabled);
				this.setItemVisible(action, isVisible);
			}
		}
	}

	@Override
	public void setItemEnabled(int item, boolean enabled)
	{
		if (this.menu != null)
		{
			MenuItem menuItem = this.menu.findItem(item);
			if (menuItem != null)
			{
				menuItem.setEnabled(enabled);
				if (enabled)
				{
					menuItem.getIcon().setAlpha(255);
				}
				else
				{
					menuItem.getIcon().setAlpha(125);
				}
			}
		}
	}

	@Override
	public boolean prepareMenu(Menu menu)
	{
		// Keeps the menu the framework passes in so later updates can find its items by id.
		this.menu = menu;
		return super.prepareMenu(menu);
	}

	public void setItemVisible(int item, boolean visible)
	{
		if (this.menu != null)
		{
			MenuItem menuItem = this.menu.findItem(item);
			if (menuItem != null)
			{
				menuItem.setVisible(visible);
			}
		}
	}
}
