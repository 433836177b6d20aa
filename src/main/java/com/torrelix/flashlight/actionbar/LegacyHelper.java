/*
 * Builds a custom title bar for platforms below API 11: a home button, a title text and one
 * ImageButton for each menu item marked showAsAction always or ifRoom, all placed in the
 * action_buttons group. It parses the menu resource as XML to collect those ids. It inflates the
 * menu both into the framework menu and into a private MenuImpl, and that private copy holds the
 * enabled and visible state that the item setters mirror onto the buttons. needsRefresh controls
 * rebuilding: onPostCreate installs the title layout, sets the flag when the group exists and runs
 * onStart.
 */
package com.torrelix.flashlight.actionbar;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrelix.flashlight.R;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LegacyHelper extends ActionBarHelper
{
	/**
	 * Ids of the items shown as buttons. clearButtons relies on its size matching the number of
	 * buttons placed after the title view.
	 */
	protected Set	itemIds			= new HashSet();
	/**
	 * Starts true. refresh sets it from whether the button group exists, and inflateMenu clears it
	 * once the buttons are built.
	 */
	private boolean	needsRefresh	= true;
	/**
	 * Private copy of the inflated menu. It is null until inflateMenu runs, and every item update
	 * does nothing while it is null.
	 */
	private Menu	menu			= null;

	protected LegacyHelper(Activity activity)
	{
		super(activity);
	}

	/**
	 * Adds an ImageButton for the item to the button group and returns it, or returns null when
	 * the group is missing. Home uses its own style and width and stays disabled. The settings
	 * button gets the id menu_settings_tmp, so lookups by menu_settings do not find it, and a
	 * hidden ProgressBar with the id menu_progress follows it.
	 */
	private View createButton(MenuItem item)
	{
		ImageButton button = null;
		int menuId = item.getItemId();
		ViewGroup group = this.getButtonGroup();
		if (group != null)
		{
			button = new ImageButton(this.activity, null, menuId == android.R.id.home ? R.attr.actionbarCompatItemHomeStyle : R.attr.actionbarCompatItemStyle);
			button.setLayoutParams(new ViewGroup.LayoutParams((int) this.activity.getResources().getDimension(menuId == android.R.id.home ? R.dimen.actionbar_compat_button_home_width : R.dimen.actionbar_compat_button_width), ViewGroup.LayoutParams.MATCH_PARENT));
			if (menuId == R.id.menu_settings)
			{
				button.setId(R.id.menu_settings_tmp);
			}
			else
			{
				button.setId(menuId);
			}
			button.setImageDrawable(item.getIcon());
			button.setScaleType(ImageView.ScaleType.CENTER);
			button.setContentDescription(item.getTitle());
			button.setEnabled(menuId != android.R.id.home);
			button.setOnClickListener(new ItemClickListener(this, item));
			group.addView(button);
			if (item.getItemId() == R.id.menu_settings)
			{
				ProgressBar progress = new ProgressBar(this.activity, null, R.attr.actionbarCompatProgressIndicatorStyle);
				int width = this.activity.getResources().getDimensionPixelSize(R.dimen.actionbar_compat_button_width);
				int height = this.activity.getResources().getDimensionPixelSize(R.dimen.actionbar_compat_height);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 2, width / 2);
				// The bar is half the button width and centred in the slot. For example, with a
				// width of 48 px and a height of 56 px it is 24 square, with side margins of 12
				// and a top margin of 16.
				lp.setMargins((width - width / 2) / 2, (height - width / 2) / 2, (width - width / 2) / 2, 0);
				progress.setLayoutParams(lp);
				progress.setVisibility(ViewGroup.GONE);
				progress.setId(R.id.menu_progress);
				group.addView(progress);
			}
		}
		return button;
	}

	/**
	 * Walks the menu XML with the pull parser and adds the android:id of qualifying item tags to
	 * itemIds. Because itemIds is a set, loading the same menu again through InflaterWrapper adds
	 * no duplicates. Parse and read errors become InflateException, and the parser is closed in
	 * every case.
	 */
	void loadMenuItems(int menuId)
	{
		XmlResourceParser parser = null;
		try
		{
			parser = this.activity.getResources().getXml(menuId);
			boolean done = false;
			int eventType = parser.getEventType();
			while (!done)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (parser.getName().equals("item"))
						{
							// A resource value of 0 means the item has no id, so it gets no
							// button.
							int id = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", 0);
							if (id != 0)
							{
								// A missing attribute reads as -1. Only the exact always and
								// ifRoom constants match, so a value combined with other flags is
								// not added.
								int showAsActionValue = parser.getAttributeIntValue("http://schemas.android.com/apk/res/android", "showAsAction", -1);
								if (showAsActionValue == MenuItem.SHOW_AS_ACTION_ALWAYS || showAsActionValue == MenuItem.SHOW_AS_ACTION_IF_ROOM)
								{
									this.itemIds.add(id);
								}
							}
						}
						break;
					case XmlPullParser.END_DOCUMENT:
						done = true;
						break;
				}
				eventType = parser.next();
			}
		}
		catch (XmlPullParserException e)
		{
			throw new InflateException("Error inflating menu XML", e);
		}
		catch (IOException e)
		{
			throw new InflateException("Error inflating menu XML", e);
		}
		finally
		{
			if (parser != null)
			{
				parser.close();
			}
		}
	}

	/**
	 * Adds the home button first and the title text second, which is why clearButtons removes
	 * views starting at child index 2.
	 */
	private void addTitleView()
	{
		ViewGroup group = this.getButtonGroup();
		if (group != null)
		{
			// Width 0 with weight 1 makes the title take all the width the buttons leave.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.weight = 1.0F;
			// The home item lives in a throwaway MenuImpl only so that its button can be built.
			MenuImpl tmpMenu = new MenuImpl(this.activity);
			StubMenuItem homeItem = new StubMenuItem(tmpMenu, android.R.id.home, 0, this.activity.getString(R.string.home_title));
			homeItem.setIcon(R.drawable.ic_home);
			this.createButton(homeItem);
			TextView textView = new TextView(this.activity, null, R.attr.actionbarCompatTitleStyle);
			textView.setLayoutParams(lp);
			textView.setText("Flashlight");
			group.addView(textView);
		}
	}

	private ViewGroup getButtonGroup()
	{
		return (ViewGroup) this.activity.findViewById(R.id.action_buttons);
	}

	private void clearButtons()
	{
		if (this.itemIds != null)
		{
			if (this.itemIds.size() > 0)
			{
				// The settings button is followed by its progress bar, one view more.
				this.getButtonGroup().removeViews(2, this.itemIds.size() + (this.itemIds.contains(R.id.menu_settings) ? 1 : 0));
			}
			this.itemIds.clear();
		}
	}

	@Override
	public MenuInflater wrapInflater(MenuInflater inflater)
	{
		// Every inflater returned by getMenuInflater loads the item ids before it inflates.
		return new InflaterWrapper(this, this.activity, inflater);
	}

	/**
	 * Marks the buttons for rebuilding only when the button group exists; otherwise it turns
	 * rebuilding off.
	 */
	@Override
	public void refresh()
	{
		boolean needsRefresh = false;
		if (this.getButtonGroup() != null)
		{
			needsRefresh = true;
		}
		else
		{
			needsRefresh = false;
		}
		this.needsRefresh = needsRefresh;
	}

	/**
	 * Also swaps the drawable on the matching button, then applies enabled and visible state again
	 * so the button and its new icon get the right alpha and visibility.
	 */
	@Override
	public void setIcon(int action, int reference)
	{
		if (this.menu != null)
		{
			MenuItem item = this.menu.findItem(action);
			if (item != null)
			{
				boolean isEnabled = item.isEnabled();
				boolean isVisible = item.isVisible();
				item.setIcon(reference);
				ViewGroup group = this.getButtonGroup();
				if (group != null)
				{
					ImageButton button = (ImageButton) group.findViewById(action);
					if (button != null)
					{
						button.setImageDrawable(item.getIcon());
					}
				}
				this.setItemEnabled(action, isEnabled);
				this.setItemVisible(action, isVisible);
			}
		}
	}

	/**
	 * Updates the private item, the button's drawable and its enabled state, and dims the icon to
	 * alpha 125 when the item is disabled.
	 */
	@Override
	public void setItemEnabled(int item, boolean enabled)
	{
		if (this.menu != null)
		{
			MenuItem menuItem = this.menu.findItem(item);
			if (menuItem != null)
			{
				menuItem.setEnabled(enabled);
				ViewGroup group = this.getButtonGroup();
				if (group != null)
				{
					ImageButton button = (ImageButton) group.findViewById(item);
					if (button != null)
					{
						button.setImageDrawable(menuItem.getIcon());
						button.setEnabled(enabled);
					}
				}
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
	public void onCreate(Bundle savedInstanceState)
	{
		// The custom title has to be requested before the activity sets its content view;
		// onPostCreate later fills it with the compat layout.
		activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	}

	/**
	 * While needsRefresh is set, it removes the old buttons, reloads the ids and inflates the
	 * resource into both the framework menu and a new private MenuImpl. It then adds a button for
	 * each framework item whose id was collected, in menu order, and clears the flag, so later
	 * calls only inflate the framework menu again.
	 */
	@Override
	public void inflateMenu(Menu menu, MenuInflater inflater, int menuId)
	{
		if (this.needsRefresh)
		{
			this.clearButtons();
			this.loadMenuItems(menuId);
			this.menu = new MenuImpl(this.activity);
			// Unlike the else branch, this branch needs a non-null menu and inflater.
			menu.clear();
			inflater.inflate(menuId, menu);
			inflater.inflate(menuId, this.menu);
			for (int index = 0; index < menu.size(); ++index)
			{
				MenuItem item = menu.getItem(index);
				if (this.itemIds.contains(item.getItemId()))
				{
					this.createButton(item);
				}
			}
			this.needsRefresh = false;
		}
		else
		{
			if (menu != null && inflater != null)
			{
				menu.clear();
				inflater.inflate(menuId, menu);
			}
		}
	}

	@Override
	protected void setTitle(CharSequence title, int color)
	{
		TextView titleView = (TextView) this.activity.findViewById(R.id.title);
		if (titleView != null)
		{
			titleView.setText(title);
		}
	}

	@Override
	public boolean prepareMenu(Menu menu)
	{
		// Returns false when either menu is null or empty, so in that case only the framework's
		// result counts in CompatActivity.
		if (menu != null && this.menu != null && menu.size() != 0 && this.menu.size() != 0)
		{
			for (int index = 0; index < menu.size(); ++index)
			{
				MenuItem curItem = menu.getItem(index);
				MenuItem item = this.menu.findItem(curItem.getItemId());
				if (item == null)
				{
					curItem.setEnabled(false);
					curItem.setVisible(false);
				}
				else if (this.itemIds.contains(curItem.getItemId()))
				{
					curItem.setEnabled(true);
					curItem.setVisible(false);
				}
				else
				{
					curItem.setEnabled(item.isEnabled());
					curItem.setVisible(item.isVisible());
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public void onStart()
	{
		// Passes a scratch MenuImpl through the activity's panel-menu creation and prepare calls,
		// but only while rebuilding is pending.
		if (this.needsRefresh)
		{
			MenuImpl menu = new MenuImpl(this.activity);
			this.activity.onCreatePanelMenu(0, menu);
			this.activity.onPrepareOptionsMenu(menu);
		}
	}

	public void setItemVisible(int item, boolean visible)
	{
		if (this.menu != null)
		{
			MenuItem menuItem = this.menu.findItem(item);
			if (menuItem != null)
			{
				menuItem.setVisible(visible);
				ViewGroup group = this.getButtonGroup();
				if (group != null)
				{
					ImageButton button = (ImageButton) group.findViewById(item);
					if (button != null)
					{
						// Hidden buttons use INVISIBLE, so they keep their place in the row.
						if (visible)
						{
							button.setVisibility(View.VISIBLE);
						}
						else
						{
							button.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		// Order matters here: the custom title layout must be set before getButtonGroup can find
		// action_buttons, refresh reads that group to set needsRefresh, and onStart then acts on
		// the flag.
		this.activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.actionbar_compat);
		this.addTitleView();
		this.refresh();
		this.onStart();
	}
}
