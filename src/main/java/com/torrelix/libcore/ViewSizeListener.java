package com.torrelix.libcore;

class ViewSizeListener extends PreviewSizeListener
{
	final CameraController owner;
	
	
	
	
	
	
	ViewSizeListener( CameraController owner_ )
	{
		this.owner = owner_;
	
	} //*** end constructor ***
	
	
	
	
	
	
	/* Forwards size changes to the callbacks only while previewing. */
	@Override
	public void setDimensions( int frameWidth, int frameHeight ) 
	{
		// Sizes arriving while stopped are dropped, not stored for later.
		if ( owner.isPreviewing() )
		{
			owner.settings.callbacks.setSize( frameWidth, frameHeight );
			
		} //*** end if ***
	
	} //*** end setDimensions() ***

}
