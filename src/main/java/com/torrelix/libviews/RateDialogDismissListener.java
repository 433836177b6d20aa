/*
 * Dismiss listener that clears the prompt's dialogShowing flag, so showPrompt can open a dialog
 * again after this one closes.
 */
package com.torrelix.libviews;

import android.content.DialogInterface;

class RateDialogDismissListener implements DialogInterface.OnDismissListener {
	final RateAppPrompt prompt;
	RateDialogDismissListener(RateAppPrompt prompt) {
		this.prompt = prompt;
	}
	@Override
	public void onDismiss(DialogInterface dlgInterface) {
		prompt.dialogShowing = false;
	}
}
