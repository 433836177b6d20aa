/*
 * Passes preview frames, with the controller's stored preview size, to the settings callbacks,
 * either every frame or every n-th one, counted in the controller's previewFrameCount, which
 * stopPreviewCallbacks resets to 0.
 */
package com.torrelix.libcore;

import android.hardware.Camera;

class PreviewFrameListener implements Camera.PreviewCallback
{
	final CameraController owner;


	
	
	
	PreviewFrameListener( CameraController owner_ )
	{
		owner = owner_;
	
	} //*** end constructor ***

	
	
	
	
	@Override
	public void onPreviewFrame( byte[] data, Camera camera )
	{
		// An interval of 1 delivers every frame without touching the counter.
		if ( owner.settings.previewFrameInterval == 1 )
		{
			if ( this.owner.previewSize != null )
			{
				this.owner.settings.callbacks.processFrame( data, this.owner.previewSize.width, this.owner.previewSize.height );
			
			} //*** end if ***
		
		} //*** end if ***
		else if ( this.owner.settings.previewFrameInterval != 0 && this.owner.previewSize != null )
		{
			++this.owner.previewFrameCount;
			
			// With an interval of 3, frames 3, 6, 9 are delivered.
			if ( this.owner.previewFrameCount >= this.owner.settings.previewFrameInterval )
			{
				this.owner.previewFrameCount = 0;
				this.owner.settings.callbacks.processFrame( data, this.owner.previewSize.width, this.owner.previewSize.height );
				
			} //*** end if ***
			
		} //*** end else-if ***
	
	} //*** end onPreviewFrame() ***

}
