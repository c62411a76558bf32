package com.Daldevia.Callervoice;

import android.widget.SeekBar;

/** It runs when the value of the seek bar has changed, the argument "progress" is the new value */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Stores each new seek bar value in seekValue.
     */
    final VoiceChangerMain activity;

    SeekBarListener(VoiceChangerMain activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Stored for user and programmatic changes alike, since fromUser is ignored.
        activity.seekValue = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
