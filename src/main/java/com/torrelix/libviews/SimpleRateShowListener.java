/*
 * Show listener for the SimpleRate dialog; setting dialogShowing makes showPrompt return false
 * while this dialog stays open.
 */
package com.torrelix.libviews;

import android.content.DialogInterface;

class SimpleRateShowListener implements DialogInterface.OnShowListener {
	final RateAppPrompt prompt;
	SimpleRateShowListener(RateAppPrompt prompt) {
		this.prompt = prompt;
	}
	@Override
	public void onShow(DialogInterface dialog) {
		prompt.dialogShowing = true;
	}
}
