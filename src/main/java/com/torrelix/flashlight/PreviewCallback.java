package com.torrelix.flashlight;

import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.torrelix.libcore.CameraHost;

/**
 * Joins the camera to its PreviewController: the preview starts once the surface has a size, the
 * controller is enabled while previewing, and in mode 1 each frame goes to the night-vision
 * overlay.
 */
class PreviewCallback extends CameraHost
{
	private final PreviewController	controller;

	PreviewCallback(PreviewController controller)
	{
		this.controller = controller;
	}

	@Override
	public void start()
	{
	}

	@Override
	public void setSize(int x, int y)
	{
	}

	@Override
	public void draw(Canvas canvas, int width, int height)
	{
	}

	@Override
	public void attachSurface(SurfaceHolder holder)
	{
		this.controller.enabled = true;
		if (this.controller.overlay != null)
		{
			this.controller.resetOverlay();
		}
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		this.controller.engine.startPreview();
	}

	@Override
	public void attachLayout(FrameLayout layout)
	{
	}

	@Override
	public void setActive(boolean active)
	{
	}

	/**
	 * Frames are copied only while the overlay's buffers are sized for this preview.
	 */
	@Override
	public void processFrame(byte[] data, int width, int height)
	{
		NightVisionView overlay = this.controller.overlay;
		if (overlay != null)
		{
			synchronized (overlay)
			{
				if (overlay.inputBytes == null || overlay.width != width || overlay.height != height)
				{
					return;
				}
				System.arraycopy(data, 0, overlay.inputBytes, 0, Math.min(data.length, overlay.inputBytes.length));
			}
			overlay.postInvalidate();
		}
	}

	@Override
	public void stop()
	{
		this.controller.enabled = false;
	}

	/**
	 * The focus lock's release, not the camera's: nothing to do.
	 */
	@Override
	public void release()
	{
	}
}
