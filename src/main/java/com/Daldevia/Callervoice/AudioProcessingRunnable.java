package com.Daldevia.Callervoice;

import android.os.Bundle;
import android.os.Message;

import java.io.IOException;

/**
 * Background loop that reads microphone blocks, applies the effect, and writes the result to the
 * audio track until the recording flag is cleared.
 */
class AudioProcessingRunnable implements Runnable {
	final EffectToggleListener owner;
	private final float[] outputBuffer;
	
	/**
	 * The long sample buffer is the store blocks are saved into and replayed from, indexed by slot
	 * or phase times the half buffer size.
	 */
	AudioProcessingRunnable(final EffectToggleListener owner,final  float[] longSample)
	{
		this.owner=owner;
		this.outputBuffer=longSample;
	}

	@Override
	public void run() {
	        
			// Set true again here so the loop runs even if the flag was cleared between start and
			// this point.
			VoiceChangerMain.recording = true;
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
	        VoiceProcessor vp = new VoiceProcessor();
	        
	        owner.main.phase = 0;
	        
			// A failed load is only logged; the loop still runs with whatever state the processor
			// has.
			try {vp.load(owner.main.presetData, VoiceChangerMain.sampleRate);} catch (IOException e) {e.printStackTrace();}
			
			while(VoiceChangerMain.recording) {
				// Reload sound data for new preset:
				if (owner.main.lastEffectIndex != owner.main.effectIndex) {
					// The preset is reloaded only when the effect index changed since the last
					// block.
					try {vp.load(owner.main.presetData, VoiceChangerMain.sampleRate);} catch (IOException e) {e.printStackTrace();}
					owner.main.lastEffectIndex = owner.main.effectIndex;
				}
				
				try {
					// Read samples from the recorder
					owner.main.audioRecord.read(owner.main.recordBytes, 0, VoiceChangerMain.bufferSize);

					// Byte buffer size is twice the sample count because samples are 16-bit.
					owner.main.converter.toFloat(owner.main.recordBytes, owner.main.floatInput, VoiceChangerMain.halfBufferSize);
			        
					// Perform voice processing:
			        vp.process(owner.main.floatInput, owner.main.floatOutput, VoiceChangerMain.halfBufferSize, VoiceChangerMain.sampleRate, owner.main.themeVolume);
			     
			        // Report status of voice analysis
			        Message m = owner.main.statusHandler.obtainMessage();
			        Bundle status = new Bundle();
			        status.putInt("status", vp.getStatus());
			        m.setData(status);

			        // Once recording ends, the last message reports status 0 so the buttons return
			        // to normal.
			        if (VoiceChangerMain.recording) {
			        	owner.main.statusHandler.sendMessage(m);
			        } else {
			        	status.putInt("status", 0);
			        	owner.main.statusHandler.sendMessage(m);
			        }

					// Seek bar progress 0 to 100 maps to a volume of 0.0 to 1.0.
					owner.main.volume = Float.valueOf(owner.main.effectSeekBar.getProgress())/100;
					
					// Update when using a slider!
					owner.main.effects[owner.main.effectIndex].setParameters(VoiceChangerMain.sampleRate, owner.main.volume, 0.0f);
									
					owner.main.effects[owner.main.effectIndex].process(owner.main.floatInput, owner.main.floatOutput, owner.main.filterState, VoiceChangerMain.sampleRate, VoiceChangerMain.halfBufferSize, 0.0f, 0.0f);
					
					// Store the processed block while the voice processor is inactive
			        if (!vp.isActive()) {
			        	for (int i = 0; i < VoiceChangerMain.halfBufferSize; i++ ) { 
			        		// Slot times block length must stay inside the ten-second buffer, or
			        		// the index overflows.
			        		outputBuffer[(int) vp.getSlot() * VoiceChangerMain.halfBufferSize +i] = owner.main.floatOutput[i];
			        	}
			        }
			        
			        if (vp.isActive()) {
			        	if (owner.main.phase == vp.getLoopPhase()) {
			        		// Fade out at the loop point
			        		for (int i = 0; i < VoiceChangerMain.halfBufferSize; i++ ) { 
			        			// Linear fade from full to zero across the block, e.g. i = 0 gives
			        			// weight 1 and the last sample gives 1/halfBufferSize.
			        			owner.main.floatOutput[i] = outputBuffer[(int) owner.main.phase * VoiceChangerMain.halfBufferSize + i] * (VoiceChangerMain.halfBufferSize - i) / VoiceChangerMain.halfBufferSize;
			        		}
			        	} else {
			        		for (int i = 0; i < VoiceChangerMain.halfBufferSize; i++ ) { 
			        			owner.main.floatOutput[i] = outputBuffer[(int) owner.main.phase * VoiceChangerMain.halfBufferSize + i];
			        		}
			        		// Phase advances only when not at the loop point, so the fade block
			        		// repeats until the state changes.
			        		owner.main.phase++;
			        	}
			        } else {
	        			// While inactive, output is silence and phase restarts from 0.
	        			owner.main.phase = 0;
		        		for (int i = 0; i < VoiceChangerMain.halfBufferSize; i++ ) { 
		        			owner.main.floatOutput[i] =0.0f;
		        		}
			        }

			        for (int i = 0; i < VoiceChangerMain.halfBufferSize; i++ ) { 
        				owner.main.floatOutput[i] = owner.main.floatOutput[i] * owner.main.gain;
			        }

			        // Convert the result back to bytes
					owner.main.converter.toBytes(owner.main.recordBytes, owner.main.floatOutput, VoiceChangerMain.halfBufferSize);

					// Play the result through output buffer
					owner.main.audioTrack.write(owner.main.recordBytes, 0, VoiceChangerMain.bufferSize);
				} catch (Throwable t) {
					// Any failure in one block is logged and the loop carries on with the next
					// block.
					t.printStackTrace();
				}
			}
		}
	};
