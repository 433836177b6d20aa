/*
 * Creates a transparent surface view inside the given layout and registers itself for that view's
 * lifecycle callbacks. surfaceReady records whether a usable surface has been reported to the
 * host. When the surface is destroyed, the owner's preview is stopped.
 */
package com.torrelix.libcore;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Wrapper class for the surface view which is added to the camera layout and reports surface changes to the {@code CameraController}.
 */
class PreviewSurface implements SurfaceHolder.Callback {
	final CameraController owner;
	public SurfaceView surfaceView;
	public SurfaceHolder holder;
	public boolean surfaceReady;

	@SuppressWarnings("deprecation")
	PreviewSurface(CameraController controller, Context context, CameraLayout parent) {
		this.owner = controller;
		surfaceReady = false;

		surfaceView = new SurfaceView(context);
		parent.addView(surfaceView);

		holder = surfaceView.getHolder();
		// Platform versions before Honeycomb need the push-buffers surface type for camera
		// preview. Later versions set it automatically.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		holder.addCallback(this);
		surfaceView.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// A change is ignored if either dimension is zero or if applyLayoutForMode returns true.
		// Only otherwise is the surface marked ready and forwarded to the host.
		if (width != 0 && height != 0 && !owner.applyLayoutForMode()) {
			surfaceReady = true;
			owner.settings.callbacks.onSurfaceChanged(holder, format, width, height);
		}
	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		// do nothing
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
		// Once the surface is gone, the preview is stopped and the surface stays not ready until
		// the next surfaceChanged call with non-zero dimensions that the check above accepts.
		owner.stopPreview();
		surfaceReady = false;
	}
}
