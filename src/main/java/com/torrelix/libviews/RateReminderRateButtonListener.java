/*
 * Handles the rate button. It closes the dialog first, then calls shareApp(true), which stores the
 * opt-out flag and opens sharing with the store link.
 */
package com.torrelix.libviews;

import android.app.Dialog;
import android.view.View;

class RateReminderRateButtonListener implements View.OnClickListener {
    private final Dialog dialog;
    final RateReminder owner;
    RateReminderRateButtonListener(RateReminder owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.shareApp(true);
    }
}
