/*
 * Click listener that dismisses the dialog and then calls rateOnGooglePlay, which marks the prompt
 * dismissed and opens the store only when a network is available.
 */
package com.torrelix.libviews;

import android.app.Dialog;
import android.view.View;

class RateNowClickListener implements android.view.View.OnClickListener {
	final RateAppPrompt prompt;
	private final Dialog dialog;
	RateNowClickListener(RateAppPrompt prompt, Dialog dialog) {
		this.prompt = prompt;
		this.dialog = dialog;
	}
	public void onClick(View view) {
		dialog.dismiss();
		prompt.rateOnGooglePlay();
	}
	
}
