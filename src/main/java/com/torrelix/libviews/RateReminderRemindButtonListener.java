/*
 * Handles remind-later by only closing the dialog and leaving the opt-out flag unset. Because
 * showDialog already zeroed the counter, the next reminder waits for another full threshold.
 */
package com.torrelix.libviews;

import android.app.Dialog;
import android.view.View;

class RateReminderRemindButtonListener implements View.OnClickListener {
    private final Dialog dialog;
    final RateReminder owner;
    RateReminderRemindButtonListener(RateReminder owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
