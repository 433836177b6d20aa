/*
 * Handles the dialog's dismiss button. It stores the opt-out flag through the owner, where
 * checkAndShow reads it to stop further reminders, then closes the dialog.
 */
package com.torrelix.libviews;

import android.app.Dialog;
import android.view.View;

class RateReminderDismissButtonListener implements View.OnClickListener {
    private final Dialog dialog;
    final RateReminder owner;
    RateReminderDismissButtonListener(RateReminder owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        owner.setDismissed(1);
        dialog.dismiss();
    }
}
