package com.Daldevia.Callervoice;

/**
 * main audio loop, executes always when processing is enabled
 */
class AudioLoopRunnable implements Runnable {
	final RealTimeClickListener listener;

	AudioLoopRunnable(final RealTimeClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs until running is cleared, processing one buffer per pass with read, convert, effect,
	 * volume, optional enhancement, convert back and write.
	 */
	@Override
	public void run() {
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		while (VoiceChangerMain.realTimeAllowed) {
			try {
				// read bytes via native AudioRecord call into byte buffer
				listener.main.audioRecord.read(listener.main.tempBytesA,
						0, VoiceChangerMain.byteBufferSize);
				// convert the bytes from buffer into floats
				listener.main.wavCodec.bytesToFloats(
						listener.main.tempBytesA,
						listener.main.tempFloatsA,
						VoiceChangerMain.shortBufferSize);
				// Slider progress 0 to 100 maps to 0.0 to 1.0, read fresh each pass so slider
				// moves apply on the next block.
				listener.main.param3Value = Float
						.valueOf(listener.main.param1SeekBar.getProgress())
						/ 100;
				listener.main.effects[listener.main.effectIndex].setParameters(
						VoiceChangerMain.sampleRate, listener.main.param3Value, 0.0f);
				listener.main.effects[listener.main.effectIndex].process(
						listener.main.tempFloatsA,
						listener.main.tempFloatsB,
						listener.main.pendingEffectIndex, VoiceChangerMain.sampleRate,
						VoiceChangerMain.shortBufferSize, 0.0f, 0.0f);

				// setting the volume (for headsets or speakermode)
				for (int i = 0; i < VoiceChangerMain.shortBufferSize; i++) {
					// Only the first halfBufferSize floats hold samples, because bufferSize bytes
					// decode to halfBufferSize 16-bit values.
					listener.main.tempFloatsB[i] = listener.main.tempFloatsB[i]
							* listener.main.gainLevel;
				}
				// enhancement input==output!
				if (VoiceChangerMain.denoiserEnabled) {
					// floatBufferIn is reused as the enhancer output, then copied back so
					// floatBufferOut always holds the final block.
					listener.main.denoiser
							.processChunk(listener.main.tempFloatsB,
									listener.main.tempFloatsA,
									VoiceChangerMain.shortBufferSize,
									VoiceChangerMain.sampleRate);
					for (int i = 0; i < VoiceChangerMain.shortBufferSize; i++) {
						listener.main.tempFloatsB[i] = listener.main.tempFloatsA[i];
					}
				}
				// convert the floats into bytes again and write them to the
				// audio track
				listener.main.wavCodec.floatsToBytes(
						listener.main.tempBytesA,
						listener.main.tempFloatsB,
						VoiceChangerMain.shortBufferSize);
				listener.main.audioTrack.write(listener.main.tempBytesA, 0,
						VoiceChangerMain.byteBufferSize);
			} catch (final Throwable t) {
				// Any failure in one pass is logged and the loop carries on with the next block.
				t.printStackTrace();
			}
		}
	}
}
