/*
 * Runs on Robolectric against a plain Activity built through setup(), and inflates the app's menu
 * XML into MenuImpl both directly and through LegacyHelper. The first test checks the six items'
 * order, ids, titles, icons and lookup, then checks that loadMenuItems records only the battery
 * item's id. The second test disables an item on the helper and checks that the menu filled by
 * prepareMenu shows it disabled.
 */
package com.torrelix.flashlight.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.torrelix.flashlight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The action bar before Android 3.0 (LegacyHelper's mirror menu). */
@RunWith(RobolectricTestRunner.class)
public class MenuImplTest
{
	@Test
	public void menuXmlInflatesIntoMenuImplAndLoadMenuItemsRecordsTheBarItems()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MenuImpl menu = new MenuImpl(activity);
		new MenuInflater(activity).inflate(R.xml.activity_menu, menu);

		// The two arrays run in parallel in the XML's item order, so getItem(i) must match entry i
		// of each.
		int[] ids = {R.id.menu_battery, R.id.menu_tellfriends, R.id.menu_settings, R.id.menu_rate, R.id.menu_help, R.id.menu_about};
		String[] titles = {"Battery", "Tell Friends", "Settings", "Rate", "Help", "About"};
		assertEquals(ids.length, menu.size());
		for (int i = 0; i < ids.length; i++)
		{
			MenuItem item = menu.getItem(i);
			assertEquals(ids[i], item.getItemId());
			assertEquals(titles[i], item.getTitle());
			assertNotNull(item.getIcon());
			assertEquals(item, menu.findItem(ids[i]));
		}
		// Setters chain, as MenuItem's contract allows.
		MenuItem battery = menu.findItem(R.id.menu_battery);
		assertEquals(battery, battery.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS).setActionProvider(null));

		LegacyHelper helper = new LegacyHelper(activity);
		helper.loadMenuItems(R.xml.activity_menu);
		// Of the six inflated items, only the battery item is recorded, so the set holds exactly
		// that one id.
		assertEquals(Collections.singleton(R.id.menu_battery), helper.itemIds);
	}

	// The helper's mirror holds the item state and hands it to the options menu it prepares.
	@Test
	public void legacyHelperMirrorsTheMenuAndCarriesItsStateIntoTheOptionsMenu()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LegacyHelper helper = new LegacyHelper(activity);
		MenuImpl options = new MenuImpl(activity);
		// The options menu is filled through the helper's wrapped inflater and still receives all
		// six items.
		helper.inflateMenu(options, helper.wrapInflater(new MenuInflater(activity)), R.xml.activity_menu);
		assertEquals(6, options.size());

		// The state is set on the helper before prepareMenu, and the items left untouched must
		// stay enabled.
		helper.setItemEnabled(R.id.menu_settings, false);
		assertTrue(helper.prepareMenu(options));
		assertFalse(options.findItem(R.id.menu_settings).isEnabled());
		assertTrue(options.findItem(R.id.menu_tellfriends).isEnabled());
		assertTrue(options.findItem(R.id.menu_battery).isEnabled());
	}
}
