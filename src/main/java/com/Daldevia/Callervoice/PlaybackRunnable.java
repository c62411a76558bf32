package com.Daldevia.Callervoice;

// start playback thread
class PlaybackRunnable implements Runnable {
	final VoiceChangerMain main;

	PlaybackRunnable(final VoiceChangerMain main) {
		this.main = main;
	}

	@Override
	public void run() {
		// The flag is set before the priority change and the loop, so it is already true when
		// playback starts.
		main.isRecording = true;
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		main.recordLoop();
	}
}
