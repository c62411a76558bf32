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
class RecordToggleListener implements View.OnClickListener {
	final VoiceChangerMain main;

	RecordToggleListener(final VoiceChangerMain main) {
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
		VoiceChangerMain.sampleRate = VoiceChangerMain.defaultSampleRate;
		if (!VoiceChangerMain.featureLocked) {
			if (main.effects[main.effectIndex].isRealTime()) {
				// The flag flips before setup, so the failure path below can call performClick to
				// flip it back and take the stop branch.
				VoiceChangerMain.recording = !VoiceChangerMain.recording;
				if (VoiceChangerMain.recording) {
					// prepare ui for recording
					main.startButton
							.setBackgroundResource(R.drawable.btn_custom_pressed);
					// Other controls stay disabled while live audio runs, so no second recorder or
					// player can start alongside this one.
					main.recordButton.setEnabled(false);
					main.playButton.setEnabled(false);
					main.effectButton.setEnabled(false);
					main.settingsButton.setEnabled(false);
					main.helpButton.setEnabled(false);
					main.actionButton.setEnabled(false);
					// with a wired headset use normal mode without the speaker,
					// otherwise communication mode with the speaker
					if (main.audioManager.isWiredHeadsetOn()) {
						main.audioManager
								.setMode(AudioManager.MODE_NORMAL);
						main.audioManager.setSpeakerphoneOn(false);
						// Output is scaled to 1.0 on a headset and to 0.3 on the speaker, where
						// mic and speaker sit close together.
						main.volumeScale = 1.0f;
					} else {
						main.audioManager
								.setMode(AudioManager.MODE_IN_COMMUNICATION);
						main.audioManager.setSpeakerphoneOn(true);
						main.volumeScale = 0.3f;
					}
					// Initializing the AudioRecord and AudioTrack objects
					VoiceChangerMain.bufferSize = Math.max(
							AudioRecord.getMinBufferSize(VoiceChangerMain.sampleRate,
									AudioFormat.CHANNEL_IN_MONO,
									AudioFormat.ENCODING_PCM_16BIT),
							AudioTrack.getMinBufferSize(VoiceChangerMain.sampleRate,
									AudioFormat.CHANNEL_OUT_MONO,
									AudioFormat.ENCODING_PCM_16BIT));
					// make bufferSizeBetter be the next power of two
					final double logTwoOfBuffer = (Math.log(VoiceChangerMain.bufferSize) / Math
							.log(2));
					// log2 no rounding
					if (logTwoOfBuffer != (int) logTwoOfBuffer) {
						// Rounds up to the next power of two, for example 3528 gives log2 of about
						// 11.78, so 2^12 = 4096.
						VoiceChangerMain.bufferSize = (int) Math
								.pow(2, (int) logTwoOfBuffer + 1);
					} else {
						// Already a power of two, so the size stays as it is, for example 4096
						// stays 4096.
						VoiceChangerMain.bufferSize = (int) Math.pow(2, logTwoOfBuffer);
					}
					// Buffer sizes are in bytes, and 16-bit mono audio uses two bytes per sample,
					// so halfBufferSize is the sample count.
					VoiceChangerMain.halfBufferSize = VoiceChangerMain.bufferSize / 2;
					// create instances of AudioRecord and AudioTrack
					main.audioRecord = new AudioRecord(
							MediaRecorder.AudioSource.MIC, VoiceChangerMain.sampleRate,
							AudioFormat.CHANNEL_IN_MONO,
							AudioFormat.ENCODING_PCM_16BIT, VoiceChangerMain.bufferSize);
					main.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
							VoiceChangerMain.sampleRate, AudioFormat.CHANNEL_OUT_MONO,
							AudioFormat.ENCODING_PCM_16BIT, VoiceChangerMain.bufferSize,
							AudioTrack.MODE_STREAM);
					// Playback runs at the same rate as capture, so the voice keeps its pitch
					// apart from the effect.
					main.audioTrack.setPlaybackRate(VoiceChangerMain.sampleRate);
					// Initialize the buffers
					main.byteBuffer = new byte[VoiceChangerMain.bufferSize];
					main.shortBufferIn = new short[VoiceChangerMain.bufferSize];
					main.shortBufferOut = new short[VoiceChangerMain.bufferSize];
					main.floatBufferIn = new float[VoiceChangerMain.bufferSize];
					main.floatBufferOut = new float[VoiceChangerMain.bufferSize];
					main.tempBytes = new byte[2];
					// startRecording and play throw IllegalStateException when the objects failed
					// to initialise, for example when the device rejects the sample rate.
					try {
						// Start recording and playback
						main.audioRecord.startRecording();
						main.audioTrack.play();
						// inform user
						Toast.makeText(main.getBaseContext(),
								R.string.reduceEcho, Toast.LENGTH_LONG)
								.show();
						if (VoiceChangerMain.enhancementEnabled) {
							// The enhancer works on frames of halfBufferSize samples, matching the
							// block size the loop passes to it.
							main.enhancer.setCoefficients(VoiceChangerMain.halfBufferSize, 0.0f, 0.0f);
							main.enhancer.setFrameSize(VoiceChangerMain.halfBufferSize);
						}
					} catch (IllegalStateException e) {
						Toast.makeText(main.getApplicationContext(),
								R.string.sampleRateNotAvailable,
								Toast.LENGTH_LONG).show();
						// reset button
						main.startButton.performClick();
						// Returns before the loop thread is created, so no thread reads from an
						// audio object that failed to start.
						return;
					}
					// start processing thread
					main.audioThread = new Thread(new AudioLoopRunnable(
							RecordToggleListener.this));
					main.audioThread.start();
				} else {
					// terminate main audio loop
					VoiceChangerMain.running = false;
					// update ui
					main.startButton
							.setBackgroundResource(R.drawable.btn_custom_normal);
					main.recordButton.setEnabled(true);
					main.playButton.setEnabled(true);
					main.effectButton.setEnabled(true);
					main.settingsButton.setEnabled(true);
					main.helpButton.setEnabled(true);
					main.actionButton.setEnabled(true);
					// Clearing running ends the loop at its next check, and stopRecording then
					// runs on the UI thread.
					main.stopRecording();
				}
			} else {
				// toast for informing the user selected effect does not work in
				// realtime
				Toast.makeText(main.getApplicationContext(),
						R.string.notRealTimeEffect, Toast.LENGTH_LONG).show();
			}
		} else {
			main.showMessageDialog(R.string.realTimeFuction_title,
					R.string.notAvailableFunction);
		}
	}
}
