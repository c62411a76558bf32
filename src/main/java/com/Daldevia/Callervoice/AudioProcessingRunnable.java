package com.Daldevia.Callervoice;

import android.os.Bundle;
import android.os.Message;

import java.io.IOException;

/**
 * Background loop that reads microphone blocks, applies the effect, and writes the result to the
 * audio track until the recording flag is cleared.
 */
class AudioProcessingRunnable implements Runnable {
	final ParrotClickListener owner;
	private final float[] outputBuffer;
	
	/**
	 * The long sample buffer is the store blocks are saved into and replayed from, indexed by slot
	 * or phase times the half buffer size.
	 */
	AudioProcessingRunnable(final ParrotClickListener owner,final  float[] longSample)
	{
		this.owner=owner;
		this.outputBuffer=longSample;
	}

	@Override
	public void run() {
	        
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
	        VoiceGate vp = new VoiceGate();
	        
	        owner.main.replayBlock = 0;
	        
			// A failed load is only logged; the loop still runs with whatever state the processor
			// has.
			try {vp.init(owner.main.appContext, VoiceChangerMain.sampleRate);} catch (Exception e) {e.printStackTrace();}
			
			while(VoiceChangerMain.parrotActive) {
				// Reload sound data for new preset:
				if (owner.main.lastEffectIndex != owner.main.effectIndex) {
					// The preset is reloaded only when the effect index changed since the last
					// block.
					try {vp.init(owner.main.appContext, VoiceChangerMain.sampleRate);} catch (Exception e) {e.printStackTrace();}
					owner.main.lastEffectIndex = owner.main.effectIndex;
				}
				
				try {
					// Read samples from the recorder
					owner.main.audioRecord.read(owner.main.tempBytesA, 0, VoiceChangerMain.byteBufferSize);

					// Byte buffer size is twice the sample count because samples are 16-bit.
					owner.main.wavCodec.bytesToFloats(owner.main.tempBytesA, owner.main.floatInput, VoiceChangerMain.shortBufferSize);
			        
					// Perform voice processing:
			        vp.detect(owner.main.floatInput, owner.main.floatOutput, VoiceChangerMain.shortBufferSize, VoiceChangerMain.sampleRate, owner.main.themeGain);
			     
			        // Report status of voice analysis
			        Message m = owner.main.progressHandler.obtainMessage();
			        Bundle status = new Bundle();
			        status.putInt("status", vp.getState());
			        m.setData(status);

			        // Once recording ends, the last message reports status 0 so the buttons return
			        // to normal.
			        if (VoiceChangerMain.parrotActive) {
			        	owner.main.progressHandler.sendMessage(m);
			        } else {
			        	status.putInt("status", 0);
			        	owner.main.progressHandler.sendMessage(m);
			        }

					// Seek bar progress 0 to 100 maps to a volume of 0.0 to 1.0.
					owner.main.param3Value = Float.valueOf(owner.main.param1SeekBar.getProgress())/100;
					
					// Update when using a slider!
					owner.main.effects[owner.main.effectIndex].setParameters(VoiceChangerMain.sampleRate, owner.main.param3Value, 0.0f);
									
					owner.main.effects[owner.main.effectIndex].process(owner.main.floatInput, owner.main.floatOutput, owner.main.pendingEffectIndex, VoiceChangerMain.sampleRate, VoiceChangerMain.shortBufferSize, 0.0f, 0.0f);
					
					// Store the processed block while the voice processor is inactive
			        if (!vp.isGateOpen()) {
			        	for (int i = 0; i < VoiceChangerMain.shortBufferSize; i++ ) { 
			        		// Slot times block length must stay inside the ten-second buffer, or
			        		// the index overflows.
			        		outputBuffer[(int) vp.getFrameCounter() * VoiceChangerMain.shortBufferSize +i] = owner.main.floatOutput[i];
			        	}
			        }
			        
			        if (vp.isGateOpen()) {
			        	if (owner.main.replayBlock == vp.getHeldLevel()) {
			        		// Fade out at the loop point
			        		for (int i = 0; i < VoiceChangerMain.shortBufferSize; i++ ) { 
			        			// Linear fade from full to zero across the block, e.g. i = 0 gives
			        			// weight 1 and the last sample gives 1/halfBufferSize.
			        			owner.main.floatOutput[i] = outputBuffer[owner.main.replayBlock * VoiceChangerMain.shortBufferSize + i] * (VoiceChangerMain.shortBufferSize - i) / VoiceChangerMain.shortBufferSize;
			        		}
			        	} else {
			        		for (int i = 0; i < VoiceChangerMain.shortBufferSize; i++ ) { 
			        			owner.main.floatOutput[i] = outputBuffer[owner.main.replayBlock * VoiceChangerMain.shortBufferSize + i];
			        		}
			        		// Phase advances only when not at the loop point, so the fade block
			        		// repeats until the state changes.
			        		owner.main.replayBlock++;
			        	}
			        } else {
	        			// While inactive, output is silence and phase restarts from 1, the slot of the
	        			// first loud block.
	        			owner.main.replayBlock = 1;
		        		for (int i = 0; i < VoiceChangerMain.shortBufferSize; i++ ) { 
		        			owner.main.floatOutput[i] =0.0f;
		        		}
			        }

			        for (int i = 0; i < VoiceChangerMain.shortBufferSize; i++ ) { 
        				owner.main.floatOutput[i] = owner.main.floatOutput[i] * owner.main.gainLevel;
			        }

			        // Convert the result back to bytes
					owner.main.wavCodec.floatsToBytes(owner.main.tempBytesA, owner.main.floatOutput, VoiceChangerMain.shortBufferSize);

					// Play the result through output buffer
					owner.main.audioTrack.write(owner.main.tempBytesA, 0, VoiceChangerMain.byteBufferSize);
				} catch (Throwable t) {
					// Any failure in one block is logged and the loop carries on with the next
					// block.
					t.printStackTrace();
				}
			}
			// The main screen renders its recording at the recording rate, and the shared effect
			// key no longer says the last render used this effect.
			VoiceChangerMain.sampleRate = VoiceChangerMain.selectedSampleRate;
			owner.main.lastEffectIndex = 999;
		}
	};
