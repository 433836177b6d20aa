package com.torrelix.libviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.torrelix.libcore.AppInfo;
import com.torrelix.libcore.DeviceHelper;
import com.torrelix.libcore.SettingsStore;
import com.torrelix.libcore.ShareUtils;

/**
 * Helper reminder with several customizable parameters to show the
 * rate button, distribute the downloadable link to tell-a-friend via
 * other means.
 */

public class RateReminder {
    /**
     * marketType values. shareApp treats any other value as Google.
     */
    private final static int MARKET_TYPE_GOOGLE = 0;
    private final static int MARKET_TYPE_AMAZON = 1;

    // Number of recorded events since the dialog was last shown.
    private final static String KEY_COUNTER = "tellmod_counter";

    // Set to DISMISSED once the user opts out of further reminders.
    private final static String KEY_DISMISSED = "tellmod_dismissed";

    /**
     * Only exactly this value suppresses the dialog. The 0 seeded by resetState keeps reminders
     * active.
     */
    private final static int DISMISSED = 1;
    /**
     * Upper bound applied by setCounter, so adding weights repeatedly cannot overflow int. It is
     * static and shared by all instances.
     */
    private static int maxCounter = 10000;

    private String rateMode;
    /**
     * Stays at 100 until configure is called.
     */
    private int threshold = 100; // Trigger show dialog after number of Run
    private int dialogLayout;
    private int iconRes;
    private String shareSubject;
    private String shareMessage;

    private int marketType;
    private SettingsStore prefs;
    Context context;
    boolean dialogShowing = false;

    /**
     * With a null prefs, reads return 0 and writes are dropped. The dialog then shows only when
     * threshold is 0 or less.
     */
    public RateReminder(Context context, SettingsStore prefs, int marketType) {
        this.context = context;
        this.prefs = prefs;
        this.marketType = marketType;
        resetState();
    }

    /**
     * Seeds the keys only when they are missing, so stored counts and an earlier opt-out survive
     * restarts.
     */
    private void resetState() {
        if (prefs != null) {
            prefs.setIntIfAbsent(KEY_DISMISSED, 0);
            prefs.setIntIfAbsent(KEY_COUNTER, 0);
        }
    }

    private int getCounter() {
        return prefs == null ? 0 : prefs.getInt(KEY_COUNTER);
    }

    /**
     * Clamps to the range 0..maxCounter. For example, 9990 + 50 stores 10000, and a negative
     * result stores 0.
     */
    private void setCounter(int count) {
        if (prefs != null) {
            if (count > maxCounter) count = maxCounter;
            if (count < 0) count = 0;
            prefs.setInt(KEY_COUNTER, count);
        }
    }

    private int getDismissed() {
        return prefs == null ? 0 : prefs.getInt(KEY_DISMISSED);
    }

    private void addToCounter(int value) {
        if (prefs != null) {
            int counter = getCounter();
            counter += value;
            setCounter(counter);
        }
    }

    final void setDismissed(int status) {
        if (prefs != null) {
            prefs.setInt(KEY_DISMISSED, status);
        }
    }

    public void recordEvent(int weight) {
        addToCounter(weight);
    }

    /**
     * rateMode is only set here, and showDialog reads it. Until then no dialog shows.
     */
    public void configure(int threshold,
                          int dialogLayout, int iconRes, String shareSubject, String shareMessage) {
        this.rateMode = "SimpleRate";
        this.threshold = threshold;
        this.dialogLayout = dialogLayout;
        this.iconRes = iconRes;
        this.shareSubject = shareSubject;
        this.shareMessage = shareMessage;
    }


    /**
     *
     * @param weight used as a weight to increment counter
     * @param finishOnDismiss whether the activity is finished when the dialog is dismissed
     * @return true if dialog is successfully shown, false otherwise
     */
    public boolean checkAndShow(int weight, boolean finishOnDismiss) {
        // The weight is recorded before the test, so this call counts toward the threshold.
        // Without a network the counter keeps growing up to its cap, and the dialog appears on the
        // next call that has a network.
        recordEvent(weight);
        return (getCounter() >= threshold &&
           (getDismissed() != DISMISSED) && DeviceHelper.isNetworkAvailable(context))
                ? showDialog(finishOnDismiss) : false;
    }

    private boolean showDialog(boolean finishOnDismiss) {
        boolean result = false;
        // dialogShowing becomes true only in the show listener, which stops a second dialog from
        // opening while one is visible.
        if (!dialogShowing && "SimpleRate".equalsIgnoreCase(rateMode)) {
            // Reset before showing, so "remind later" waits a full threshold again.
            setCounter(0); // Reset counter for next cycle.
            Dialog rateDialog = DialogFactory.createDialog(context, dialogLayout,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    StyleIds.DialogLightTheme_NoTitle, true, false);

            rateDialog.setOnDismissListener(new RateReminderDismissListener(this, finishOnDismiss));
            // Track whether the dialog is currently visible.
            rateDialog.setOnShowListener(new RateReminderShowListener(this));

            // Buttons are resolved by name, so a layout may omit any of them. getIdentifier
            // returns 0 for a missing name, findViewById finds no view for it nor for an id the
            // layout lacks, and that button is skipped.
            int id = context.getResources().getIdentifier("butDismiss", "id", context.getPackageName());
            Button butDismiss = (Button) rateDialog.findViewById(id);
            if (butDismiss != null) {
                butDismiss.setOnClickListener(new RateReminderDismissButtonListener(this, rateDialog));
            }

            id = context.getResources().getIdentifier("butRemind", "id", context.getPackageName());
            Button butRemind = (Button) rateDialog.findViewById(id);
            if (butRemind != null) {
                butRemind.setOnClickListener(new RateReminderRemindButtonListener(this, rateDialog));
            }

            id = context.getResources().getIdentifier("butRate", "id", context.getPackageName());
            Button butRate = (Button) rateDialog.findViewById(id);
            if (butRate != null) {
                butRate.setOnClickListener(new RateReminderRateButtonListener(this, rateDialog));
            }

            // With 0 or less, the layout's own image is kept. Otherwise the layout must contain
            // ViewIds.imgApp.
            if (iconRes > 0) {
                ((ImageView) rateDialog.findViewById(ViewIds.imgApp)).setImageResource(iconRes);
            }

            rateDialog.show();
            result = true;
        }
        return result;
    }

    /**
     * If markDismissed is true, then no more check and show will be presented to
     * user, even after app is restarted.
     *
     * @param markDismissed whether the reminder is marked as dismissed
     * @return always true
     */
    public boolean shareApp(boolean markDismissed) {
        boolean result = false;
        if (markDismissed) {
            // Mark applications as dismissed, so dialog remind won't come again.
            setDismissed(1);
        }

        Uri intendedUri;
        // Any marketType other than Amazon falls through to the Google Play link.
        switch (marketType) {
            case MARKET_TYPE_AMAZON:
                intendedUri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + AppInfo.getPackageName(context));
                break;

            case MARKET_TYPE_GOOGLE:
            default:
                intendedUri = Uri.parse("https://play.google.com/store/apps/details?id=" + AppInfo.getPackageName(context));
        }

        // Example: a message "Try it" with the Google link gives "Try it", a blank line, then the
        // store URL.
        String msgBody = shareMessage + "\n\n" + intendedUri;
        ShareUtils.shareText((Activity) context, "Help us. Tell your friends.", shareSubject, msgBody);
        result = true;

        return result;
    }


}
