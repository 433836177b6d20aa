/*
 * Sets the owner's showing flag once the dialog is on screen. showDialog will not open another
 * dialog while that flag is set.
 */
package com.torrelix.libviews;

import android.content.DialogInterface;

class RateReminderShowListener implements DialogInterface.OnShowListener {
    final RateReminder owner;
    RateReminderShowListener(RateReminder owner) {
        this.owner = owner;
    }
    @Override
    public void onShow(DialogInterface dialog) {
        owner.dialogShowing = true;
    }
}
