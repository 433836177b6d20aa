/*
 * Runs whenever the reminder dialog closes, whatever closed it. It clears the owner's showing flag
 * so showDialog can open a dialog again, and it finishes the host when asked, which requires the
 * owner's context to be an Activity.
 */
package com.torrelix.libviews;

import android.app.Activity;
import android.content.DialogInterface;

class RateReminderDismissListener implements DialogInterface.OnDismissListener {
    private final boolean finishOnDismiss;
    final RateReminder owner;
    RateReminderDismissListener(RateReminder owner, boolean finishOnDismiss) {
        this.owner = owner;
        this.finishOnDismiss = finishOnDismiss;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.dialogShowing = false;
        if (finishOnDismiss) {
            ((Activity) owner.context).finish();
        }
    }
}
