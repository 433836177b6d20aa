/*
 * Builds dialogs from layout resources. createDialog returns an untitled Dialog with a transparent
 * decor background, and the caller wires it up and shows it. showMessageDialog builds an
 * AlertDialog through createBuilder, adds an optional title and icon and one negative button that
 * cancels, inflates the layout either directly or inside a ScrollView, and shows the result at
 * once.
 */
package com.torrelix.libviews;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;

public class DialogFactory {
	
    /**
     * A non-zero style id wraps the context in that theme, so the AlertDialog built from it takes
     * the theme; zero keeps the caller's context as it is.
     */
    @SuppressLint("InlinedApi")
	private static AlertDialog.Builder createBuilder(Context context, int dialogStylesId) {
	    AlertDialog.Builder builder = null;
	    
	    if ( dialogStylesId == 0 ) {
	    	builder = new AlertDialog.Builder(context);
	    }
	    else {
		    // Apply the theme to a context wrapper
		    Context themedContext = new ContextThemeWrapper(context, dialogStylesId);
		    builder = new AlertDialog.Builder(themedContext);
	    }
	    return builder;
    }
    
    
    /**
     * This is a generic dialog factory function. It returns Dialog object
     * when dialog is created.
     * @param context
     * @param dialogLayoutResId - dialog layout ID
     * @param width
     * @param height
     * @param dialogStylesId - pass 0 for the default theme
     * @param cancelable - can cancel dialog
     * @param canceledOnTouchOutside - can cancel dialog by touch outside dialog
     * @return the created dialog
     */
    public static Dialog createDialog(Context context, int dialogLayoutResId,
    		int width, int height, int dialogStylesId, boolean cancelable, boolean canceledOnTouchOutside) {
    	Dialog dialog = null;
    	// Only a positive style id is applied; zero or a negative id keeps the default dialog
    	// theme.
    	if ( dialogStylesId > 0 ) {
    		dialog = new Dialog(context, dialogStylesId);
    	}
    	else {
    		dialog = new Dialog(context);
    	}

    	// The title feature must be requested before getDecorView and setContentView install the
    	// window's content, because requesting a feature after that throws.
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	// Clearing the decor background means only the layout's own background shows around its
    	// content.
    	dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
    	dialog.setContentView(dialogLayoutResId);
    	dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    	dialog.setCancelable(cancelable);
    	
    	return dialog;
    }

    public static void showMessageDialog(Context context, String title, int layoutResId,
    		Integer iconResId, int dialogStylesId, boolean isScrollable, String negButtonText,
    		boolean cancelable, boolean canceledOnTouchOutside) {
    	
        AlertDialog.Builder builder = createBuilder(context, dialogStylesId);
        // The ScrollView is attached only when isScrollable is true, so tall layouts can scroll
        // inside the dialog.
        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        if ( title != null ) {
            builder.setTitle(title);
        }

        // This negative button is the only button, and clicking it cancels the dialog.
        builder.setNegativeButton(negButtonText, new CancelOnClickListener());

        if ( iconResId != null ) {
            builder.setIcon(iconResId.intValue());
        }
        
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        if ( isScrollable ) {
	        View view = layoutInflater.inflate(layoutResId, null);
	        scrollView.addView(view);
	        builder.setView(scrollView);
        }
        else {
	        builder.setView(layoutInflater.inflate(layoutResId, null));
        }
        
        AlertDialog dialog = builder.create();
        // The cancel flags go on the created dialog rather than on the builder, and they take
        // effect before show.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }
}
