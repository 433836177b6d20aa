/*
 * Turns the platform SeekBar upright with 0 at the bottom. It swaps width and height when sizing
 * and measuring, and rotates the canvas before the base draw. It also turns the touch y position
 * into progress itself. The change listener is also kept in a field, because onTouchEvent replaces
 * the base touch handling and must send the start and stop tracking calls on its own. Progress
 * changes still reach the listener through the base class.
 */
package com.torrelix.libviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar turned upright: 0 is at the bottom. The bar is laid out and drawn with width and
 * height swapped, and touches map the y position to the progress.
 */
public class VerticalSeekBar extends SeekBar {

    /**
     * Copy of the listener passed to setOnSeekBarChangeListener; null until one is set.
     */
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class gets the swapped size, so its track runs along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured as a horizontal bar with the specs swapped, then the result is swapped back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        // After rotating by -90 and translating by -height, a base point (x, y) lands at screen
        // (y, height - x), so base x 0 is the bottom edge.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    /**
     * The listener hears the change as from SeekBar; the thumb is then placed for the upright bar.
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Running onSizeChanged again with the current size makes the base class place the thumb
        // at the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null)
                    listener.onStartTrackingTouch(this);
                setPressed(true);
                // The top maps to max and the bottom to 0; with max 100 and height 400, a touch at
                // y 100 gives 100 - 25 = 75.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                break;

            case MotionEvent.ACTION_MOVE:
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                break;

            case MotionEvent.ACTION_UP:
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                setPressed(false);
                if (listener != null)
                    listener.onStopTrackingTouch(this);
                break;

            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null)
                    listener.onStopTrackingTouch(this);
                break;
        }
        // While enabled, every action is consumed, even the ones not handled above.
        return true;
    }
}
