package com.torrelix.libcore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/*
 * FrameLayout that remembers its last size and reports size changes to a listener.
 */

class CameraLayout extends FrameLayout {

	/**
	 * Optional; while null, size changes are only stored.
	 */
	private PreviewSizeListener	sizeListener;
	private int width = 0;
	private int height = 0;

	public CameraLayout (Context context) {
		super(context);
	}

	public CameraLayout (Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CameraLayout (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @return last known width, 0 if unknown
	 */
	public int getLayoutWidth() {
		return width;
	}

	/**
	 * Sets an SizeListener instance onto this Layout. It is sent size updates.
	 * 
	 * @param listener
	 *            Listener to register.
	 */
	public void setSizeListener (PreviewSizeListener listener) {
		sizeListener = listener;
	}

	/**
	 * @return last known height, 0 if unknown
	 */
	public int getLayoutHeight() {
		return height;
	}

	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		// The size is stored before the listener is told, so a listener that calls getLayoutWidth
		// or getLayoutHeight already sees the new values.
		width = w;
		height = h;
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeListener != null) {
			sizeListener.setDimensions(w, h);
		}
	}
}
