/*
 * Reports the end of an auto-focus run to the owning controller and its settings callbacks.
 */
package com.torrelix.libcore;

import android.hardware.Camera;

class AutoFocusListener implements Camera.AutoFocusCallback
{
	final CameraController owner;
	
	
	
	
	
	
	AutoFocusListener( CameraController owner_ )
	{
		owner = owner_;
	
	} //*** end constructor ***
	
	
	
	
	
	
	@Override
	public void onAutoFocus( boolean success, Camera camera ) 
	{
		// Cleared first, so cancelAutoFocus skips its second cancel once focusing has ended.
		owner.autoFocusing = false;  //auto-focus done for certain.

		owner.settings.callbacks.setActive( success );
	
	} //*** end onAutoFocus() ***

}
