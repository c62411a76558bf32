package com.Daldevia.Callervoice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// switches the active toggles off when the screen turns off
class ScreenReceiver extends BroadcastReceiver {
	final VoiceChangerMain main;

	ScreenReceiver(final VoiceChangerMain main) {
		this.main = main;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Other broadcasts, screen on among them, are ignored; only screen off resets the toggles.
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			main.resetToggles();
		}
	}
}
