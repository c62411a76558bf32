package com.Daldevia.Callervoice;

/**
 * main audio loop, executes always when processing is enabled
 */
class AudioLoopRunnable implements Runnable {
	final RecordToggleListener listener;

	AudioLoopRunnable(final RecordToggleListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs until running is cleared, processing one buffer per pass with read, convert, effect,
	 * volume, optional enhancement, convert back and write.
	 */
	@Override
	public void run() {
		// This flag is set here, inside the thread, so a stop that lands before the thread starts
		// is overwritten.
		VoiceChangerMain.running = true;
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		while (VoiceChangerMain.running) {
			try {
				// read bytes via native AudioRecord call into byte buffer
				listener.main.audioRecord.read(listener.main.byteBuffer,
						0, VoiceChangerMain.bufferSize);
				// convert the bytes from buffer into floats
				listener.main.frameConverter.bytesToFloats(
						listener.main.byteBuffer,
						listener.main.floatBufferIn,
						VoiceChangerMain.halfBufferSize);
				// Slider progress 0 to 100 maps to 0.0 to 1.0, read fresh each pass so slider
				// moves apply on the next block.
				listener.main.sliderScale = Float
						.valueOf(listener.main.gainSeekBar.getProgress())
						/ 100;
				listener.main.effects[listener.main.effectIndex].setParameters(
						VoiceChangerMain.sampleRate, listener.main.sliderScale, 0.0f);
				listener.main.effects[listener.main.effectIndex].process(
						listener.main.floatBufferIn,
						listener.main.floatBufferOut,
						listener.main.effectState, VoiceChangerMain.sampleRate,
						VoiceChangerMain.halfBufferSize, 0.0f, 0.0f);

				// setting the volume (for headsets or speakermode)
				for (int i = 0; i < VoiceChangerMain.halfBufferSize; i++) {
					// Only the first halfBufferSize floats hold samples, because bufferSize bytes
					// decode to halfBufferSize 16-bit values.
					listener.main.floatBufferOut[i] = listener.main.floatBufferOut[i]
							* listener.main.volumeScale;
				}
				// enhancement input==output!
				if (VoiceChangerMain.enhancementEnabled) {
					// floatBufferIn is reused as the enhancer output, then copied back so
					// floatBufferOut always holds the final block.
					listener.main.enhancer
							.process(listener.main.floatBufferOut,
									listener.main.floatBufferIn,
									VoiceChangerMain.halfBufferSize,
									VoiceChangerMain.sampleRate);
					for (int i = 0; i < VoiceChangerMain.halfBufferSize; i++) {
						listener.main.floatBufferOut[i] = listener.main.floatBufferIn[i];
					}
				}
				// convert the floats into bytes again and write them to the
				// audio track
				listener.main.frameConverter.floatsToBytes(
						listener.main.byteBuffer,
						listener.main.floatBufferOut,
						VoiceChangerMain.halfBufferSize);
				listener.main.audioTrack.write(listener.main.byteBuffer, 0,
						VoiceChangerMain.bufferSize);
			} catch (final Throwable t) {
				// Any failure in one pass is logged and the loop carries on with the next block.
				t.printStackTrace();
			}
		}
	}
}
