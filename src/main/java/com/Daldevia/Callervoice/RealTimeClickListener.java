package com.Daldevia.Callervoice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.Toast;

/**
 * Live processing button handler
 */
class RealTimeClickListener implements View.OnClickListener {
	final VoiceChangerMain main;

	RealTimeClickListener(final VoiceChangerMain main) {
		this.main = main;
	}

	/**
	 * Toggles live processing: the first click sets up audio and starts the loop thread, the next
	 * click stops it and restores the buttons.
	 */
	@Override
	public void onClick(final View v) {
		// The sample rate is reset to the default on every click, before any buffer sizes are
		// derived from it.
		VoiceChangerMain.sampleRate = VoiceChangerMain.selectedSampleRate;
		// In the free version the audio objects, the flag and the buttons stay as they were; only
		// the pro dialog appears.
		if (!VoiceChangerMain.isFreeVersion) {
			// A non-real-time effect only shows a toast; realTimeActive keeps its value.
			if (main.effects[main.effectIndex].isRealTime()) {
				// The flag flips before setup, so the failure path below can call performClick to
				// flip it back and take the stop branch.
				VoiceChangerMain.realTimeActive = !VoiceChangerMain.realTimeActive;
				if (VoiceChangerMain.realTimeActive) {
					// prepare ui for recording
					main.realTimeButton
							.setBackgroundResource(R.drawable.btn_custom_pressed);
					// Other controls stay disabled while live audio runs, so no second recorder or
					// player can start alongside this one.
					main.recordButton.setEnabled(false);
					// Unlike in the parrot path, effectButton and preferencesButton are disabled
					// here too.
					main.playButton.setEnabled(false);
					main.effectButton.setEnabled(false);
					main.preferencesButton.setEnabled(false);
					main.themeButton.setEnabled(false);
					main.parrotButton.setEnabled(false);
					// with a wired headset use normal mode without the speaker,
					// otherwise communication mode with the speaker
					if (main.audioManager.isWiredHeadsetOn()) {
						main.audioManager
								.setMode(AudioManager.MODE_NORMAL);
						main.audioManager.setSpeakerphoneOn(false);
						// Output is scaled to 1.0 on a headset and to 0.3 on the speaker, where
						// mic and speaker sit close together.
						main.gainLevel = 1.0f;
					} else {
						main.audioManager
								.setMode(AudioManager.MODE_IN_COMMUNICATION);
						main.audioManager.setSpeakerphoneOn(true);
						main.gainLevel = 0.3f;
					}
					// Initializing the AudioRecord and AudioTrack objects
					VoiceChangerMain.byteBufferSize = Math.max(
							AudioRecord.getMinBufferSize(VoiceChangerMain.sampleRate,
									AudioFormat.CHANNEL_IN_MONO,
									AudioFormat.ENCODING_PCM_16BIT),
							AudioTrack.getMinBufferSize(VoiceChangerMain.sampleRate,
									AudioFormat.CHANNEL_OUT_MONO,
									AudioFormat.ENCODING_PCM_16BIT));
					// make bufferSizeBetter be the next power of two
					final double logTwoOfBuffer = (Math.log(VoiceChangerMain.byteBufferSize) / Math
							.log(2));
					// log2 no rounding
					if (logTwoOfBuffer != (int) logTwoOfBuffer) {
						// Rounds up to the next power of two, for example 3528 gives log2 of about
						// 11.78, so 2^12 = 4096.
						VoiceChangerMain.byteBufferSize = (int) Math
								.pow(2, (int) logTwoOfBuffer + 1);
					} else {
						// Already a power of two, so the size stays as it is, for example 4096
						// stays 4096.
						VoiceChangerMain.byteBufferSize = (int) Math.pow(2, logTwoOfBuffer);
					}
					// Buffer sizes are in bytes, and 16-bit mono audio uses two bytes per sample,
					// so halfBufferSize is the sample count.
					VoiceChangerMain.shortBufferSize = VoiceChangerMain.byteBufferSize / 2;
					// create instances of AudioRecord and AudioTrack
					main.audioRecord = new AudioRecord(
							MediaRecorder.AudioSource.MIC, VoiceChangerMain.sampleRate,
							AudioFormat.CHANNEL_IN_MONO,
							AudioFormat.ENCODING_PCM_16BIT, VoiceChangerMain.byteBufferSize);
					// Both objects get the same rounded size, which is never below either minimum
					// because rounding only goes up.
					main.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
							VoiceChangerMain.sampleRate, AudioFormat.CHANNEL_OUT_MONO,
							AudioFormat.ENCODING_PCM_16BIT, VoiceChangerMain.byteBufferSize,
							AudioTrack.MODE_STREAM);
					// Playback runs at the same rate as capture, so the voice keeps its pitch
					// apart from the effect.
					main.audioTrack.setPlaybackRate(VoiceChangerMain.sampleRate);
					// Initialize the buffers
					main.tempBytesA = new byte[VoiceChangerMain.byteBufferSize];
					// Each array has byteBufferSize elements, twice the samples in one block of
					// shortBufferSize.
					main.tempShortsA = new short[VoiceChangerMain.byteBufferSize];
					main.tempShortsB = new short[VoiceChangerMain.byteBufferSize];
					main.tempFloatsA = new float[VoiceChangerMain.byteBufferSize];
					main.tempFloatsB = new float[VoiceChangerMain.byteBufferSize];
					// Two bytes, the width of one 16-bit PCM sample.
					main.tempBytesB = new byte[2];
					// startRecording and play throw IllegalStateException when the objects failed
					// to initialise, for example when the device rejects the sample rate.
					try {
						// Start recording and playback
						main.audioRecord.startRecording();
						// If startRecording throws, play is never reached and the toast and
						// denoiser setup are skipped.
						main.audioTrack.play();
						// inform user
						Toast.makeText(main.getBaseContext(),
								R.string.reduceEcho, Toast.LENGTH_LONG)
								.show();
						// The denoiser is prepared only after both starts succeed, so a failed
						// start leaves it untouched.
						if (VoiceChangerMain.denoiserEnabled) {
							// The enhancer works on frames of halfBufferSize samples, matching the
							// block size the loop passes to it.
							main.denoiser.setParameters(VoiceChangerMain.sampleRate, 0.0f, 0.0f);
							main.denoiser.prepareStream(VoiceChangerMain.shortBufferSize);
						}
					} catch (IllegalStateException e) {
						// The performClick below runs onClick again synchronously; the flag flips
						// back to false and the stop branch restores the buttons and calls
						// stopAudio.
						Toast.makeText(main.getApplicationContext(),
								R.string.sampleRateNotAvailable,
								Toast.LENGTH_LONG).show();
						// reset button
						main.realTimeButton.performClick();
						// Returns before the loop thread is created, so no thread reads from an
						// audio object that failed to start.
						return;
					}
					// start processing thread; the flag is set first so a stop that lands
					// before the thread runs is kept.
					VoiceChangerMain.realTimeAllowed = true;
					// The listener is passed so the loop reaches main and its buffers through it.
					main.workerThread = new Thread(new AudioLoopRunnable(
							RealTimeClickListener.this));
					main.workerThread.start();
				} else {
					// terminate main audio loop
					VoiceChangerMain.realTimeAllowed = false;
					// update ui
					main.realTimeButton
							.setBackgroundResource(R.drawable.btn_custom_normal);
					main.recordButton.setEnabled(true);
					main.playButton.setEnabled(true);
					main.effectButton.setEnabled(true);
					main.preferencesButton.setEnabled(true);
					main.themeButton.setEnabled(true);
					main.parrotButton.setEnabled(true);
					// Clearing running ends the loop at its next check, and stopAudio then
					// releases the recorder, the track and the audio mode on the UI thread.
					main.stopAudio();
				}
			} else {
				// toast for informing the user selected effect does not work in
				// realtime
				Toast.makeText(main.getApplicationContext(),
						R.string.notRealTimeEffect, Toast.LENGTH_LONG).show();
			}
		} else {
			main.showProDialog(R.string.realTimeFuction_title,
					R.string.notAvailableFunction);
		}
	}
}
