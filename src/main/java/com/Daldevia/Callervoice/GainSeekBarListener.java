package com.Daldevia.Callervoice;

import android.widget.SeekBar;

/**
 * Tracks the gain slider and stores both the raw progress and a derived gain factor on the main
 * activity.
 */
class GainSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final VoiceChangerMain main;

	GainSeekBarListener(final VoiceChangerMain main) {
		this.main = main;
	}

	/**
	 * slider's contents changed - keep track what it is
	 */
	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress,
			final boolean fromUser) {
		main.gainProgress = progress;
		// scale the progress to a factor between 0 and 0.5
		main.themeGain = (main.gainProgress / 100.f) * 0.5f;
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
	}
}
