/*
 * Raises the thread to urgent audio priority, then runs main.recordLoop() on it until that method
 * returns.
 */
package com.Daldevia.Callervoice;

// recording thread
class PlaybackRunnable implements Runnable {
	final VoiceChangerMain main;

	PlaybackRunnable(final VoiceChangerMain main) {
		this.main = main;
	}

	@Override
	public void run() {
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		main.recordLoop();
	}
}
