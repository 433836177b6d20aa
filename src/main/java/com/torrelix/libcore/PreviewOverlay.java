/*
 * A view drawn over the camera preview that hands its drawing to the owner's host callbacks,
 * passing along the size it last received in onSizeChanged.
 */
package com.torrelix.libcore;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

class PreviewOverlay extends View {
	final CameraController owner;
	private int width;
	private int height;

	public PreviewOverlay(CameraController owner, Context ctxt) {
		super(ctxt);
		this.owner = owner;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The host is called only when showFocusOverlay is set; otherwise the overlay stays empty.
		if (canvas != null && owner.settings.showFocusOverlay) {
			owner.settings.callbacks.draw(canvas, width, height);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// These stored values are what each draw passes to the host. Before the first size change,
		// both are zero.
		width = w;
		height = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
