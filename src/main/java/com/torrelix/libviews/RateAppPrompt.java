package com.torrelix.libviews;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.torrelix.libcore.DeviceHelper;
import com.torrelix.libcore.SettingsStore;

/**
 *  Just record an event like open file, save file, search and you
 *  are all set! If you do not record any event, no prompts will
 *  appear and only initial setting call has no harm to the app or user.
 * 
 */
public class RateAppPrompt {
	
	/**
	 * All prompt state lives in the store under fdbkmod_ keys; with a null store every read gives
	 * 0 and every write is dropped.
	 */
	private SettingsStore store;
	Context context; 
	/**
	 * The prompt appears once the event counter reaches this value; configure replaces it.
	 */
	private int threshold = 100;
	private int dialogLayout;
	private int iconResId;
	/**
	 * In this class only configure sets mode, and always to SimpleRate. Until then it is null and
	 * showPrompt shows nothing.
	 */
	private String mode;
	int appId;
	
	// upper bound of the event counter
	private static int MAX_COUNT = 10000;
	
	// 5 stars are considered to be good
	int minGoodStars = 5;
	
	// a flag signalling if dialog is showing
	boolean dialogShowing = false;
	
	/**
	 * 
	 * @param context
	 * @param store - settings store holding the prompt state
	 * @param appId
	 */
	public RateAppPrompt(Context context, SettingsStore store, int appId) {
			
		this.context = context;
		this.store = store;
		this.appId = appId;
		// Only absent keys are written, so the counter, stars and dismissal persist across
		// instances.
		resetStore();
	}
	
	/**
	 * Show the review dialog of the configured mode to rate the app.
	 * 
	 * @return true if a dialog was shown or the store was opened
	 */
	
	private boolean showPrompt(boolean isFinishedOnDismiss) {
		boolean hasDialogBeenShown = false;
		//
		// if dialog already shown, do not show again
		//
		if ( dialogShowing )
			return false;
		
		if ( "DirectGooglePlay".equalsIgnoreCase(mode) ) {
			// Every mode zeroes the counter first, so another full threshold of events is needed
			// before the next prompt; with a threshold of 100, that is 100 more events.
			saveCounter(0);
			hasDialogBeenShown = rateOnGooglePlay();
		}
		else if ( "RateAndForget".equalsIgnoreCase(mode) ) {
			saveCounter(0);
			hasDialogBeenShown = true;
	    	Dialog dlg = DialogFactory.createDialog(context, dialogLayout, LayoutParams.WRAP_CONTENT,
	        		LayoutParams.WRAP_CONTENT, StyleIds.DialogLightTheme_NoTitle, true, false );
	        
	    	dlg.setOnDismissListener(new RateDialogDismissListener(this));
	    	dlg.setOnShowListener(new RateDialogShowListener(this));
	    	
	    	Button closeButton = (Button)dlg.findViewById(context.getResources().getIdentifier("btnX",
	        		"id", context.getPackageName()));
	        closeButton.setOnClickListener(new CloseForeverClickListener(this, dlg));
	        
	        RatingBar ratingBar = (RatingBar) dlg.findViewById(context.getResources().getIdentifier("rateStars",
	        		"id", context.getPackageName()));
	        ratingBar.setOnRatingBarChangeListener(new StarRatingChangeListener(this));
	        // A stored rating below minGoodStars (5) starts the bar empty.
	        if ( getStars() >= minGoodStars ) {
	        	ratingBar.setRating(getStars());
	        }
	        else {
	        	ratingBar.setRating(0.f);
	        }
	        Button submitButton = (Button)dlg.findViewById(context.getResources().getIdentifier("btnRate",
	        		"id", context.getPackageName()));
	        submitButton.setOnClickListener(new RateSubmitClickListener(this, ratingBar, dlg));

	        // show the dialog after find views are completed
	        dlg.show();
		}
		else if ( "SimpleRate".equalsIgnoreCase(mode) ) {
			saveCounter(0);
			
			hasDialogBeenShown = true;
	    	Dialog dlg = DialogFactory.createDialog(context, dialogLayout, LayoutParams.WRAP_CONTENT,
	        		LayoutParams.WRAP_CONTENT, StyleIds.DialogLightTheme, true, false );
	        
	    	dlg.setOnDismissListener(new SimpleRateDismissListener(this, isFinishedOnDismiss));
	    	dlg.setOnShowListener(new SimpleRateShowListener(this));
	    	
	    	// set listeners for buttons
	    	int dismissButtonId = context.getResources().getIdentifier("butDismiss", "id", context.getPackageName());
	    	// getIdentifier returns 0 when no such id exists, and findViewById finds no view for it,
	    	// nor for an id this layout lacks, so each of these buttons is optional in the layout.
	    	Button dismissForeverButton = (Button)dlg.findViewById(dismissButtonId);
	    	if ( dismissForeverButton != null ) {
	    		dismissForeverButton.setOnClickListener(new DismissForeverClickListener(this, dlg));
	    	}
	    	
	    	int remindButtonId = context.getResources().getIdentifier("butRemind", "id", context.getPackageName());
	    	Button remindLaterButton = (Button)dlg.findViewById(remindButtonId);
	    	if ( remindLaterButton != null ) {
	    		remindLaterButton.setOnClickListener(new RemindLaterClickListener(this, dlg));
	    	}
	    	
	    	int rateButtonId = context.getResources().getIdentifier("butRate", "id", context.getPackageName());
	    	Button submitButton = (Button)dlg.findViewById(rateButtonId);
	    	if ( submitButton != null ) {
	    		submitButton.setOnClickListener(new RateNowClickListener(this, dlg));
	    	}
	    	
	    	// The icon is set only for a positive resource id, and the layout must then contain
	    	// ViewIds.imgApp.
	    	if ( iconResId > 0) {
	    		ImageView imageView = (ImageView)dlg.findViewById(ViewIds.imgApp);
	    		imageView.setImageResource(iconResId);
	    	}
	        // show the dialog after find views are completed
	        dlg.show();
		}
		
		return hasDialogBeenShown;
	}
	
	// function to initialize the settings store
	// 
	private void resetStore() {
		if ( store != null ) {
			store.setIntIfAbsent("fdbkmod_dismissed", 0);
			store.setIntIfAbsent("fdbkmod_counter", 0);
			store.setIntIfAbsent("fdbkmod_stars", 0);
		}
	}

	// function to set the counter value
	//
	private void saveCounter(int counter) {
		// The counter is clamped to 0..MAX_COUNT: 9990 plus 50 stores 10000, and negative
		// increments stop at 0.
		if ( store != null ) {
			// fix the counter
			//
			if ( counter > MAX_COUNT )
				counter = MAX_COUNT;
			if ( counter < 0 )
				counter = 0;
			
			store.setInt("fdbkmod_counter", counter);
		}
	}
	private int getCounter() {
		if ( store != null ) {
			return store.getInt("fdbkmod_counter");
		}
		else
			return 0;
	}
	private void incrementCounter(int increment) {
		if ( store != null ) {
			saveCounter(getCounter() + increment);
		}
	}

	private int getDismissed() {
		if ( store != null )
			return store.getInt("fdbkmod_dismissed");
		else
			return 0;
	}

	/**
	 * A status of 1 stops all future prompts; recordAndPrompt treats only exactly 1 as dismissed.
	 */
	final void setDismissed(int status) {
		if ( store != null )
			store.setInt("fdbkmod_dismissed", status);
	}

	private int getStars() {
		if ( store != null )
			return store.getInt("fdbkmod_stars");
		else
			return 0;
	}
	
	final void setStars(int stars) {
		// Stars are clamped to 0..5: 7 stores 5, and -1 stores 0.
		if ( store != null ) {
			// make sure we don't get erroneous or negative stars
			if ( stars > 5 ) stars = 5;
			if ( stars < 0 ) stars = 0;
			
			store.setInt("fdbkmod_stars", stars);
		}
	}

	
	// record that an event has occurred
	//
	public void recordEvent(int _increment) {
		// Counts an event without ever prompting; the prompt can appear on a later
		// recordAndPrompt.
		incrementCounter(_increment);
	}
	
	public void configure(int _threshold, int _dialogLayout, int _iconResId) {
		mode = "SimpleRate";
		threshold = _threshold;
		dialogLayout = _dialogLayout;
		iconResId = _iconResId; 
	}

	/**
	 * When offline, this shows a toast, returns false and leaves dismissal unset. Otherwise
	 * dismissal is set before the store opens.
	 */
	public boolean rateOnGooglePlay() {
		boolean hasDialogBeenShown = false;
	
		//
		// don't waste user's time with rate dialog if there's no connectivity at all
		//
		if ( !DeviceHelper.isNetworkAvailable(context) ) {
			DeviceHelper.showToast(context, "No Internet Connection", false, 0.f, 0.f);
			return hasDialogBeenShown;
		}
		// 
		// don't bother this user in future
		setDismissed(1);
		
		DeviceHelper.openStore(context, appId);
		hasDialogBeenShown = true;

		return hasDialogBeenShown;
	}
	
	// record the event and prompt if done
	//
	public boolean recordAndPrompt(int _increment, boolean isFinishedOnDismiss) {
		boolean hasDialogBeenShown = false;
		
		// The counter is incremented before the checks, so events count even when no prompt
		// follows; for example, a counter of 99 plus 1 reaches a threshold of 100.
		incrementCounter(_increment);

		//
		// prompt is disabled or not reached
		//
		if ( getCounter() < threshold )
			return hasDialogBeenShown;
		//
		// prompt is dismissed forever
		//
		if ( getDismissed() == 1 )
			return hasDialogBeenShown;
		//
		// don't waste user's time with rate dialog if there's no connectivity at all
		//
		if ( !DeviceHelper.isNetworkAvailable(context) ) {
			// Going offline leaves the counter at or above the threshold, so the next recorded
			// event tries to prompt again.
			return hasDialogBeenShown;
		}
		// all set - go and prompt
		hasDialogBeenShown = showPrompt(isFinishedOnDismiss);
		return hasDialogBeenShown;
	}
}
