package com.Daldevia.Callervoice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen on/off receiver of the mouth chooser and the mouth screen: screen off stops the audio
 * as each activity does when another app comes to the front.
 */
class ScreenStateReceiver extends BroadcastReceiver {
	final Activity activity;

	ScreenStateReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			return;
		}
		// The activity's runtime type selects the shutdown steps; any other activity type gets
		// none.
		if (activity instanceof MouthChoiseAct) {
			((MouthChoiseAct) activity).stopRecording();
			((MouthChoiseAct) activity).interruptRecorderThread();
		} else if (activity instanceof MouthAct) {
			// The mouth screen stops recording, then playback, then its worker thread, and
			// finishes, so it never outlives a screen off.
			MouthAct mouth = (MouthAct) activity;
			mouth.stopRecording();
			mouth.stopPlayback();
			mouth.stopWorkerThread();
			mouth.finish();
		}
	}
}
