/*
 * Saves each rating change at once, truncated to whole stars and clamped by setStars, so
 * showPrompt can restore a stored rating of minGoodStars or more.
 */
package com.torrelix.libviews;

import android.widget.RatingBar;

class StarRatingChangeListener implements RatingBar.OnRatingBarChangeListener {
	final RateAppPrompt prompt;
	StarRatingChangeListener(RateAppPrompt prompt) {
		this.prompt = prompt;
	}
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		prompt.setStars((int)rating);
	}
}
