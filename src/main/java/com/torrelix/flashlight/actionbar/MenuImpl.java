package com.torrelix.flashlight.actionbar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain list of StubMenuItems, kept in the order of their order values, with no panel to show
 * and no actions to run. LegacyHelper inflates the menu xml into it to mirror the item state.
 * Sub-menus are not supported.
 */
public class MenuImpl implements Menu
{
	private final Context				context;
	private final List<StubMenuItem>	items	= new ArrayList<StubMenuItem>();
	// The group of each item, at the item's index; StubMenuItem keeps no group.
	private final List<Integer>			groups	= new ArrayList<Integer>();

	public MenuImpl(Context context)
	{
		this.context = context;
	}

	public Context getContext()
	{
		return this.context;
	}

	public Resources getResources()
	{
		return this.context.getResources();
	}

	@Override
	public MenuItem add(CharSequence title)
	{
		return this.add(Menu.NONE, Menu.NONE, Menu.NONE, title);
	}

	@Override
	public MenuItem add(int titleRes)
	{
		return this.add(Menu.NONE, Menu.NONE, Menu.NONE, titleRes);
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, CharSequence title)
	{
		StubMenuItem item = new StubMenuItem(this, itemId, order, title);
		// Goes after every item whose order is not greater, so equal orders keep adding order.
		int index = this.items.size();
		while (index > 0 && this.items.get(index - 1).getOrder() > order)
		{
			--index;
		}
		this.items.add(index, item);
		this.groups.add(index, groupId);
		return item;
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, int titleRes)
	{
		return this.add(groupId, itemId, order, this.context.getString(titleRes));
	}

	@Override
	public SubMenu addSubMenu(CharSequence title)
	{
		throw new UnsupportedOperationException("MenuImpl has no sub-menus");
	}

	@Override
	public SubMenu addSubMenu(int titleRes)
	{
		throw new UnsupportedOperationException("MenuImpl has no sub-menus");
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title)
	{
		throw new UnsupportedOperationException("MenuImpl has no sub-menus");
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes)
	{
		throw new UnsupportedOperationException("MenuImpl has no sub-menus");
	}

	@Override
	public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
			Intent intent, int flags, MenuItem[] outSpecificItems)
	{
		// No activities are queried, so no items are added.
		return 0;
	}

	@Override
	public void removeItem(int id)
	{
		for (int index = 0; index < this.items.size(); ++index)
		{
			if (this.items.get(index).getItemId() == id)
			{
				this.items.remove(index);
				this.groups.remove(index);
				return;
			}
		}
	}

	@Override
	public void removeGroup(int groupId)
	{
		for (int index = this.items.size() - 1; index >= 0; --index)
		{
			if (this.groups.get(index) == groupId)
			{
				this.items.remove(index);
				this.groups.remove(index);
			}
		}
	}

	@Override
	public void clear()
	{
		this.items.clear();
		this.groups.clear();
	}

	@Override
	public void setGroupCheckable(int group, boolean checkable, boolean exclusive)
	{
		for (int index = 0; index < this.items.size(); ++index)
		{
			if (this.groups.get(index) == group)
			{
				this.items.get(index).setCheckable(checkable);
			}
		}
	}

	@Override
	public void setGroupVisible(int group, boolean visible)
	{
		for (int index = 0; index < this.items.size(); ++index)
		{
			if (this.groups.get(index) == group)
			{
				this.items.get(index).setVisible(visible);
			}
		}
	}

	@Override
	public void setGroupEnabled(int group, boolean enabled)
	{
		for (int index = 0; index < this.items.size(); ++index)
		{
			if (this.groups.get(index) == group)
			{
				this.items.get(index).setEnabled(enabled);
			}
		}
	}

	@Override
	public boolean hasVisibleItems()
	{
		for (StubMenuItem item : this.items)
		{
			if (item.isVisible())
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public MenuItem findItem(int id)
	{
		for (StubMenuItem item : this.items)
		{
			if (item.getItemId() == id)
			{
				return item;
			}
		}
		return null;
	}

	@Override
	public int size()
	{
		return this.items.size();
	}

	@Override
	public MenuItem getItem(int index)
	{
		return this.items.get(index);
	}

	@Override
	public void close()
	{
		// Nothing is shown, so there is nothing to close.
	}

	@Override
	public boolean performShortcut(int keyCode, KeyEvent event, int flags)
	{
		// The items hold no shortcuts.
		return false;
	}

	@Override
	public boolean isShortcutKey(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean performIdentifierAction(int id, int flags)
	{
		// The items hold no action to perform.
		return false;
	}

	@Override
	public void setQwertyMode(boolean isQwerty)
	{
		// The items hold no shortcuts, so the keyboard mode changes nothing.
	}
}
