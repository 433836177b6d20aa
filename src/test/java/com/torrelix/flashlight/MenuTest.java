/*
 * Robolectric tests of the main screen's options menu, covering settings, sharing, rating, help
 * and about, and of the tell-a-friend and rate prompts that Back can show. The @Before method
 * installs a test camera with a torch for every test. start() destroys the previous activity
 * before building a new one, so current always holds the latest start and the @After method closes
 * only that one. select performs a menu action and drains the main looper. back waits past the 800
 * ms resume guard before pressing Back and returns the latest dialog. prefs() opens the app's own
 * preference file, where the prompt counters seeded before a start decide whether Back prompts.
 */
package com.torrelix.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.preference.ListPreference;
import android.widget.TextView;

import com.torrelix.libviews.RateAppPrompt;
import com.torrelix.libviews.RateReminder;
import com.torrelix.libviews.flatui.FlatButton;
import com.torrelix.libviews.flatui.FlatTheme;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The main screen's options menu, and the prompts Back shows. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	/**
	 * The share text and the About dialog's link line must both carry this link.
	 */
	private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.torrelix.flashlight";

	/**
	 * Controller of the latest start, or null before the first start.
	 */
	private ActivityController<AmazingFlashlightActivity> current;

	@Before
	public void device()
	{
		TestDevice.install("off", "torch");
	}

	@After
	public void close()
	{
		// Tests that never call start() leave current null, and nothing is closed.
		if (current != null)
		{
			current.pause().stop().destroy();
		}
	}

	/** Starts the app again, after closing the screen of the start before (as leaving it would). */
	private AmazingFlashlightActivity start()
	{
		// Taking down the previous screen first matches what leaving the app would do before the
		// next start.
		if (current != null)
		{
			current.pause().stop().destroy();
		}
		current = Robolectric.buildActivity(AmazingFlashlightActivity.class).setup();
		return current.get();
	}

	// 19
	@Test
	public void settingsStartModeShowsInItsSummaryAndDecidesTheLightAtTheNextStart() throws Exception
	{
		AmazingFlashlightActivity activity = start();
		select(activity, R.id.menu_settings);
		// Settings is started for a result; the intent is kept so the result can be delivered back
		// for it.
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), request.getComponent().getClassName());

		// The settings screen is built from the very intent the main screen sent.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request).setup().get();
		ListPreference startMode = (ListPreference) settings.findPreference("pref_start_mode");
		// The summary follows the selected entry: entry 0 reads "Light off at start" and entry 1
		// reads "Light on at start".
		assertEquals("Light off at start", startMode.getSummary());
		chooseInList(settings, startMode, 1);
		assertEquals("Light on at start", startMode.getSummary());
		settings.finish();
		// Delivering the result is what makes the main screen log one analytics event per setting.
		// The events are read back from the log tag "Analytics".
		shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertTrue(analytics().contains("event Settings/bool/pref_brightness/1"));
		assertTrue(analytics().contains("event Settings/bool/pref_flash/0"));
		assertTrue(analytics().contains("event Settings/bool/pref_remember/0"));

		// Entry 1, chosen above, makes the next start switch the torch on once its surface exists.
		TestDevice.emitSurface(start());
		assertTrue(TestDevice.waitForFlash("torch"));
	}

	// 20
	@Test
	public void tellFriendsSharesTheTextAndTheStoreLinkThroughAChooser()
	{
		AmazingFlashlightActivity activity = start();
		select(activity, R.id.menu_tellfriends);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share goes through a chooser that carries a title. The actual send intent is nested
		// under EXTRA_INTENT.
		assertEquals("Help us. Tell your friends.", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Amazing Flashlight", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Take a look at \"Amazing Flashlight\". It's a great flashlight app for Android.\n\n" + STORE_LINK,
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	// 21
	@Test
	public void rateOpensTheStoreAndOfflineShowsAToast()
	{
		AmazingFlashlightActivity activity = start();
		select(activity, R.id.menu_rate);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.torrelix.flashlight", store.getDataString());

		// Removing both the active network and the mobile network leaves the app with no
		// connection. Rate then starts nothing and only shows a toast.
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		net.setActiveNetworkInfo(null);
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		select(activity, R.id.menu_rate);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
	}

	// 22
	@Test
	public void helpShowsTheUsageGuide()
	{
		AmazingFlashlightActivity activity = start();
		select(activity, R.id.menu_help);
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		assertEquals("Help - Usage Guide", shadowOf(help).getTitle());
	}

	// 23
	@Test
	public void aboutShowsTheVersionItsNoticesButtonOpensTheNoticesAndOkCloses()
	{
		AmazingFlashlightActivity activity = start();
		// About is a plain dialog with its own layout. Its texts are read by view id through
		// text().
		select(activity, R.id.menu_about);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals("Amazing Flashlight", text(about, R.id.about_app_name));
		assertEquals("Version 1.0", text(about, R.id.about_version_line));
		assertEquals(STORE_LINK, text(about, R.id.about_link_line));

		about.findViewById(R.id.bNotice).performClick();
		AlertDialog notices = ShadowAlertDialog.getLatestAlertDialog();
		// The notices open as a separate alert dialog on top of About. OK then closes About
		// itself.
		assertNotSame(about, notices);
		assertTrue(notices.isShowing());
		assertEquals("Notices & Terms", shadowOf(notices).getTitle());

		about.findViewById(R.id.bOK).performClick();
		assertFalse(about.isShowing());
	}

	// 24
	@Test
	public void backPastTheThresholdShowsTheTellAFriendReminderWhoseShareButtonShares()
	{
		// 120 is above the tell-a-friend threshold; the ignore test seeds 109 and sees no prompt.
		// The reminder holds the activity open until a button is pressed.
		prefs().edit().putInt("tellmod_counter", 120).commit();
		AmazingFlashlightActivity activity = start();
		Dialog reminder = back(activity);
		assertTrue(reminder.isShowing());
		assertFalse(activity.isFinishing());

		// In the reminder layout, butRate is the share button. It opens the share chooser, records
		// tellmod_dismissed as 1 and then lets the activity finish.
		reminder.findViewById(R.id.butRate).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(reminder.isShowing());
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals(1, prefs().getInt("tellmod_dismissed", 0));
		assertTrue(activity.isFinishing());
	}

	// 24: the other buttons, and the rate prompt once the reminder is dismissed for good
	@Test
	public void reminderAndRatePromptButtonsDismissForeverRemindLaterAndRate()
	{
		prefs().edit().putInt("tellmod_counter", 120).commit();
		AmazingFlashlightActivity activity = start();
		// Remind later sets the counter back to 0 and leaves the dismissed flag at 0, so the
		// reminder can come back.
		back(activity).findViewById(R.id.butRemind).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, prefs().getInt("tellmod_counter", -1));
		assertEquals(0, prefs().getInt("tellmod_dismissed", -1));
		assertTrue(activity.isFinishing());

		prefs().edit().putInt("tellmod_counter", 120).commit();
		activity = start();
		// Dismiss sets the flag to 1 for good. After that, Back offers the rate prompt instead, as
		// the next step shows.
		back(activity).findViewById(R.id.butDismiss).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, prefs().getInt("tellmod_dismissed", 0));

		// With tell-a-friend dismissed, counters of 500 and 250 bring up the rate prompt, whose
		// butRate is labelled "Rate".
		prefs().edit().putInt("tellmod_counter", 500).putInt("fdbkmod_counter", 250).commit();
		activity = start();
		Dialog prompt = back(activity);
		assertEquals("Rate", text(prompt, R.id.butRate));
		prompt.findViewById(R.id.butRemind).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, prefs().getInt("fdbkmod_counter", -1));
		assertEquals(0, prefs().getInt("fdbkmod_dismissed", -1));

		prefs().edit().putInt("fdbkmod_counter", 250).commit();
		activity = start();
		// Rating opens the store page through a market details link and marks the prompt as
		// dismissed.
		back(activity).findViewById(R.id.butRate).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=com.torrelix.flashlight", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(1, prefs().getInt("fdbkmod_dismissed", 0));

		// The dismissed flag is cleared so that the prompt appears again for its Dismiss button.
		prefs().edit().putInt("fdbkmod_dismissed", 0).putInt("fdbkmod_counter", 250).commit();
		activity = start();
		back(activity).findViewById(R.id.butDismiss).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, prefs().getInt("fdbkmod_dismissed", 0));
		assertTrue(activity.isFinishing());
	}

	// 24: Back within 800 ms of the resume is ignored; below the thresholds, or offline, Back leaves
	@Test
	public void backIsIgnoredRightAfterResumeAndLeavesWithoutPromptBelowTheThresholdsOrOffline()
	{
		// Both counters sit below their thresholds, so Back is expected to leave without a prompt.
		prefs().edit().putInt("tellmod_counter", 109).putInt("fdbkmod_counter", 229).commit();
		AmazingFlashlightActivity activity = start();
		Dialog terms = ShadowDialog.getLatestDialog();
		// This Back comes within 800 ms of the resume and is ignored, so the activity stays.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		// After the guard, Back leaves and opens no dialog, so the latest dialog is still the one
		// from the start.
		assertSame(terms, back(activity));
		assertTrue(activity.isFinishing());

		// The counters are above both thresholds, but with no network Back still leaves without a
		// prompt.
		prefs().edit().putInt("tellmod_counter", 200).putInt("fdbkmod_counter", 300).commit();
		activity = start();
		Dialog shown = ShadowDialog.getLatestDialog();
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		net.setActiveNetworkInfo(null);
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertSame(shown, back(activity));
		assertTrue(activity.isFinishing());
	}

	// 24: a prompt shows nothing before configure, and shows a layout that lacks its buttons
	@Test
	public void promptsShowNothingUnconfiguredAndShowALayoutWithoutTheirButtons()
	{
		AmazingFlashlightActivity activity = start();
		RateAppPrompt rate = new RateAppPrompt(activity, FlashlightActivity.prefs, 0);
		// Before configure, recordAndPrompt returns false even with a count of 100.
		assertFalse(rate.recordAndPrompt(100, false));
		// dlg_no_hax lacks the prompt's buttons. Both prompts still show a dialog with it once
		// configured.
		rate.configure(1, R.layout.dlg_no_hax, 0);
		assertTrue(rate.recordAndPrompt(1, false));
		RateReminder reminder = new RateReminder(activity, FlashlightActivity.prefs, 0);
		reminder.configure(1, R.layout.dlg_no_hax, 0, "Amazing Flashlight", "Take a look");
		assertTrue(reminder.checkAndShow(1, false));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	// 19: the menu ignores a second Settings tap until the settings screen has returned
	@Test
	public void settingsOpensOnceUntilItsResultReturns()
	{
		AmazingFlashlightActivity activity = start();
		select(activity, R.id.menu_settings);
		Intent request = shadowOf(activity).getNextStartedActivity();
		// A second tap while settings is still open starts nothing. After the result is delivered,
		// the same screen can open again.
		select(activity, R.id.menu_settings);
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
		select(activity, R.id.menu_settings);
		assertEquals(request.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());
	}

	// 30
	@Test
	public void promptButtonsAreFlatButtonsColouredByFlatTheme()
	{
		prefs().edit().putInt("tellmod_counter", 120).commit();
		Dialog reminder = back(start());
		// The button backgrounds are StateListDrawables with layer pairs. Index 0 is pressed, 2 is
		// normal and 3 is disabled; index 1 is not checked.
		int[] themes = {8, 6, 7}; // Dark, Sky and Grass in promptdlg_tellfriends
		int[] ids = {R.id.butDismiss, R.id.butRemind, R.id.butRate};
		for (int i = 0; i < ids.length; i++)
		{
			FlatButton button = (FlatButton) reminder.findViewById(ids[i]);
			assertEquals(themes[i], button.getTheme());
			int[] colors = FlatTheme.getColors(themes[i]);
			StateListDrawable states = (StateListDrawable) button.getBackground();
			LayerDrawable pressed = (LayerDrawable) states.getStateDrawable(0);
			LayerDrawable normal = (LayerDrawable) states.getStateDrawable(2);
			LayerDrawable disabled = (LayerDrawable) states.getStateDrawable(3);
			// Each state's two layers take neighbouring FlatTheme colours: pressed uses 0 and 1,
			// normal uses 1 and 2, disabled uses 2 and 3.
			assertEquals(colors[0], color(pressed, 0));
			assertEquals(colors[1], color(pressed, 1));
			assertEquals(colors[1], color(normal, 0));
			assertEquals(colors[2], color(normal, 1));
			assertEquals(colors[2], color(disabled, 0));
			assertEquals(colors[3], color(disabled, 1));
			assertEquals(0xFFFFFFFF, button.getCurrentTextColor());
		}
	}

	/** Picks an item of the options menu the activity made, as the menu panel does. */
	private static void select(Activity activity, int id)
	{
		// The result is asserted, so a missing or unhandled menu item fails here and not at a
		// later assertion.
		assertTrue(shadowOf(activity).getOptionsMenu().performIdentifierAction(id, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Back once the 800 ms resume guard has passed; returns the latest dialog. */
	private static Dialog back(Activity activity)
	{
		// One second of looper time is safely past the 800 ms guard that starts at the resume.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		activity.onBackPressed();
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	/** Opens the list preference's dialog from the settings list and picks an entry. */
	private static void chooseInList(SettingsActivity settings, ListPreference preference, int entry)
	{
		ShadowLooper.idleMainLooper();
		int position = 0;
		// The preference is found by identity among the list items. If it is absent, the scan runs
		// past the adapter's end.
		while (settings.getListView().getAdapter().getItem(position) != preference)
		{
			position++;
		}
		// A click on the preference's row opens its choice dialog; clickOnItem then picks the
		// entry by index.
		settings.getListView().performItemClick(null, position, position);
		ShadowLooper.idleMainLooper();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		ShadowLooper.idleMainLooper();
	}

	private static SharedPreferences prefs()
	{
		// The app's own preference file, apart from the default preferences, holds the tellmod_
		// and fdbkmod_ counters and flags.
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.torrelix.flashlight.app_prefs", Context.MODE_PRIVATE);
	}

	private static List<String> analytics()
	{
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics"))
		{
			messages.add(item.msg);
		}
		return messages;
	}

	private static String text(Dialog dialog, int id)
	{
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the paint colour of one ShapeDrawable layer.
	 */
	private static int color(LayerDrawable layers, int index)
	{
		return ((ShapeDrawable) layers.getDrawable(index)).getPaint().getColor();
	}
}
