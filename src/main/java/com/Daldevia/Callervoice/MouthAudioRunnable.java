/*
 * Runs the mouth activity's record or playback loop on an urgent-audio-priority thread.
 */
package com.Daldevia.Callervoice;

class MouthAudioRunnable implements Runnable {
	final MouthAct act;
	MouthAudioRunnable(final MouthAct act ) {
		this.act=act;
	}
	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		// Mode 0 records, mode 1 plays back, and any other mode returns at once.
		if (act.mode == 0) {
			act.recordLoop();

		} else   if (act.mode == 1) {
			act.playbackLoop();
		}
	}	
}
