package com.torrelix.libcore;

import android.view.Gravity;

//############################# CameraSettings #############################
/* Used together with CameraController and other callback interfaces,
 * defines settings applied to the camera control. */
public class CameraSettings
{
	/* Set to false if you never want any status message to be displayed.*/
	public boolean showMessages;
	
	/* Set to true to add a clickable overlay view above the preview surface. */
	public boolean showFocusOverlay;
	
	/* Set to 'true' when you want the camera layout to be passed to the callbacks. */
	public boolean notifyLayout;
	
	/* Set to 'true' by default, specifies to rotate camera screen at appropriate angle 
	 * by calling setDisplayOrientation(). */
	public boolean autoOrient;
	
	/* How to configure the preview screen. */
	public int sizeMode;
	
	/* Region used by sizeMode 2 and 3. */
	public ExtendedSize fixedRegion;

	/* How to adjust the preview screen according to device's screen, video size, etc. */
	public int previewSizeMode;
	
	/* How to align the preview screen (top-left by default). */
	public int gravity;
	
	/* Passed to the best size search when previewSizeMode is 2 or 3. */
	public boolean allowSmaller;

	/* previewSizeMode 1: index of the chosen preview size, 
	 * previewSizeMode 3: percentage of the layout size. */
	public int sizePercent;
	
	/* Id of the CameraLayout view to be controlled. */
	public int layoutId;
	
	/* Id of the drawable resource used as background of status messages. */
	public int messageBackgroundId;
	
	/* Callbacks notified by the CameraController class. */
	public CameraHost callbacks;

	/* Set to true if you want to receive the preview frames. */
	public boolean previewCallbackEnabled;

	/* Set to 0 when preview callback is not needed, n for every n-th frame. */
	public int previewFrameInterval;
	
	/* Text color for status messages. */
	public int messageTextColor;
	
	
	
	
	public CameraSettings()
	{
		// layoutId, callbacks and fixedRegion have no usable default and must be set; callbacks is
		// used without null checks.
		this.showMessages = true;
		this.showFocusOverlay = false;
		this.notifyLayout = false;
		this.autoOrient = true;
		// sizeMode 1 and previewSizeMode 0 both mean the layout and preview size are left
		// untouched.
		this.sizeMode = 0x1;
		this.fixedRegion = null;
		this.gravity = Gravity.TOP | Gravity.LEFT;
		this.previewSizeMode = 0;
		this.allowSmaller = false;
		// Picks the first size when previewSizeMode is 1.
		this.sizePercent = 0x1;
		this.previewCallbackEnabled = false;
		// Frames stay off until previewCallbackEnabled is set, and interval 1 then delivers every
		// frame.
		this.previewFrameInterval = 0x1;
	
	} //*** end constructor ***


} //*** end CameraSettings class ***
