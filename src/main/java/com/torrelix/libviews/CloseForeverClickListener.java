/*
 * Click listener that sets the prompt's dismissed flag to 1, so recordAndPrompt stops prompting,
 * and then dismisses the dialog it was given.
 */
package com.torrelix.libviews;

import android.app.Dialog;
import android.view.View;

class CloseForeverClickListener implements android.view.View.OnClickListener {
	final RateAppPrompt prompt;
	private final Dialog dialog;
	CloseForeverClickListener(RateAppPrompt prompt, Dialog dialog) {
		this.prompt = prompt;
		this.dialog = dialog;
	}
	public void onClick(View view) {
		prompt.setDismissed(1);
		dialog.dismiss();
	}
	
}
