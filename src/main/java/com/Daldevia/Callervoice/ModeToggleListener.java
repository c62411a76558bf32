package com.Daldevia.Callervoice;

import android.view.View;

/**
 * Enables/ disables real time mode
 */
class ModeToggleListener implements View.OnClickListener {

	final VoiceChangerMain main;

	ModeToggleListener(final VoiceChangerMain main) {
		this.main = main;
	}

	/**
	 * A locked feature opens the pro dialog instead of switching real-time mode.
	 */
	@Override
	public void onClick(final View v) {
		if (VoiceChangerMain.isFreeVersion) {
			main.showProDialog();
		} else {
			// toggles enable/disable real time mode
			main.enableRealTime();
		}
	}
}
