/*
 * Robolectric tests run the main flashlight activity on a test device that is set up before each
 * test. They check the banner, the promo unlock and the tracked clicks through the views, the ad
 * controller, the promo checker and the log output under the AdView and Analytics tags. start
 * relaunches the activity and closes the one before, so each call counts as a separate app start.
 * The activity left in current is closed after each test.
 */
package com.torrelix.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import android.widget.RelativeLayout;

import com.google.ads.h;
import com.torrelix.libcore.AdController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The ad banner, the promo unlock and analytics. */
@RunWith(RobolectricTestRunner.class)
public class AdsAnalyticsTest
{
	/**
	 * The activity launched last; close expects it to be set, so every test calls start at least
	 * once.
	 */
	private ActivityController<AmazingFlashlightActivity> current;

	@Before
	public void device()
	{
		// Runs before every test, so each start sees the same device setup.
		TestDevice.install("off", "torch");
	}

	@After
	public void close()
	{
		current.pause().stop().destroy();
	}

	// 27
	@Test
	public void adBannerShowsFromTheSecondStartAndThePromoUnlockRemovesIt()
	{
		// On the first start the slot has no child and no ad request is logged.
		ViewGroup container = start().findViewById(R.id.adview_container);
		assertEquals(0, container.getChildCount());
		assertTrue(logs("AdView").isEmpty());

		// The phone has been up longer than the refresh interval (70 units of 1024 ms).
		ShadowSystemClock.advanceBy(Duration.ofSeconds(80));
		// After the clock moves ahead, a second launch must put exactly one h child in the slot.
		AmazingFlashlightActivity activity = start();
		container = activity.findViewById(R.id.adview_container);
		assertEquals(1, container.getChildCount());
		assertTrue(container.getChildAt(0) instanceof h);
		// The banner is one strip high: the controls stay in the window below it.
		ShadowLooper.idleMainLooper();
		// Positions are read only after the main looper has run layout; the power button's bottom
		// edge must stay inside the decor view.
		View power = activity.findViewById(R.id.power_on);
		int[] at = new int[2];
		power.getLocationInWindow(at);
		assertTrue(at[1] + power.getHeight() <= activity.getWindow().getDecorView().getHeight());
		// The logged request must name the unit id with zero extras.
		assertTrue(logs("AdView").contains("ad request for ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX with 0 extras"));
		// Before the unlock, the promo is off and the tag is not due.
		assertFalse(activity.isPromoEnabled());
		assertFalse(FlashlightActivity.promoChecker.isDue("appoftheday2013"));

		// The listener gets null as its first argument and a fresh dialog, and the click passes a
		// null view; the listener must remove the banner and hide the slot.
		new PromoUnlockClickListener(null, new Dialog(activity)).onClick(null);
		assertEquals(0, container.getChildCount());
		assertEquals(View.INVISIBLE, container.getVisibility());
		// A later power click must not bring the banner back.
		activity.findViewById(R.id.power_on).performClick();
		assertEquals(0, container.getChildCount());
	}

	// 27: showAd again in the same slot shows the banner; a relative slot aligns it by its gravity alone
	@Test
	public void showAdAgainShowsTheSlotAndARelativeSlotAlignsByGravity()
	{
		// The content is replaced by a RelativeLayout carrying the slot id, so both showAd calls
		// target it and the second must still leave one visible child.
		AmazingFlashlightActivity activity = start();
		RelativeLayout slot = new RelativeLayout(activity);
		slot.setId(R.id.adview_container);
		activity.setContentView(slot);
		AdController ads = new AdController(activity, null, true, "AdMob", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", 70);
		ads.showAd(R.id.adview_container, null, 1, Gravity.TOP, 0, 0);
		ads.showAd(R.id.adview_container, null, 1, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
		assertEquals(View.VISIBLE, slot.getVisibility());
		assertEquals(1, slot.getChildCount());
		// Only the second call's gravity may show in the rules: bottom and right set, top,
		// vertical centre, left and horizontal centre all 0.
		int[] rules = ((RelativeLayout.LayoutParams) slot.getChildAt(0).getLayoutParams()).getRules();
		assertTrue(rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);
		assertTrue(rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0);
		for (int verb : new int[] {RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_HORIZONTAL})
		{
			assertEquals(0, rules[verb]);
		}
	}

	// 27: the promotion's date check stays in force
	@Test
	public void theAdsStayWhileThePromotionIsNotDue()
	{
		start();
		// As PromoCodeClickListener registers it: due on 26 March 2014, long passed.
		FlashlightActivity.promoChecker.register("appoftheday2013", true, 26, 3, 2014);
		// With the promotion registered as long past due, a new start still shows one banner;
		// registering a date far ahead removes the banner on the next start.
		assertEquals(1, ((ViewGroup) start().findViewById(R.id.adview_container)).getChildCount());

		FlashlightActivity.promoChecker.register("appoftheday2013", true, 1, 1, 2999);
		assertEquals(0, ((ViewGroup) start().findViewById(R.id.adview_container)).getChildCount());
	}

	// 28
	@Test
	public void eachTrackedClickReachesTheAnalyticsStandIn()
	{
		AmazingFlashlightActivity activity = start();
		int[] menu = {R.id.menu_help, R.id.menu_battery, R.id.menu_about, R.id.menu_rate, R.id.menu_tellfriends};
		for (int id : menu)
		{
			// performIdentifierAction must return true for each menu id.
			assertTrue(shadowOf(activity).getOptionsMenu().performIdentifierAction(id, 0));
		}
		// The screen lock is clicked twice, so both its 0 and 1 events must appear.
		int[] buttons = {R.id.screen_lock, R.id.screen_lock, R.id.phone_rotation, R.id.mode_max, R.id.mode_white};
		for (int id : buttons)
		{
			activity.findViewById(id).performClick();
		}
		// Runs posted work before the log is read.
		ShadowLooper.idleMainLooper();
		List<String> events = logs("Analytics");
		// Each expected entry must appear with the "event " prefix; order and any extra events are
		// not checked.
		String[] expected = {"General/Counter/GoogleInstall/0", "Click/Menu/Help/0", "Click/ActionBar/Battery/0",
				"Click/Menu/About/0", "Click/Menu/Rate/1", "Click/ActionBar/TellFriends/0", "Click/Button/ScreenLock/0",
				"Click/Button/ScreenLock/1", "Click/Button/Compass/0", "Click/Button/StrobeMax/0", "Click/Button/WhiteBulb/0"};
		for (String event : expected)
		{
			assertTrue(event, events.contains("event " + event));
		}
	}

	/** Starts the app again, after closing the screen of the start before. */
	private AmazingFlashlightActivity start()
	{
		// Closes the previous launch first, so only one activity is running at a time.
		if (current != null)
		{
			current.pause().stop().destroy();
		}
		// setup takes the new activity through create, start and resume, so its screen is live on
		// return.
		current = Robolectric.buildActivity(AmazingFlashlightActivity.class).setup();
		return current.get();
	}

	private static List<String> logs(String tag)
	{
		List<String> messages = new ArrayList<String>();
		// Only the message text is kept; the level and throwable are dropped.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			messages.add(item.msg);
		}
		return messages;
	}
}
