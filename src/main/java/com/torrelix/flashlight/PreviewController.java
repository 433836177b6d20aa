/*
 * Wraps a camera controller that drives the flash and, in mode 1, a live night-vision overlay. The
 * constructor picks camera settings by mode: mode 0 uses a small fixed 140x140 top-left region
 * with no messages, and mode 1 uses an auto-oriented preview with messages, per-frame callbacks
 * and a NightVisionView. It then builds the controller around a PreviewCallback, sets up its views
 * and inserts the overlay into the camera layout. resetOverlay sizes the overlay's buffers and
 * placement to the current capture size. Flash changes reach the engine only while the public
 * enabled flag is true, and stop clears that flag before releasing the engine.
 */
package com.torrelix.flashlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.torrelix.flashlight.camera.AppState;
import com.torrelix.libcore.CameraController;
import com.torrelix.libcore.CameraHost;
import com.torrelix.libcore.CameraSettings;
import com.torrelix.libcore.ExtendedSize;
import com.torrelix.libcore.LayoutUtils;
import com.torrelix.libcore.Size;

public class PreviewController
{
	private Context			context;

	CameraController		engine;
	/**
	 * Stays null unless the mode is 1, which makes the filter, sensitivity and bitmap methods do
	 * nothing or return null.
	 */
	NightVisionView			overlay;
	private CameraSettings	settings;
	public boolean			enabled		= false;

	int						mode		= 0;
	/**
	 * Candidates that findSupportedFocusMode probes in a rotating order, wrapping around the end
	 * of the array.
	 */
	private int[]			focusModes	= new int[] { AppState.FOCUS_MODE_FIXED, AppState.FOCUS_MODE_INFINITE };

	public PreviewController(Context context, int setMode)
	{
		this.context = context;
		this.settings = new CameraSettings();
		this.mode = setMode;

		// Any mode other than 0 or 1 keeps the CameraSettings defaults and gets only the callbacks
		// assigned below.
		if (mode == 0)
		{
			this.settings.layoutId = R.id.camera_layout;
			this.settings.showMessages = false;
			this.settings.autoOrient = false;
			this.settings.sizeMode = 3;
			this.settings.gravity = Gravity.TOP | Gravity.LEFT;
			this.settings.fixedRegion = new ExtendedSize(0, 0, 140, 140);
			this.settings.previewSizeMode = 2;
			
			this.overlay = null;
		}
		if (mode == 1)
		{
			this.settings.layoutId = R.id.camera_layout;
			this.settings.showMessages = true;
			this.settings.messageBackgroundId = R.drawable.bg_status_message;
			this.settings.messageTextColor = Color.WHITE;
			this.settings.autoOrient = true;
			this.settings.sizeMode = 3;
			this.settings.gravity = Gravity.TOP | Gravity.LEFT;
			this.settings.fixedRegion = new ExtendedSize(0, 0, 140, 140);
			this.settings.previewSizeMode = 3;
			this.settings.allowSmaller = true;
			this.settings.sizePercent = 85;

			this.settings.previewCallbackEnabled = true;
			this.settings.previewFrameInterval = 1;
			
			this.overlay = new NightVisionView(context);
		}
		this.settings.callbacks = createCallback();
		this.engine = new CameraController(context, this.settings);
		this.engine.setupViews();
		// setupViews runs first. attachOverlay inserts at child index 1, so the camera layout must
		// already hold at least one child by then.
		this.attachOverlay();
	}

	private void attachOverlay()
	{
		if (this.mode != 0 && this.overlay != null)
		{
			FrameLayout cameraLayout = (FrameLayout) ((Activity) this.context).findViewById(R.id.camera_layout);
			if (cameraLayout != null)
			{
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				this.overlay.setLayoutParams(lp);
				// Index 1 draws the overlay after the first child and before any later ones.
				cameraLayout.addView(this.overlay, 1);
			}
		}
	}

	private CameraHost createCallback()
	{
		return new PreviewCallback(this);
	}

	/**
	 * Clears all of the overlay's buffers. It rebuilds them only when both a capture size and the
	 * camera layout exist; otherwise the overlay keeps null buffers and zero size. It dereferences
	 * overlay, so it is only usable in mode 1.
	 */
	final void resetOverlay()
	{
		this.overlay.outputBitmap = null;
		this.overlay.height = this.overlay.width = 0;
		this.overlay.srcRect = null;
		this.overlay.inputBytes = null;
		this.overlay.pixels = null;
		this.overlay.rotated = false;
		Size previewSize = this.engine.getCaptureSize();
		if (previewSize != null)
		{
			FrameLayout cameraLayout = (FrameLayout) ((Activity) this.context).findViewById(R.id.camera_layout);
			if (cameraLayout != null)
			{
				ExtendedSize size = new ExtendedSize(0, 0, previewSize.width, previewSize.height);
				if (this.engine.isRotated90())
				{
					// Turns the size into screen orientation. For example, a 640x480 capture on a
					// 90-degree rotation becomes 480 wide and 640 high, and overlay.rotated
					// records the swap.
					size.swapDimensions();
					this.overlay.rotated = true;
				}
				ExtendedSize newSize = LayoutUtils.cropToFill(size, new ExtendedSize(0, 0, cameraLayout.getWidth(), cameraLayout.getHeight()), Gravity.TOP | Gravity.LEFT);
				LayoutParams lp = new LayoutParams(newSize.width, newSize.height);
				// The position from cropToFill becomes the left and top offsets.
				lp.setMargins(newSize.x, newSize.y, 0, 0);

				this.overlay.setLayoutParams(lp);
				// The buffers hold two input bytes and one int per pixel, so a 640x480 capture
				// gives 614400 bytes and 307200 ints.
				this.overlay.inputBytes = new byte[size.height * size.width * 2];
				this.overlay.pixels = new int[size.height * size.width];
				// width, height and the bitmap keep the capture's own orientation, while srcRect
				// below uses the swapped size.
				this.overlay.width = previewSize.width;
				this.overlay.height = previewSize.height;

				// dstRect starts at the origin and has the same size as the overlay view itself.
				this.overlay.dstRect = new Rect(0, 0, newSize.width, newSize.height);
				this.overlay.srcRect = new Rect(0, 0, size.width, size.height);
				this.overlay.outputBitmap = Bitmap.createBitmap(previewSize.width, previewSize.height, Bitmap.Config.RGB_565);
			}
		}
	}

	/**
	 * Probes focusModes starting at (step + seed) mod 2 and returns the first supported one. It
	 * returns 0 if none is supported or no focus mode is listed (bit 1). With step 1 and seed 0 it
	 * tries infinity, then fixed. step + seed must not be negative.
	 */
	public int findSupportedFocusMode(int step, int seed)
	{
		int supportedMode = 0;
		if (this.engine.isFocusModeSupported(1))
		{
			for (int i = 0; i < this.focusModes.length; i++)
			{
				int index = (step + seed + i) % this.focusModes.length;
				if (this.engine.isFocusModeSupported(this.focusModes[index]))
				{
					return this.focusModes[index];
				}
			}
		}
		return supportedMode;
	}

	/**
	 * Starts the preview only when opening the camera succeeds. It leaves enabled unchanged.
	 */
	public boolean tryStart()
	{
		if (!this.engine.openCamera(1))
		{
			return false;
		}
		this.engine.startPreview();
		return true;
	}

	/**
	 * Passes false to the engine's setFlashMode; setFlashModeCancellingFocus passes true instead.
	 */
	public boolean setFlashMode(int mode)
	{
		if (this.enabled)
		{
			return this.engine.setFlashMode(mode, false);
		}
		return false;
	}

	public void stop()
	{
		// The flag is cleared before release so that later flash calls return false instead of
		// reaching a released engine.
		this.enabled = false;
		this.engine.release();
	}

	/**
	 * setFilter, setSensitivity and getBitmap share this object's lock, so they never run at the
	 * same time as each other.
	 */
	public synchronized void setFilter(int type, int index)
	{
		if (this.overlay != null)
		{
			this.overlay.setMode(type, index);
		}
	}

	/**
	 * Like setFlashMode, but a running auto-focus is cancelled first.
	 */
	public boolean setFlashModeCancellingFocus(int mode)
	{
		if (!this.enabled)
		{
			return false;
		}
		return this.engine.setFlashMode(mode, true);
	}

	public void restartPreview()
	{
		this.engine.stopPreview();
		this.engine.startPreview();
	}

	public synchronized void setSensitivity(int sensitivity)
	{
		if (this.overlay != null)
		{
			this.overlay.setSensitivity(sensitivity);
		}
	}

	public int getCameraCount()
	{
		// Counts cameras through a static call that does not use this instance's engine.
		return CameraController.getCameraCount(this.context);
	}

	public boolean isSupported()
	{
		// Requires a camera, a listed flash mode (bit 1), and the off and torch modes.
		if (getCameraCount() == 0 || !this.engine.isFlashModeSupported(1) || !this.engine.isFlashModeSupported(AppState.FLASH_MODE_OFF) || !this.engine.isFlashModeSupported(AppState.FLASH_MODE_TORCH))
		{
			return false;
		}
		return true;
	}

	public int getFlashMode()
	{
		return this.engine.getFlashMode();
	}

	public synchronized Bitmap getBitmap()
	{
		if (this.overlay == null)
		{
			return null;
		}
		return this.overlay.getBitmap();
	}
}
