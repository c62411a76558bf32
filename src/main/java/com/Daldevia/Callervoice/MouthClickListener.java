package com.Daldevia.Callervoice;

import android.view.View;

// opens the mouth chooser
class MouthClickListener implements View.OnClickListener {
	final VoiceChangerMain main;

	MouthClickListener(final VoiceChangerMain main) {
		this.main = main;
	}

	@Override
	public void onClick(final View v) {
		// The clicked view is ignored; openMouthActivity holds all the launching logic.
		main.openMouthActivity();
	}
}
