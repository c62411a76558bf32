package com.Daldevia.Callervoice;

import android.media.MediaPlayer;

// when audio playback has been completed - reset ui, change state variable
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final VoiceChangerMain main;

	PlaybackCompletionListener(final VoiceChangerMain main) {
		this.main = main;
	}

	@Override
	public void onCompletion(final MediaPlayer mp) {
		// stop playback
		main.stopPlayback();
		// change state
		main.playPending = !main.playPending;
	}
}
