/*
 * Dismiss listener for the SimpleRate dialog that clears dialogShowing and, if isFinishedOnDismiss
 * is true, finishes the activity. In that case prompt.context must be an Activity, because it is
 * cast to one.
 */
package com.torrelix.libviews;

import android.app.Activity;
import android.content.DialogInterface;

class SimpleRateDismissListener implements DialogInterface.OnDismissListener {
	final RateAppPrompt prompt;
	private final boolean isFinishedOnDismiss;
	SimpleRateDismissListener(RateAppPrompt prompt, boolean isFinishedOnDismiss) {
		this.prompt = prompt;
		this.isFinishedOnDismiss = isFinishedOnDismiss;
	}
	@Override
	public void onDismiss(DialogInterface dlgInterface) {
		prompt.dialogShowing = false;
		if ( isFinishedOnDismiss ) {
			((Activity) prompt.context).finish();
		}
	}
}
