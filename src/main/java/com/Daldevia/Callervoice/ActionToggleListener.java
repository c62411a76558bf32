/*
 * Button handler that calls disableRealTime in the free version and enableAction otherwise,
 * reading the static isFreeVersion flag on each click.
 */
package com.Daldevia.Callervoice;

import android.view.View;

class ActionToggleListener implements View.OnClickListener {
	final VoiceChangerMain main;

	ActionToggleListener(final VoiceChangerMain main) {
		this.main = main;
	}

	@Override
	public void onClick(final View v) {
		if (VoiceChangerMain.isFreeVersion) {
			main.disableRealTime();
		} else {
			main.enableAction();
		}
	}
}
