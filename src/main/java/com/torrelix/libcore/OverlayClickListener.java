package com.torrelix.libcore;

import android.view.View;

class OverlayClickListener implements View.OnClickListener
{
	final CameraController owner;
	
	
	
	
	OverlayClickListener( CameraController owner_ )
	{
		owner = owner_;
	
	} // end constructor
	
	
	
	
	@Override
	public void onClick( View view ) 
	{
		// Any click starts the callbacks; settings.callbacks must be set before the overlay
		// exists.
		if ( view != null )
		{
			owner.settings.callbacks.start();
			
		} //*** end if ***
	
	} //*** end onClick() ***
	
} //*** end OverlayClickListener class ***
