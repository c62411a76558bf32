/*
 * Runs setPlayback for the current playPending value on a worker thread and closes the progress
 * dialog afterwards, including after an OutOfMemoryError.
 */
package com.Daldevia.Callervoice;

import android.app.ProgressDialog;
import android.widget.Toast;

class ProcessingRunnable implements Runnable {

	 final PlaybackButtonListener owner;
	private final ProgressDialog dialog;
	private final Toast toast;

	ProcessingRunnable(final PlaybackButtonListener owner,
			final ProgressDialog dialog, final Toast toast) {
		this.owner = owner;
		this.dialog = dialog;
		this.toast = toast;
	}

	@Override
	public void run() {
		try {
			owner.main.setPlayback(owner.main.playPending);
		} catch (final OutOfMemoryError e) {
			// process recording and handle errors
			dialog.dismiss();
			VoiceChangerMain.isPlaying = true;
			toast.show();
			owner.main.lastEffectIndex = 999;
			// The reset touches the speaker and playback state, so it is posted to the UI thread
			// instead of running here.
			owner.main.runOnUiThread(new OutOfMemoryResetRunnable(
					ProcessingRunnable.this));
		}
		dialog.dismiss();
	}
}
