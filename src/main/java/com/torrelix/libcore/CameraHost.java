package com.torrelix.libcore;

import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

/**
 * The controller's overlay calls draw, and the preview surface calls onSurfaceChanged once a
 * non-zero size arrives.
 */
public abstract class CameraHost {

	public abstract void start();

	public abstract void setSize(int x, int y);

	/**
	 * Draws onto the overlay canvas of the given size.
	 */
	public abstract void draw(Canvas canvas, int width, int height);

	public abstract void attachSurface(SurfaceHolder holder);

	/**
	 * Called when the preview surface changes format or size.
	 */
	public abstract void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);

	public abstract void attachLayout(FrameLayout layout);

	public abstract void setActive(boolean active);

	public abstract void processFrame(byte[] data, int width, int height);

	public abstract void stop();

	public abstract void release();
}
