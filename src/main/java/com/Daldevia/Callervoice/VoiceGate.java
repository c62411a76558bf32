package com.Daldevia.Callervoice;

import android.content.Context;

/**
 * Frame gate: state 0 is closed, 1 is pending and 2 is open.
 */
public class VoiceGate {
	protected int sampleRate = 0;
	protected Context context = null;
	protected int holdFrames = 0;
	protected int attackThreshold = 0;
	protected int noiseThreshold = 0;
	protected int minFrames = 0;
	protected int maxFrames = 0;
	protected float heldLevel = 0.0f;
	protected float frameCounter = 0.0f;
	protected float thresholdScale = 0.0f;
	protected float decayRate = 0.0f;
	protected float smoothing = 0.0f;
	protected int peakValue = 0;
	protected boolean gateOpen = false;
	protected boolean pendingOpen = false;
	protected int holdLimit = 0;
	protected int state = 0;
			
	public void detect(float[] leftFrame, float[] rightFrame, int blockLength, int rate, float noisePercent){		
		// Half a second in blocks: for example, 16000 Hz with blocks of 320 samples gives holdLimit 25.
		holdLimit = (int)(rate * 0.5f / blockLength);
		if(gateOpen == false){
			peakValue = 0;
			// The peak is taken over the first blockLength samples of leftFrame.
			for(int i = 0; i < blockLength; i++){
				if(Math.abs(leftFrame[i]) > peakValue)
					peakValue = (int)Math.abs(leftFrame[i]);
			}
			if(peakValue > noiseThreshold){
				frameCounter++;
				// After more than holdLimit consecutive loud frames the gate is pending. It opens
				// on the next quiet frame.
				if(frameCounter > holdLimit){
					pendingOpen = true;
					state = 1;
				}
			}
			else{
				// below the threshold: open the gate if the signal was loud long enough,
				// otherwise reset the counter
			
				if(pendingOpen == true){
					gateOpen = true;
					state = 2;
					// heldLevel keeps the loud-frame count. While open, the counter drops by one
					// per call, so the gate stays open about as many calls.
					heldLevel = frameCounter;
				}
				else{
					frameCounter = 0;
					heldLevel = 0;
				}
				pendingOpen = false;
			}
		}
			else{
				frameCounter--;
				if(frameCounter <= 0){
					gateOpen = false;
					state = 0;
				frameCounter = 0;			
				}
			}
		}

	public boolean isGateOpen(){
		return gateOpen;
	}
	
	public float getFrameCounter(){
		return frameCounter;
	}
	
	public float getHeldLevel(){
		return heldLevel;
	}
	
	public int getState(){
		return state;
	}
	
	/**
	 * For example, 44100 Hz gives holdFrames 4410. frameCounter and state are not reset here.
	 */
	public void init(Context currentContext, int sampleRateIn){
		context = currentContext;
		sampleRate = sampleRateIn;
		holdFrames = (int)(0.1f * sampleRate);
		attackThreshold = 3276;
		noiseThreshold = 1638;
		gateOpen = false;
		pendingOpen = false;
	}
	
}
