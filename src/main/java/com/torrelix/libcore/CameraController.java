package com.torrelix.libcore;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CameraController
{
	private boolean startingPreview;
	private TextView statusView;
	/**
	 * 1-based index of the open camera, where 0 means none is open; Camera.open and getCameraInfo
	 * receive cameraId minus one.
	 */
	private int cameraId;
	/**
	 * Bit sets filled by the read methods; bit 0x1 only records that the list was non-empty, and
	 * the other bits mark single modes.
	 */
	private int flashModes;
	private int focusModes;
	private int whiteBalanceModes;
	private List<Size> previewSizes;
	private List<Size> pictureSizes;
	private int maxExposureComp;
	private int minExposureComp;
	/**
	 * An all-zero range and step means compensation is unsupported or could not be read.
	 */
	private float exposureStep;
	private Context context;
	/**
	 * Cleared by AutoFocusListener when a focus run ends and by cancelAutoFocus.
	 */
	boolean autoFocusing;
	private Camera camera;
	private PreviewSurface previewHolder;
	private PreviewOverlay focusOverlay;
	CameraSettings settings;
	private Camera.AutoFocusCallback autoFocusCallback;
	/**
	 * True only between a successful camera.startPreview and stopPreview; setFlashMode,
	 * setFocusMode and applyParameters with onlyIfPreviewing depend on it.
	 */
	private boolean previewing;
	/**
	 * Frame counter for previewFrameInterval; it is reset whenever callbacks are stopped.
	 */
	int previewFrameCount;
	/**
	 * Preview size read back at start and passed with each frame; it is null while stopped, so the
	 * frame listener drops frames.
	 */
	Size previewSize;
	
	
	
	
	
	/**
	 * The camera stays closed until openCamera. context must be an Activity, because every view
	 * lookup casts it.
	 */
	public CameraController( Context context_, CameraSettings cameraSettings_ )
	{
		this.autoFocusing = false;
		this.cameraId = 0;
		this.autoFocusCallback = new AutoFocusListener( this );
		this.previewing = false;
		this.startingPreview = false;
		this.previewFrameCount = 0;
		this.previewSize = null;
		this.context = context_;
		this.settings = cameraSettings_;
	
	} //*** end constructor ***
	
	
	
	
	
	
	//Returns the number of cameras available on the device.
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	
	public static synchronized int getCameraCount( Context context_ )
	{
		int returnValue = 0;
		// Returns 0 when no package manager is available.
		PackageManager packageManager = context_.getPackageManager();
		
		if ( packageManager != null )
		{
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD )
			{
				// The count is capped by the declared features: a device reporting two cameras but
				// only the back camera feature yields 1.
				int cameraCount = Camera.getNumberOfCameras();
				boolean hasCamera = packageManager.hasSystemFeature( "android.hardware.camera" ) ? true : false;
				int numCamerasAvailable = hasCamera ? 1 : 0;
				
				if ( packageManager.hasSystemFeature( "android.hardware.camera.front" ) )
					numCamerasAvailable += 1;
				
				// Example: getNumberOfCameras 2 with both back and front features gives 2; with
				// only the back feature it gives 1.
				numCamerasAvailable = Math.min( cameraCount, numCamerasAvailable );
				returnValue = numCamerasAvailable;
			
			} //*** end if ***
			else if ( packageManager.hasSystemFeature( "android.hardware.camera" ) )
			{
				returnValue = 1;
			
			} //*** end else-if ***
		
		} //*** end if ***
		
		return returnValue;
	
	} //*** end getCameraCount() ***
	
	
	
	
	
	
	//Shows a status message to the user.
	private void showMessage( String message_ )
	{
		// A null message clears and hides the view; nothing is shown when messages are off or
		// setupViews has not created the view.
		if ( settings.showMessages )
		{
			if ( statusView != null )
			{
				statusView.setEnabled( false );
				
				if ( message_ == null )
				{
					statusView.setText( "" );
					statusView.setVisibility( View.INVISIBLE );
				
				}
				else //*** else message is not null ***
				{
					statusView.setText( message_ );
					statusView.setVisibility( View.VISIBLE );
				
				} //*** end if-else ***
			
			} //*** end if ***
		
		} //*** end if ***
	
	} //*** end showMessage() ***
	
	
	
	
	
	
	//Applies camera parameters, optionally only while previewing.
	
	private boolean applyParameters( Camera.Parameters parameters_, boolean onlyIfPreviewing_, boolean cancelAutoFocus_ )
	{
		boolean returnValue = false;
		
		// Returns true only when parameters reached the camera; with onlyIfPreviewing set, calls
		// made while stopped are dropped, not queued.
		if ( camera != null )
		{
			if ( onlyIfPreviewing_ == false || previewing == true )
			{
				// Cancelling before setParameters stops a running focus before the mode or flash
				// changes.
				if ( cancelAutoFocus_ == true )
				{
					cancelAutoFocus();
				
				} //*** end if ***
				
				camera.setParameters( parameters_ );
				returnValue = true;
			
			} //*** end if ***
		
		} //*** end if ***
		
		return returnValue;
	
	} //*** end applyParameters() ***
	
	
	
	
	
	
	
	//Moves and resizes the preview surface.
	
	private boolean applyPreviewRect( Size previewSize_, int gravity_, boolean useFit_ )
	{
		boolean returnValue = false;
		
		// previewHolder is created by setupViews, which must run before any layout method. Gravity
		// places this size inside the layout, and setPreviewRect clamps it when useFit_ is set.
		if ( previewHolder.surfaceView != null && previewSize_ != null )
		{
			CameraLayout cameraLayout = (CameraLayout) ((Activity) context).findViewById( settings.layoutId );
			
			if ( cameraLayout != null )
			{
				int layoutWidth = cameraLayout.getLayoutWidth();
				int layoutHeight = cameraLayout.getLayoutHeight();
				ExtendedSize previewSurfaceExtendedSize = new ExtendedSize( 0, 0, previewSize_.width, previewSize_.height );
				ExtendedSize layoutExtendedSize = new ExtendedSize( 0, 0, layoutWidth, layoutHeight );
				ExtendedSize camera2SurfaceExtendedSize = LayoutUtils.applyGravity( previewSurfaceExtendedSize, layoutExtendedSize, gravity_ );
				returnValue = setPreviewRect( camera2SurfaceExtendedSize, useFit_ );
			
			} //*** end if ***
		
		} //*** end if ***
		
		return returnValue;
	
	} //*** end applyPreviewRect() ***
	
	
	
	
	
	
	//Resets camera properties to default values.
	
	private void resetState()
	{
		flashModes = 0;
		focusModes = 0;
		whiteBalanceModes = 0;
		previewSizes = null;
		pictureSizes = null;
		maxExposureComp = 0;
		minExposureComp = 0;
		exposureStep = 0.0F;
	
	} //*** end resetState() ***
	
	
	
	
	
	
	//Obtain the current camera properties.
	
	private void readCapabilities()
	{
		//obtain all of the current camera properties.
		readFlashModes();
		// Each reader resets its own fields first, so with no open camera everything ends at zero
		// or null.
		readFocusModes();
		readWhiteBalanceModes();
		readPreviewSizes();
		readExposureRange();
	
	} //*** end readCapabilities() ***
	
	
	
	
	
	
	//Obtains a list of flash modes currently supported by camera.
	
	private void readFlashModes()
	{
		flashModes = 0;
		
		if ( camera != null )
		{
			// Camera.Parameters
			Camera.Parameters parameters = camera.getParameters();
			
			if ( parameters != null )
			{
				// List<String>
				List<String> flashModeList = parameters.getSupportedFlashModes();
				
				if ( flashModeList != null && flashModeList.isEmpty() == false )
				{
					//flash modes are available.
					flashModes |= 0x1;
					
					// These bit values must match getFlashMode and setFlashMode. Bit 0x1 passes
					// isFlashModeSupported but maps to no mode in setFlashMode.
					if ( flashModeList.contains( "off" ) )
						flashModes |= 0x2;
					
					if ( flashModeList.contains( "on" ) )
						flashModes |= 0x4;
					
					if ( flashModeList.contains( "auto" ) )
						flashModes |= 0x8;
					
					if ( flashModeList.contains( "red-eye" ) )
						flashModes |= 0x10;
					
					if ( flashModeList.contains( "torch" ) )
						flashModes |= 0x20;
				
				} //*** end if ***
			
			} //*** end if ***
		
		} //*** end if ***
	
	} //*** end readFlashModes() ***
	
	
	
	
	
	
	//Obtains a list of focus modes currently supported by camera.
	
	private void readFocusModes()
	{
		focusModes = 0;
		
		if ( camera != null )
		{
			// Camera.Parameters
			Camera.Parameters parameters = camera.getParameters();
			
			if ( parameters != null )
			{
				// List<String>
				List<String> focusList = parameters.getSupportedFocusModes();
				
				if ( focusList != null && focusList.isEmpty() == false )
				{
					// Bit 0x1 means any focus mode is listed; cancelAutoFocus tests this bit.
					focusModes |= 0x1;
					
					if ( focusList.contains( "auto" ) )
						focusModes |= 0x2;
					
					if ( focusList.contains( "infinity" ) )
						focusModes |= 0x4;
					
					if ( focusList.contains( "macro" ) )
						focusModes |= 0x8;
					
					if ( focusList.contains( "fixed" ) )
						focusModes |= 0x10;
					
					// The API-level checks tie the newer mode names to the platform levels that
					// define them.
					if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && focusList.contains( "edof" ) )
						focusModes |= 0x20;
					
					if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && focusList.contains( "continuous-video" ) )
						focusModes |= 0x40;
					
					if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && focusList.contains( "continuous-picture" ) )
						focusModes |= 0x80;
					
					/* Values of <String> focus mode strings for android:
					 * 
					 * FOCUS_MODE_AUTO
					 * FOCUS_MODE_CONTINUOUS_PICTURE
					 * FOCUS_MODE_CONTINUOUS_VIDEO
					 * FOCUS_MODE_EDOF
					 * FOCUS_MODE_FIXED
					 * FOCUS_MODE_INFINITY
					 * FOCUS_MODE_MACRO */
				
				} //*** end if ***
			
			} //*** end if ***
		
		} //*** end if ***
	
	} //*** end readFocusModes() ***
	
	
	
	
	
	
	//Obtain the list of white balance modes.
	
	private void readWhiteBalanceModes()
	{
		whiteBalanceModes = 0;
		
		if ( camera != null )
		{
			//Camera.Parameters
			Camera.Parameters parameters = camera.getParameters();
			
			if ( parameters != null )
			{
				//List<String>
				List<String> whiteBalancelist = parameters.getSupportedWhiteBalance();
				
				if ( whiteBalancelist != null && whiteBalancelist.isEmpty() == false )
				{
					whiteBalanceModes |= 0x1;
					
					if ( whiteBalancelist.contains( "auto" ) )
						whiteBalanceModes |= 0x2;
					
					if ( whiteBalancelist.contains( "daylight" ) )
						whiteBalanceModes |= 0x4;
					
					if ( whiteBalancelist.contains( "cloudy-daylight" ) )
						whiteBalanceModes |= 0x8;
					
					if ( whiteBalancelist.contains( "incandescent" ) )
						whiteBalanceModes |= 0x10;
					
					if ( whiteBalancelist.contains( "fluorescent" ) )
						whiteBalanceModes |= 0x20;
					
					if ( whiteBalancelist.contains( "shade" ) )
						whiteBalanceModes |= 0x40;
					
					// warm-fluorescent takes 0x100 and twilight 0x80; the order of the checks does
					// not change the bits.
					if ( whiteBalancelist.contains( "warm-fluorescent" ) )
						whiteBalanceModes |= 0x100;
					
					if ( whiteBalancelist.contains( "twilight" ) )
						whiteBalanceModes |= 0x80;
					
					/* Values of white balance strings:
					 * 
					 * WHITE_BALANCE_AUTO
					 * WHITE_BALANCE_CLOUDY_DAYLIGHT
					 * WHITE_BALANCE_DAYLIGHT
					 * WHITE_BALANCE_FLUORESCENT
					 * WHITE_BALANCE_INCANDESCENT
					 * WHITE_BALANCE_SHADE
					 * WHITE_BALANCE_TWILIGHT
					 * WHITE_BALANCE_WARM_FLUORESCENT */
				
				} //*** end if ***
			
			} //*** end if ***
		
		} //*** end if ***
	
	} //*** end readWhiteBalanceModes() ***
	
	
	
	
	
	//Obtain the list of picture sizes and preview sizes.
	
	private void readPreviewSizes()
	{
		//reset to null until we obtain data.
		previewSizes = null;
		pictureSizes = null;
		
		if ( camera != null )
		{
			//Camera.Parameters
			Camera.Parameters cameraParams = camera.getParameters();

			if ( cameraParams != null )
			{
				List<Camera.Size> listPreviewSizes = cameraParams.getSupportedPreviewSizes();
				List<Camera.Size> listPictureSizes = cameraParams.getSupportedPictureSizes();
				
				// A null list leaves the field null, which setPreviewSize treats as no sizes
				// known.
				if ( listPreviewSizes != null )
				{
					// Sizes are copied in the camera's order; getPreviewSizeAt indexes this order.
					previewSizes = new ArrayList<Size>();
					
					for ( Camera.Size aSize : listPreviewSizes )
					{
						Size size = new Size( aSize.width, aSize.height );
						
						//skip the 980x800 size of the first camera on certain devices.
						if ( DeviceChecks.isKnownSamsungModel() && cameraId == 0x1 )
						{
							if ( size.height == 800 && size.width == 980 )
							{
								continue;
							
							} //*** end if ***
						
						} //*** end if ***
						
						previewSizes.add( size );
					
					} //*** end for ***
				
				} //*** end if ***
				
				if ( listPictureSizes != null )
				{
					pictureSizes = new ArrayList<Size>();
					
					for ( Camera.Size aSize : listPictureSizes )
					{
						Size size = new Size( aSize.width, aSize.height );
						
						//skip the 980x800 size of the first camera on certain devices.
						if ( DeviceChecks.isKnownSamsungModel() && cameraId == 0x1 )
						{
							if ( size.height == 800 && size.width == 980 )
							{
								continue;
							
							} //*** end if ***
						
						} //*** end if ***
						
						pictureSizes.add( size );
					
					} //*** end for ***
				
				} //*** end if ***
			
			} //*** end if ***
		
		} //*** end if ***
	
	} //*** end readPreviewSizes() ***
	
	
	
	
	
	
	//Obtains the range of exposure compensation.
	private void readExposureRange()
	{
		maxExposureComp = 0;
		minExposureComp = 0;
		exposureStep = 0.0F;
		
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && camera != null )
		{
			//Camera.Parameters
			Camera.Parameters cameraParams = camera.getParameters();

			if( cameraParams != null )
			{
				// Any failure leaves the range at zero, which setExposureCompensation reads as
				// unsupported.
				try
				{
					minExposureComp = cameraParams.getMinExposureCompensation();
					maxExposureComp = cameraParams.getMaxExposureCompensation();
					exposureStep = cameraParams.getExposureCompensationStep();
					
				} //*** end try ***
				catch ( Exception error )
				{
					minExposureComp = 0;
					maxExposureComp = 0;
					exposureStep = 0.0F;
					
				} //*** end catch ***
			
			} //*** end if ***
		
		} //*** end if ***
	
	} //*** end readExposureRange() ***
	
	
	
	
	
	
	//Moves/resizes the preview surface according to the specified layout mode.
	
	final boolean applyLayoutForMode()
	{
		boolean returnValue = false;
		
		// Size modes: 1 leaves the surface alone, 2 uses fixedRegion as given, 3 places
		// fixedRegion's size by gravity, 4 fits and 5 fills the layout with the chosen preview
		// size. Other values return false.
		if ( previewHolder.surfaceView == null )
		{
			returnValue = false;
		
		} //*** end if ***
		else if ( settings.sizeMode == 1 )
		{
			//NO_CHANGE
			returnValue = false;
		
		} //*** end else-if ***
		else if ( settings.sizeMode == 0x2 )
		{
			//APPLY_FIXEDREGION
			returnValue = setPreviewRect( settings.fixedRegion, true );
		
		} //*** end else-if ***
		else if ( settings.sizeMode == 0x3 )
		{
			//APPLY_FIXEDSIZE
			returnValue = applyPreviewRect( settings.fixedRegion, settings.gravity, true );
		
		} //*** end else-if ***
		else if ( settings.sizeMode == 0x4 )
		{
			//FIT_GRAVITY
			// Size
			Size whenAdjusting_SizeSelected = computePreviewSize();
			
			// A null size, from previewSizeMode 0 or no match, leaves the surface unchanged.
			if ( whenAdjusting_SizeSelected == null )
			{
				returnValue = false;
			
			} //*** end if ***
			else
			{
				// CameraLayout
				CameraLayout whenAdjusting_cameraLayout = (CameraLayout) (((Activity) context).findViewById( settings.layoutId ));
				
				if ( whenAdjusting_cameraLayout == null )
				{
					returnValue = false;
				
				} //*** end if ***
				else
				{
					int whenAdjusting_layoutX = 0;
					int whenAdjusting_layoutY = 0;
					int whenAdjusting_layoutWidth = whenAdjusting_cameraLayout.getLayoutWidth();
					int whenAdjusting_layoutHeight = whenAdjusting_cameraLayout.getLayoutHeight();
					// ExtendedSize
					ExtendedSize whenAdjusting_previewSize = new ExtendedSize( 0, 0, whenAdjusting_SizeSelected.width, whenAdjusting_SizeSelected.height );
					
					// Preview sizes are reported unrotated; at 90 or 270 degrees the width and
					// height are swapped so the aspect matches the layout.
					if ( isRotated90() )
					{
						whenAdjusting_previewSize.swapDimensions();
					
					} //*** end if ***
					
					// ExtendedSize
					ExtendedSize whenAdjusting_layoutSize = new ExtendedSize( whenAdjusting_layoutX, whenAdjusting_layoutY, whenAdjusting_layoutWidth, whenAdjusting_layoutHeight );
					ExtendedSize whenAdjusting_cameraRect = LayoutUtils.fitInside( whenAdjusting_previewSize, whenAdjusting_layoutSize, settings.gravity );
					returnValue = setPreviewRect( whenAdjusting_cameraRect, true );
				
				} //*** end if-else ***
			
			} //*** end if-else ***
		
		} //*** end else-if ***
		else if ( settings.sizeMode == 0x5 )
		{
			//FILL_GRAVITY
			// Size
			Size whenAdjusting_SizeSelected = computePreviewSize();
			
			if ( whenAdjusting_SizeSelected == null )
			{
				returnValue = false;
			
			} //*** end if ***
			else
			{
				// CameraLayout
				CameraLayout whenAdjusting_cameraLayout = (CameraLayout) (((Activity) context).findViewById( settings.layoutId ));
				
				if ( whenAdjusting_cameraLayout == null )
				{
					returnValue = false;
				
				} //*** end if ***
				else
				{
					int whenAdjusting_layoutX = 0;
					int whenAdjusting_layoutY = 0;
					int whenAdjusting_layoutWidth = whenAdjusting_cameraLayout.getLayoutWidth();
					int whenAdjusting_layoutHeight = whenAdjusting_cameraLayout.getLayoutHeight();
					// ExtendedSize
					ExtendedSize whenAdjusting_previewSize = new ExtendedSize( 0, 0, whenAdjusting_SizeSelected.width, whenAdjusting_SizeSelected.height );
					
					if ( isRotated90() )
					{
						whenAdjusting_previewSize.swapDimensions();
					
					} //*** end if ***
					
					// ExtendedSize
					ExtendedSize whenAdjusting_layoutSize = new ExtendedSize( whenAdjusting_layoutX, whenAdjusting_layoutY, whenAdjusting_layoutWidth, whenAdjusting_layoutHeight );
					// ExtendedSize
					ExtendedSize whenAdjusting_cameraRect = LayoutUtils.cropToFill( whenAdjusting_previewSize, whenAdjusting_layoutSize, settings.gravity );
					// useFit is false: if the fill rectangle overhangs the layout, clamping would
					// cut its size.
					returnValue = setPreviewRect( whenAdjusting_cameraRect, false );
				
				} //*** end if-else ***
			
			} //*** end if-else
			
		} //*** end else if ***
		
		return returnValue;
	
	} //*** end applyLayoutForMode() ***
	
	
	
	
	
	
	//Computes the preview size for the configured previewSizeMode.
	
	private Size computePreviewSize()
	{
		Size returnValue = null;
		
		// previewSizeMode 0 returns null, which callers read as keep the current size. Mode 1
		// treats sizePercent as a 1-based index.
		if ( settings.previewSizeMode == 0 )
		{
			//NO_CHANGE
			returnValue = null;
		
		} //*** end if ***
		else if ( settings.previewSizeMode == 0x1 )
		{
			//INDEX_RANKED
			returnValue = getPreviewSizeAt( settings.sizePercent );
		
		} //*** end else-if ***
		else if ( settings.previewSizeMode == 0x2 )
		{
			//MATCH_SCREEN
			// CameraLayout
			CameraLayout computePreviewSize_cameraLayout = (CameraLayout) (((Activity) context).findViewById( settings.layoutId ));
			
			if ( computePreviewSize_cameraLayout == null )
			{
				returnValue = null;
			
			} //*** end if ***
			else
			{
				// The target is swapped when rotated so it compares with the unrotated size list.
				Size computePreviewSize_screenSize = new Size( computePreviewSize_cameraLayout.getLayoutWidth(), computePreviewSize_cameraLayout.getLayoutHeight() );
				
				if ( isRotated90() )
				{
					computePreviewSize_screenSize.swapDimensions();
				
				} //*** end if ***
				
				// A null result leaves the preview size unchanged in startPreview.
				returnValue = LayoutUtils.findBestSize( previewSizes, computePreviewSize_screenSize, settings.allowSmaller );
			
			} //*** end if-else ***
		
		} //*** end else-if ***
		else if ( settings.previewSizeMode == 0x3 )
		{
			//MATCH_PERCENTAGE
			// CameraLayout
			CameraLayout computePreviewSize_cameraLayout = (CameraLayout) (((Activity) context).findViewById( settings.layoutId ));
			
			if ( computePreviewSize_cameraLayout == null )
			{
				returnValue = null;
			
			} //*** end if ***
			else
			{
				// Example: a 1000x600 layout at sizePercent 50 gives a 500x300 target before any
				// swap.
				int computePreviewSize_percentWidth = (int) (computePreviewSize_cameraLayout.getLayoutWidth() * (settings.sizePercent / 100.0F));
				int computePreviewSize_percentHeight = (int) (computePreviewSize_cameraLayout.getLayoutHeight() * (settings.sizePercent / 100.0F));
				Size computePreviewSize_screenSize = new Size( computePreviewSize_percentWidth, computePreviewSize_percentHeight );
				
				if ( isRotated90() )
				{
					computePreviewSize_screenSize.swapDimensions();
				
				} //*** end if ***
				
				returnValue = LayoutUtils.findBestSize( previewSizes, computePreviewSize_screenSize, settings.allowSmaller );
			
			} //*** end if-else ***
		
		} //*** end else-if ***
		
		return returnValue;
	
	} //*** end computePreviewSize() ***
	
	
	
	
	
	
	//Activates the onPreviewFrame() callback.
	
	private void startPreviewCallbacks()
	{
		// Stopping first resets the frame counter and drops any earlier listener, so a restart
		// never counts from a stale value.
		stopPreviewCallbacks();
		
		if ( camera != null && settings.previewCallbackEnabled == true )
		{
			// An interval of 0 means no frames are wanted, so no listener is installed.
			if ( settings.previewFrameInterval != 0 )
			{
				camera.setPreviewCallback( new PreviewFrameListener( this ) );
			
			} //*** end if ***
		
		} //*** end if ***
	
	} //*** end startPreviewCallbacks() ***
	
	
	
	
	
	
	//Deactivates the onPreviewFrame() callback.
	
	private void stopPreviewCallbacks()
	{
		previewFrameCount = 0;
		
		// The listener is cleared only when callbacks are enabled, the only case in which one is
		// installed.
		if ( camera != null && settings.previewCallbackEnabled == true )
		{
			camera.setPreviewCallback( null );
		
		} //*** end if ***
	
	} //*** end stopPreviewCallbacks() ***
	
	
	
	
	
	
	//Calculates the camera display orientation for the current screen rotation.
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	
	private int computeDisplayRotation()
	{
		int returnValue = 0;
		
		// Returns 0 with no open camera.
		if ( camera != null )
		{
			// cameraIdAdjusted ends up as the facing: 1 for front, 0 for back.
			int cameraIdAdjusted = 0x0;
			//vertical orientation by default before API level 9.
			int orientation = Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO ? 0x5A : 0x0;
			
			// On the listed devices, camera 2 gets 270 degrees as a front camera and others get
			// 90; elsewhere the defaults stay.
			if ( !DeviceChecks.isLgP500() && !DeviceChecks.isHtcPyramid() && 
					!DeviceChecks.isSamsungGalaxyI5() && !DeviceChecks.isSamsungGalaxyS() )
			{
				cameraIdAdjusted = 0x0;
			
			} //*** end if ***
			else if ( cameraId == 0x2 )
			{
				//fixed orientations on these devices; camera 2 is treated as front-facing.
				cameraIdAdjusted = 0x1;
				orientation = 0x10E;
			
			} //*** end else-if ***
			else
			{
				cameraIdAdjusted = 0x0;
				orientation = 0x5A;
			
			} //*** end if-else ***
			
			if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO )
			{
				//API level 9 and above.
				//Camera.CameraInfo
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				// From API 9 the reported orientation and facing replace the defaults above;
				// cameraId is 1-based, hence the minus one.
				Camera.getCameraInfo( cameraId - 0x1, cameraInfo );
				orientation = cameraInfo.orientation;
				cameraIdAdjusted = cameraInfo.facing;
			
			} //*** end if ***
			
			int deviceRotation = 0x0;
			// A rotation other than the four Surface constants leaves deviceRotation at 0.
			int screenRotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
			switch ( screenRotation )
			{
			
			case Surface.ROTATION_0:
				
				deviceRotation = 0;
				
				break;
			
			case Surface.ROTATION_90:
				
				deviceRotation = 90;
				
				break;
			
			case Surface.ROTATION_180:
				
				deviceRotation = 180;
				
				break;
			
			case Surface.ROTATION_270:
				
				deviceRotation = 270;
				
				break;
			
			} //*** end switch ***
			
			// Before API 9 the back-camera formula is always used. Back example: orientation 90
			// gives 90 at rotation 0 and 0 at rotation 90.
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD )
			{
				// Front example: orientation 270 at rotation 90 gives (270+90)%360 = 0, then
				// (360-0)%360 = 0; at rotation 0 it gives 90.
				if ( cameraIdAdjusted == 1 )
				{
					// compensate the mirror.
					returnValue = (360 - (orientation + deviceRotation) % 360) % 360;
				
				} //*** end if ***
				else
				{
					// back-facing.
					returnValue = (orientation - deviceRotation + 360) % 360;
				
				} //*** end if-else ***
			
			} //*** end if ***
			else
			{
				// back-facing.
				returnValue = (orientation - deviceRotation + 360) % 360;
			
			} //*** end if-else ***
		
		} //*** end if ***
		
		return returnValue;
	
	} //*** end computeDisplayRotation() ***
	
	
	
	
	
	
	//Sets the exposure compensation value.
	
	public float setExposureCompensation( float exposureCompensation_ )
	{
		// Takes and returns compensation in EV; returns 0 when unsupported or no camera is open.
		float returnValue = 0.0F;
		
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && camera != null )
		{
			//Camera.Parameters
			Camera.Parameters cameraParams = camera.getParameters();
			
			if ( cameraParams != null )
			{
				//only when exposure compensation is supported.
				if ( exposureStep != 0.0F && (minExposureComp != 0 || maxExposureComp != 0) )
				{
					// Example: step 0.5 and a request of 1.3 give round(2.6) = 3; with max 2 it
					// clamps to 2 and returns 1.0.
					int exposure = Math.round( exposureCompensation_ / exposureStep );
					
					if ( exposure > maxExposureComp )
					{
						exposure = maxExposureComp;
					
					} //*** end if ***
					
					if ( exposure < minExposureComp )
					{
						exposure = minExposureComp;
					
					} //*** end if ***
					
					cameraParams.setExposureCompensation( exposure );
					// Applied only while previewing, cancelling auto-focus first.
					applyParameters( cameraParams, true, true );
					returnValue = exposure * exposureStep;
				
				} //*** end if ***
			
			} //*** end if ***
		
		} //*** end if ***
		
		return returnValue;
	
	} //*** end setExposureCompensation() ***
	
	
	
	
	
	
	//Changes the preview size.
	
	public synchronized Size setPreviewSize( Size size_ )
	{
		Size returnValue = null;
		
		// Returns null without change for a null size, no camera, a running preview, or a size not
		// in previewSizes; sizes change only while stopped.
		if ( size_ == null )
		{
			returnValue = null;
		
		} //*** end if ***
		else if ( camera == null )
		{
			returnValue = null;
		
		} //*** end else-if ***
		else if ( previewing == true )
		{
			returnValue = null;
		
		} //*** end else-if ***
		else if ( previewSizes == null )
		{
			returnValue = null;
		
		} //*** end else-if ***
		else
		{
			// verify if this size is available (acquired by readPreviewSizes()).
			boolean isSupported = false;
			
			for ( Size size : previewSizes )
			{
				if ( size.equals( size_ ) == true )
				{
					isSupported = true;
					break;
				
				} //*** end if ***
			
			} //*** end for ***
			
			if ( isSupported == false )
			{
				returnValue = null;
			
			} //*** end if ***
			else
			{
				// get current camera parameters
				// Camera.Parameters
				Camera.Parameters parameters = camera.getParameters();
	
				if ( parameters == null )
				{
					returnValue = null;
				
				} //*** end if ***
				else
				{
					parameters.setPreviewSize( size_.width, size_.height );
					// Applied even when not previewing, which is the only state this method
					// accepts.
					applyParameters( parameters, false, false );
					returnValue = new Size( size_.width, size_.height );
				
				} //*** end if-else ***
			
			} //*** end if-else ***
			
		} //*** end if-else ***
		
		return returnValue;
	
	} //*** end setPreviewSize() ***
	
	
	
	
	
	
	// Closes the camera.
	
	public synchronized void release()
	{
		// Auto-focus is cancelled before the preview stops, because cancelAutoFocus only acts
		// while previewing.
		cancelAutoFocus();
		stopPreview();
		resetState();
		showMessage( null );
		
		// The handle is released last and the id reset to 0, so a later openCamera starts from a
		// closed state.
		if ( camera != null )
			camera.release();
		
		cameraId = 0;
		camera = null;
	
	} //*** end release() ***
	
	
	
	
	
	
	//Opens the camera specified by index.
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	
	public synchronized boolean openCamera( int cameraId_ )
	{
		boolean returnValue = true;
		int cameraCount = getCameraCount( context );
		
		// cameraId_ is 1-based, from 1 to getCameraCount. A failure here leaves any already open
		// camera untouched.
		if ( cameraCount == 0 )
		{
			returnValue = false;
			showMessage( "No camera was detected on this device." );
		
		} //*** end if ***
		else if ( cameraId_ < 1 || cameraId_ > cameraCount )
		{
			returnValue = false;
			showMessage( "Oops, unrecognized camera was selected." );
		
		} //*** end else-if
		else
		{
			try
			{
				// Any open camera is released first, so reopening never holds two handles.
				release();
				
				// Before API 9 only the default camera can be opened, and the id is ignored.
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD )
				{
					//API level 9 and above.
					camera = Camera.open( cameraId_ - 0x1 );
				
				} //*** end if ***
				else
				{
					//before API level 9.
					camera = Camera.open();
				
				} //*** end if-else ***
				
				// A null result is reported like a busy camera. readCapabilities then runs either
				// way, and with no camera it zeroes the capabilities.
				if ( camera != null )
				{
					showMessage( null );
					this.cameraId = cameraId_;
				
				} //*** end if ***
				else
				{
					returnValue = false;
					showMessage( "Oops, the camera is not available. " +
									"Probably, the camera is already used by another application." );
					this.cameraId = 0;
				
				} //*** end if-else ***
				
				//populate flash mode, focus mode, WB mode, etc.
				readCapabilities();
			
			} //*** end try ***
			catch ( Exception error )
			{
				// Cleanup failures are swallowed so the method still returns false.
				try
				{
					release();
					
					showMessage( "Oops, the camera is not available. " +
									"Probably, the camera is already used by another application." );
				
				} //*** end try ***
				catch ( Exception error2 )
				{
					// ignore
				
				} //*** end catch ***
				
				returnValue = false;
			
			} //*** end catch ***
		
		} //*** end if-else ***
		
		return returnValue;
	
	} //*** end openCamera() ***
	
	
	
	
	
	
	//Changes flash mode.
	public synchronized boolean setFlashMode( int flashMode_, boolean cancelAutoFocus_ )
	{
		boolean returnValue = false;
		
		// Only while previewing and for a listed mode. Bit 0x1 passes the check but maps to no
		// mode, so it returns false.
		if ( previewing == true && isFlashModeSupported( flashMode_ ) == true )
		{
			//Camera.Parameters
			Camera.Parameters parameters = camera.getParameters();

			if (parameters != null)
			{
				if ( flashMode_ == 0x8 )
				{
					//FLASH_AUTO
					parameters.setFlashMode("auto");
				
				} //*** end if ***
				else if ( flashMode_ == 0x2 )
				{
					//FLASH_OFF
					parameters.setFlashMode("off");
				
				} //*** end else-if ***
				else if ( flashMode_ == 0x4 )
				{
					//FLASH_ON
					parameters.setFlashMode("on");
				
				} //*** end else-if ***
				else if ( flashMode_ == 0x10 )
				{
					//FLASH_RED_EYE
					parameters.setFlashMode("red-eye");
				
				} //*** end else-if ***
				else if ( flashMode_ == 0x20 )
				{
					//FLASH_TORCH
					parameters.setFlashMode("torch");
				
				} //*** end else-if ***
				else
				{
					return returnValue;
				
				} //*** end if-else ***
					
				// applyParameters checks previewing again; cancelAutoFocus_ lets callers leave a
				// running focus alone.
				returnValue = applyParameters(parameters, true, cancelAutoFocus_);
			
			} //*** end if ***
		
		} //*** end if ***
		
		return returnValue;
	
	} //*** end setFlashMode() ***
	
	
	
	
	
	
	//Moves and resizes the preview surface.
	
	public synchronized boolean setPreviewRect( ExtendedSize extendedSize_, boolean useFit_ )
	{
		boolean returnValue = false;
		
		// A zero width or height changes nothing.
		if ( previewHolder.surfaceView != null && extendedSize_ != null )
		{
			if ( extendedSize_.width != 0 && extendedSize_.height != 0 )
			{
				int setPreviewRect_x = extendedSize_.x;
				int setPreviewRect_y = extendedSize_.y;
				int setPreviewRect_w = extendedSize_.width;
				int setPreviewRect_h = extendedSize_.height;
				
				// Clamp example: layout 1080x1920 with x=-10, y=0, w=1200, h=1920 becomes x=0,
				// y=0, w=1080, h=1920.
				if ( useFit_ == true )
				{
					// clamp the rectangle into the camera layout.
					// CameraLayout
					CameraLayout cameraLayout = (CameraLayout) (
							((Activity) context).findViewById( settings.layoutId ));
					
					// With no layout found, the rectangle is used unclamped.
					if ( cameraLayout != null )
					{
						// check if the extended size fits within camera layout
						int layoutWidth = cameraLayout.getLayoutWidth();
						int layoutHeight = cameraLayout.getLayoutHeight();
						
						if ( setPreviewRect_x < 0 )
						{
							setPreviewRect_x = 0;
						
						} //*** end if ***
						
						if ( setPreviewRect_y < 0 )
						{
							setPreviewRect_y = 0;
						
						} //*** end if ***
						
						if ( setPreviewRect_x > layoutWidth - 1 )
						{
							setPreviewRect_x = layoutWidth - 1;
						
						} //*** end if ***
						
						if ( setPreviewRect_y > layoutHeight - 1 )
						{
							setPreviewRect_y = layoutHeight - 1;
						
						} //*** end if ***
						
						if ( setPreviewRect_w > layoutWidth - setPreviewRect_x )
						{
							setPreviewRect_w = layoutWidth - setPreviewRect_x;
						
						} //*** end if ***
						
						if ( setPreviewRect_h > layoutHeight - setPreviewRect_y )
						{
							setPreviewRect_h = layoutHeight - setPreviewRect_y;
						
						} //*** end if ***
					
					} //*** end if ***
				
				} //*** end if ***
				
				// apply only when the surface rect has changed.
				ExtendedSize previewRect = getPreviewRect();
				
				// Params are replaced only when the rectangle differs, avoiding a relayout; an
				// unchanged rect returns false.
				if ( previewRect == null || previewRect.equals( new ExtendedSize( setPreviewRect_x, 
						setPreviewRect_y, setPreviewRect_w, setPreviewRect_h ) ) == false )
				{
					// LayoutParams
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( setPreviewRect_w,  //width
																							setPreviewRect_h,  //height
																							Gravity.TOP | Gravity.LEFT  ); //top and left
					// Margins from the top-left corner position the surface inside the
					// FrameLayout.
					layoutParams.setMargins( setPreviewRect_x, setPreviewRect_y, 0x0, 0x0 );
					previewHolder.surfaceView.setLayoutParams( layoutParams );
					returnValue = true;
				
				} //*** end if ***
				
			} //*** end if ***
			
		} //*** end if ***
		
		return returnValue;
	
	} //*** end setPreviewRect() ***
	
	
	
	
	
	
	// Obtains the current flash mode.
	public synchronized int getFlashMode()
	{
		// Returns 0 with no camera or no mode set, -1 for an unmapped mode, otherwise the bit used
		// by readFlashModes.
		int returnValue = 0;
		
		if ( camera != null )
		{
			//Camera.Parameters
			Camera.Parameters parameters = camera.getParameters();

			if ( parameters != null )
			{
				String flashModeString = parameters.getFlashMode();
				
				if ( flashModeString == null || flashModeString.length() == 0 )
				{
					returnValue = 0;
				
				} //*** end if ***
				else if ( flashModeString.equals( "auto" ) )
				{
					returnValue = 0x8;
				
				} //*** end else-if ***
				else if ( flashModeString.equals( "off" ) )
				{
					returnValue = 0x2;
				
				} //*** end else-if ***
				else if ( flashModeString.equals( "on" ) )
				{
					returnValue = 0x4;
				
				} //*** end else-if ***
				else if ( flashModeString.equals( "red-eye" ) )
				{
					returnValue = 0x10;
				
				} //*** end else-if ***
				else if ( flashModeString.equals( "torch" ) )
				{
					returnValue = 0x20;
				
				} //*** end else-if ***
				else
				{
					returnValue = -0x1;
				
				} //*** end if-else ***
			
			} //*** end if ***
		
		} //*** end if ***
		
		return returnValue;
	
	} //*** end getFlashMode() ***
	
	
	
	
	
	
	// Checks whether a flash mode is supported.
	public boolean isFlashModeSupported( int flashMode_ )
	{
		boolean returnValue;
		
		// Reads the mask cached at openCamera, not the live parameters.
		if ( this.camera == null )
		{
			returnValue = false;
		
		} //*** end if ***
		else if ( flashMode_ == -0x1 )
		{
			// -1 has every bit set and would match any non-empty mask, so it is rejected here.
			returnValue = false;
		
		} //*** end else-if ***
		else
		{
			// Any shared bit counts, so a mask of several modes is true if one is supported.
			returnValue = (flashModes & flashMode_) > 0 ? true : false;
		
		} //*** end if-else ***
		
		return returnValue;
	
	} //*** end isFlashModeSupported() ***
	
	
	
	
	
	
	//returns the current preview size.
	public synchronized Size getPreviewSize()
	{
		Size returnValue = null;
		
		// Reads the live parameters on each call; null with no open camera.
		if ( this.camera != null )
		{
			//Camera.Parameters
			Camera.Parameters parameters = this.camera.getParameters();

			if ( parameters != null )
			{
				//Camera.Size
				Camera.Size size = parameters.getPreviewSize();
				
				if ( size != null )
				{
					returnValue = new Size( size.width, size.height );
				
				} //*** end if ***
			
			} //*** end if
		
		} //*** end if ***
		
		return returnValue;
	
	} //*** end getPreviewSize() ***
	
	
	
	
	
	
	//Checks whether a focusing mode is supported.
	
	public boolean isFocusModeSupported( int focusMode )
	{
		boolean returnValue = false;
		
		if ( this.camera == null )
		{
			returnValue = false;
		
		} //*** end if ***
		else if ( focusMode == -0x1 )
		{
			returnValue = false;
		
		} //*** end else-if ***
		else
		{
			returnValue = (this.focusModes & focusMode) > 0 ? true : false;
		
		} //*** end if-else ***
		
		return returnValue;
	
	} //*** end isFocusModeSupported() ***
	
	
	
	
	
	
	//obtains the preview size specified by index.
	public synchronized Size getPreviewSizeAt( int index )
	{
		Size returnValue = null;
		
		// index is 1-based, matching sizePercent in previewSizeMode 1; index 1 reads element 0,
		// and out of range returns null.
		if ( this.camera != null && this.previewSizes != null &&
				index >= 1 && index <= this.previewSizes.size() )
		{
			Size size = this.previewSizes.get( index - 0x1 );
			returnValue = new Size( size.width, size.height );
		
		} //*** end if ***
		
		return returnValue;
	
	} //*** end getPreviewSizeAt() ***
	
	
	
	
	// Cancels auto-focusing.
	public synchronized void cancelAutoFocus()
	{
		// Acts only while previewing and when any focus mode is listed; otherwise it just clears
		// the flag.
		if ( this.camera != null && this.previewing == true && this.isFocusModeSupported( 0x1 ) == true )
		{
			camera.cancelAutoFocus();
			
			//retry once while auto-focusing is still in progress.
			if ( this.autoFocusing == true )
			{
				// The 150 ms wait holds this object's lock, so other synchronized calls wait too.
				try
				{
					Thread.sleep( 150L );
				
				} //*** end try ***
	            catch ( InterruptedException error )
	            {
	            	error.printStackTrace();
	            
	            } //*** end catch ***
				
				camera.cancelAutoFocus();
			
			} //*** end if ***
			
			this.autoFocusing = false;
			
			// callbacks must be set; release is reported only when a cancel was issued.
			this.settings.callbacks.release();
		
		} //*** end if ***
		else
		{
			this.autoFocusing = false;
		
		} //*** end if-else ***
	
	} //*** end cancelAutoFocus() ***
	
	
	
	
	
	
	//Creates the preview surface and optional views inside the camera layout.
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	
	public synchronized void setupViews()
	{
		//Activity
		Activity activity = (Activity) this.context;
		
		//CameraLayout
		CameraLayout layout = (CameraLayout) activity.findViewById( settings.layoutId );
		
		// destroy views before re-creation.
		layout.removeAllViews();
		// The CameraLayout must exist to reach this line. Size changes go to the callbacks only
		// while previewing.
		layout.setSizeListener( new ViewSizeListener( this ) );
		
		//prepare surface.
		this.previewHolder = new PreviewSurface( this, this.context, layout );
		
		// prepare a clickable overlay view.
		if ( this.settings.showFocusOverlay )
		{
			// The overlay is added before the status view, so the status text draws above it.
			this.focusOverlay = new PreviewOverlay( this, this.context );
			this.focusOverlay.setBackgroundColor( Color.TRANSPARENT );
			layout.addView( this.focusOverlay );
			this.focusOverlay.setOnClickListener( new OverlayClickListener( this ) );
		
		} //*** end if ***
		
		// notify the views to the callbacks (optional).
		if ( this.settings.notifyLayout )
		{
			this.settings.callbacks.attachLayout( layout );
		
		} //*** end if ***
		
		// prepare status message.
		if ( this.settings.showMessages )
		{
			this.statusView = new TextView( context );
			this.statusView.setLayoutParams( new FrameLayout.LayoutParams( 
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL ) );
			
			this.statusView.setGravity( Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL );
			this.statusView.setPadding( 0x14, 0x14, 0x14, 0x14 );
			// The default text color of 0 is fully transparent.
			this.statusView.setTextColor( this.settings.messageTextColor );

			if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN )
			{
				// setBackground needs API 16.
				this.statusView.setBackgroundDrawable( 
						this.context.getResources().getDrawable( this.settings.messageBackgroundId ) );
			
			} //*** end if ***
			else
			{
				this.statusView.setBackground(
						this.context.getResources().getDrawable( this.settings.messageBackgroundId ) );
			
			} //*** end else-if ***
			
			this.statusView.setTextSize( 18.0F );
			this.statusView.setText( "" );
			this.statusView.setVisibility( View.INVISIBLE );
			this.statusView.setEnabled( false );
			layout.addView( this.statusView );
		
		} //*** end if ***
		else
		{
			// With messages off the view is null and showMessage does nothing.
			this.statusView = null;
		
		} //*** end if-else ***
	
	} //*** end setupViews() ***
	
	
	
	
	
	
	//Change Focus mode.
	
	@SuppressLint("InlinedApi")
	
	public synchronized boolean setFocusMode( int focusMode )
	{
		boolean returnValue = false;
		
		// Same rules as setFlashMode; 0x1 or a mode above the running API level returns false.
		if ( this.previewing == true && this.isFocusModeSupported( focusMode ) == true )
		{
			//Camera.Parameters
			Camera.Parameters parameters = this.camera.getParameters();
			
			if ( parameters != null )
			{
				if ( focusMode == 0x2 )
				{
					//FOCUS_AUTO
					parameters.setFocusMode( "auto" );
				
				} //*** end if ***
				else if ( focusMode == 0x4 )
				{
					//FOCUS_INFINITY
					parameters.setFocusMode( "infinity" );
				
				} //*** end else-if ***
				else if ( focusMode == 0x8 )
				{
					//FOCUS_MACRO
					parameters.setFocusMode( "macro" );
				
				} //*** end else-if ***
				else if ( focusMode == 0x10 )
				{
					//FOCUS_FIXED
					parameters.setFocusMode( "fixed" );
				
				} //*** end else-if ***
				else if ( focusMode == 0x20 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO )
				{
					//FOCUS_EDOF (supported in API v8)
					parameters.setFocusMode( "edof" );
				
				} //*** end else-if ***
				else if ( focusMode == 0x40 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD )
				{
					//FOCUS_CONTINUOUS_VIDEO
					parameters.setFocusMode( "continuous-video" );
				
				} //*** end else-if ***
				else if ( focusMode == 0x80 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
				{
					//FOCUS_CONTINUOUS_PICTURE
					parameters.setFocusMode( "continuous-picture" );
					
				} //*** end else-if ***
				else
				{
					return returnValue;
				
				} //*** end if-else ***
				
				// Focus changes always cancel a running auto-focus first.
				returnValue = this.applyParameters( parameters, true, true );
			
			} //*** end if ***
		
		} //*** end if ***
		
		return returnValue;
	
	} //*** end setFocusMode() ***
	
	
	
	
	
	
	// Turn on the preview screen.
	
	public synchronized void startPreview()
	{
		// startingPreview blocks a nested call on the same thread, which the reentrant lock would
		// let through.
		if ( this.startingPreview == false )
		{
			this.startingPreview = true;
			
			// Nothing happens while previewing, with no camera, or before the surface is ready;
			// each path clears startingPreview.
			if ( this.previewing == true )
			{
				this.startingPreview = false;
			
			} //*** end if ***
			else if ( this.camera == null )
			{
				this.startingPreview = false;
			
			} //*** end else-if ***
			else if ( this.previewHolder.surfaceReady == false )
			{
				this.startingPreview = false;
			
			} //*** end else-if ***
			else if ( this.previewHolder.holder == null )
			{
				this.startingPreview = false;
			
			} //*** end else-if ***
			else
			{
				try
				{
					if ( this.settings.autoOrient )
					{
						// A rotation of 0 is applied too, so an orientation set earlier does not stay.
						int displayRotation = this.computeDisplayRotation(); 
						
						this.camera.setDisplayOrientation( displayRotation );
					
					} //*** end if ***
					
					//start previewing.
					this.camera.setPreviewDisplay( this.previewHolder.holder );
					
					//adjust preview size to the screen size.
					this.setPreviewSize( this.computePreviewSize() );
					
					//remember the preview size used for frames.
					this.previewSize = this.getPreviewSize();
					
					// The size is set and read back before starting, because setPreviewSize
					// refuses while previewing and frames must carry the size in use.
					this.camera.startPreview();
					// Flags change only after startPreview returns; if it throws, the catch leaves
					// both false.
					this.previewing = true;
					this.startingPreview = false;
					
					//notify the callbacks of the preview surface.
					this.settings.callbacks.attachSurface( this.previewHolder.holder );
					
					//setup callback for obtaining preview frames.
					this.startPreviewCallbacks();
				
				} //*** end try ***
				catch ( Exception error )
				{
					this.showMessage( "Oops, unrecognized error occured. Sorry ):" );
					error.printStackTrace();
					
					this.previewing = false;
					this.startingPreview = false;
				
				} //*** end catch ***
			
			} //*** end if-else ***
		
		} //*** end if ***
		
	} //*** end startPreview() ***
	
	
	
	
	
	
	// Turn off the preview screen.
	
	public synchronized void stopPreview()
	{
		if ( this.camera != null )
		{
			// Frame callbacks are removed first and the display is detached last.
			try
			{
				//delete callback for retrieving preview data.
				this.stopPreviewCallbacks();
				
				if ( this.previewing == true )
				{
					this.camera.stopPreview();
					this.previewing = false;
					this.settings.callbacks.stop();
				
				} //*** end if ***
				
				this.previewSize = null;
				this.camera.setPreviewDisplay( null );
			
			} //*** end try ***
			catch ( Exception error )
			{
				error.printStackTrace();
			
			} //*** end catch ***
		
		} //*** end if ***
		
		// Reset outside the try so the state is cleared even when the camera throws.
		this.previewSize = null;
		this.previewing = false;
		this.startingPreview = false;
	
	} //*** end stopPreview() ***
	
	
	
	
	//returns true when the preview screen is shown.
	public boolean isPreviewing()
	{
		return this.previewing;
	
	} //*** end isPreviewing() ***
	
	
	
	
	
	
	//Returns the current rectangle of the preview surface.
	public synchronized ExtendedSize getPreviewRect()
	{
		ExtendedSize returnValue = new ExtendedSize( 0, 0, 0, 0 );
		
		// Returns null with no surface or no layout params.
		if ( this.previewHolder.surfaceView == null )
		{
			returnValue = null;
		
		} //*** end if ***
		else
		{
			//LayoutParams
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.previewHolder.surfaceView.getLayoutParams();
			
			if ( layoutParams == null )
			{
				returnValue = null;
			
			} //*** end if ***
			else
			{
				returnValue.width = layoutParams.width;
				returnValue.height = layoutParams.height;
				returnValue.x = layoutParams.leftMargin;
				returnValue.y = layoutParams.topMargin;
				//CameraLayout
				CameraLayout cameraLayout = (CameraLayout) (
						((Activity) this.context).findViewById( this.settings.layoutId ));
				
				if ( cameraLayout != null )
				{
					int layoutWidth = cameraLayout.getLayoutWidth();
					int layoutHeight = cameraLayout.getLayoutHeight();
					
					// MATCH_PARENT is replaced by the layout size so setPreviewRect compares real
					// pixels.
					if ( returnValue.width == FrameLayout.LayoutParams.MATCH_PARENT )
					{
						returnValue.width = layoutWidth;
					
					} //*** end if ***
					
					if ( returnValue.height == FrameLayout.LayoutParams.MATCH_PARENT )
					{
						returnValue.height = layoutHeight;
					
					} //*** end if ***
				
				} //*** end if ***
			
			} //*** end if-else ***
		
		} //*** end if-else ***
		
		return returnValue;
	
	} //*** end getPreviewRect() ***
	
	
	
	
	

	/** Returns the computed preview size, or the current one if none is computed. */
	
	public synchronized Size getCaptureSize()
	{
        Size returnValue = this.computePreviewSize();
        
        // Falls back to the live preview size, which is null with no camera.
        if ( returnValue == null )
        {
        	returnValue = this.getPreviewSize();
        
        } //*** end if ***

        return returnValue;
	
	} //*** end getCaptureSize() ***
	
	
	
	
	
	
	/** Returns true when the camera display orientation is 90 or 270 degrees. */
	public synchronized boolean isRotated90()
	{
		boolean returnValue = false;
		int rotation = this.computeDisplayRotation();
		// Example: 270 gives 3 % 2 = 1, so true; 180 gives 2 % 2 = 0, so false.
		int getDisplayRotation = rotation / 90 % 2 > 0 ? 90 : 0;
		
		if ( getDisplayRotation == 0 || getDisplayRotation == 180 )
		{
			returnValue = false;
		
		} //*** end if ***
		else
		{
			returnValue = true;
		
		} //*** end if-else ***
		
		return returnValue;
	
	} //*** end isRotated90() ***

}
