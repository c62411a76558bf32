/*
 * Runs on the UI thread after an OutOfMemoryError during processing: it flips playPending back,
 * turns the speaker off and calls stopPlayback.
 */
package com.Daldevia.Callervoice;

class OutOfMemoryResetRunnable implements Runnable {
	final ProcessingRunnable owner;

	OutOfMemoryResetRunnable(final ProcessingRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() { // change state
		owner.owner.main.playPending = !owner.owner.main.playPending;
		owner.owner.main.audioManager.setSpeakerphoneOn(false);
		// clean up resources involved with audioTrack
		owner.owner.main.stopPlayback();
	}
}
