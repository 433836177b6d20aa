/*
 * Click listener that only dismisses the dialog. The dismissed flag stays unset, and showPrompt
 * has already reset the counter, so the prompt returns once events reach the threshold again.
 */
package com.torrelix.libviews;

import android.app.Dialog;
import android.view.View;

class RemindLaterClickListener implements android.view.View.OnClickListener {
	final RateAppPrompt prompt;
	private final Dialog dialog;
	RemindLaterClickListener(RateAppPrompt prompt, Dialog dialog) {
		this.prompt = prompt;
		this.dialog = dialog;
	}
	public void onClick(View view) {
		dialog.dismiss();
	}
	
}
