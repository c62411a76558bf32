package com.Daldevia.Callervoice;

import android.view.View;

// opens the soundboard
class SoundboardClickListener implements View.OnClickListener {
	final VoiceChangerMain main;

	SoundboardClickListener(final VoiceChangerMain main) {
		this.main = main;
	}

	@Override
	public void onClick(final View v) {
		// The clicked view is ignored; openThemeActivity does all the work.
		main.openThemeActivity();
	}
}
