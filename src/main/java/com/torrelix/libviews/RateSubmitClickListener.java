/*
 * Submit handler for the star-rating dialog. It saves the whole-star rating, then takes one of
 * four branches, and every branch dismisses the dialog.
 */
package com.torrelix.libviews;

import android.app.Dialog;
import android.view.View;
import android.widget.RatingBar;

import com.torrelix.libcore.DeviceHelper;

class RateSubmitClickListener implements android.view.View.OnClickListener {
	final RateAppPrompt prompt;
	private final RatingBar ratingBar;
	private final Dialog dialog;
	RateSubmitClickListener(RateAppPrompt prompt, RatingBar ratingBar, Dialog dialog) {
		this.prompt = prompt;
		this.ratingBar = ratingBar;
		this.dialog = dialog;
	}
	public void onClick(View view) {
		// read the selected rating
		//
		int stars = (int)ratingBar.getRating();
		// The cast truncates, so 4.5 stars is saved as 4, and setStars clamps the value to the
		// range 0 to 5.
		prompt.setStars(stars);
		// With no stars selected, nothing is marked dismissed, so a later recordAndPrompt can show
		// the dialog again.
		if ( stars == 0 ) {
			dialog.dismiss();
		}
		else if ( stars < prompt.minGoodStars ) {
			// dismiss forever and show a thank you toast
			prompt.setDismissed(1);
			DeviceHelper.showToast(prompt.context, "Thank You", true, 0.f, 0.f);
			dialog.dismiss();
		}
		else if ( !DeviceHelper.isNetworkAvailable(prompt.context) ) {
			// With a good rating but no network, the dismissed flag stays unset, so the prompt can
			// come back later.
			DeviceHelper.showToast(prompt.context, "No Internet Connection", false, 0.f, 0.f);
			dialog.dismiss();
		}
		else {
			prompt.setDismissed(1);
			dialog.dismiss();
			//
			// open market to rate the app
			//
			DeviceHelper.openStore(prompt.context, prompt.appId);
		}
	}
}
