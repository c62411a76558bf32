/*
 * Stops recording from the dialog's stop button by clicking the record button, which takes its
 * stop branch, then moves on to playback, sharing or the PRO dialog.
 */
package com.Daldevia.Callervoice;

import android.view.View;

class StopRecordingListener implements View.OnClickListener {
	final RecordButtonListener owner;

	StopRecordingListener(final RecordButtonListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.main.recordButton.performClick();
		owner.main.lastSeekTime += owner.main.lastCheckTime;
		owner.main.lastSeekTime = 0L;
		// Remove timer runnable
		owner.main.uiHandler
				.removeCallbacks(owner.main.elapsedUpdater);
		owner.main.promptDialog.dismiss();
		// Without pendingUpdate, effect 0 goes to share and any other effect to play; with it, the
		// flag is cleared and the timeout prompt is shown.
		if (!VoiceChangerMain.pendingUpdate) {
			if (owner.main.effectIndex != 0) {
				owner.main.playButton.performClick();
			} else {
				owner.main.shareButton.performClick();
			}
		} else {
			VoiceChangerMain.pendingUpdate = false;
			owner.main.showProDialog(R.string.goToPRO,
					R.string.recTimeout_message);
		}
	}
}
