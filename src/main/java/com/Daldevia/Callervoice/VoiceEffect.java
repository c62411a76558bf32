/*
 * Abstract base for audio effects. It holds the level range, gain and flags that effects share,
 * while subclasses supply the processing methods and the prepare and parameter setup. The
 * constructor maps a channel mode to the slider and stereo flags. The getters expose those flags
 * and the chunk and output lengths, which start at 0 until a subclass sets them.
 */
package com.Daldevia.Callervoice;

public abstract class VoiceEffect {
	/**
	 * Chunk size returned by getChunkLength; normalize also reads it to decide how much of a
	 * buffer to scale.
	 */
	protected int frameLength = 0;
	protected int outputLength = 0;
	protected String effectName = "";
	protected int channelMode = 1;
	protected float startLevel = 0.0f;
	protected float baseLevel = 0.0f;
	protected float level = 0.0f;
	protected float prevLevel = 0.0f;
	protected float maxLevel = 0.0f;
	protected float endLevel = 0.0f;
	protected float minLevel = 0.0f;
	protected float gain = 0.0f;
	protected String label = "";
	protected String description = "";
	protected boolean active = false;
	protected boolean stereo = false;
	protected boolean supportsStreaming = false;
	protected boolean supportsRealtime = false;
	protected int sampleRate = 44100;
			
	public abstract void processChunk(float[] input, 
			float[] output, int length, int sampleRate);
	public abstract void process(float[] input, float[] output, int length, int sampleRate);
	public abstract void process(float[] input, float[] output, int offset, int sampleRate, 
				int length, float param1, float param2);
	public abstract void prepare(int length);
	public abstract void prepareStream(int length);
	public abstract void setParameters(int sampleRate, float param1, float param2);
	
	public int getOutputLength(){
		return outputLength;
	}
	
	public int getChunkLength(){
		return frameLength;
	}
	
	public void setParamLabel(String paramLabel){
		label = paramLabel;
	}
	
	public String getParamLabel(){
		return label;
	}
	
	public boolean usesSlider(){
		return active;
	}
	
	public boolean isStreamable(){
		return supportsStreaming;
	}
	
	public boolean isRealTime(){
		return supportsRealtime;
	}
	
	/**
	 * Maps level to a percentage of the min..max range; for example, min 0, max 2 and level 0.5
	 * give 25.
	 */
	public float getDefaultProgress(){
		return 100.0f * (level - minLevel) / (maxLevel - minLevel);
	}
	
	// scales the first half of the frame so that its peak reaches 85% of full scale
	public void normalize(float[] buf){
		// Only indices below frameLength / 2 are read and scaled; for example, a peak of 0.5
		// becomes 0.5 / 0.5 × 32768 × 0.85 = 27852.8.
		int len = frameLength;
		float max = 0.0f; 
		for(int i = 0; i < len / 2; i++){
			if(Math.abs(buf[i]) > max)
				max = Math.abs(buf[i]);
		}
		for(int i = 0; i < len / 2; i++){
			buf[i] = buf[i] / max * 32768.0f * 0.85f;
		}
	}
	
	public VoiceEffect(String effectType, int channelModeIn, String effectLabel, String effectDescription,
			float startLevelIn, float minLevelIn, float maxLevelIn, float baseLevelIn, float gainIn, float endLevelIn){
		effectName = effectType;
		channelMode = channelModeIn;
		startLevel = startLevelIn;
		level = startLevelIn;
		maxLevel = maxLevelIn;
		minLevel = minLevelIn;		
		baseLevel = baseLevelIn;
		prevLevel = baseLevelIn;
		endLevel = endLevelIn;
		gain = gainIn;
		label = effectLabel;
		description = effectDescription;
		// Mode 2 means a slider and stereo, 1 means a slider and mono, and 0 means neither. Any
		// other mode keeps the field defaults, so no slider and mono.
		if(channelMode == 2){
			active = true;
			stereo = true;
		}
		else if(channelMode == 1){			
			active = true;
			stereo = false;
		}
		else if(channelMode == 0){			
			active = false;
			stereo = false;
		}
	}
}
