/*
 * Relays the sensitivity slider to the night vision activity: each progress change updates it
 * live, and releasing the thumb applies the final value.
 */
package com.torrelix.flashlight;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final NightVisionActivity  activity;

    SeekBarListener ( final NightVisionActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged ( final SeekBar seekBar, final int progress, final boolean fromUser ) {
        // Runs for programmatic changes too, since fromUser is not checked.
        activity.updateSensitivity ( progress );
    }

    @Override
    public void onStartTrackingTouch ( final SeekBar seekBar ) {
        // noop
    }

    @Override
    public void onStopTrackingTouch ( final SeekBar seekBar ) {
        activity.applySensitivity( seekBar.getProgress() );
    }
}
