/*
 * Runs audio through a DampedCombFilter after cutting its level to a quarter. setParameters maps a
 * 0..1 level between minLevel and maxLevel, scales it by duration to get the filter length, and
 * reapplies the fixed 0.9 feedback. Every process entry point ends in the seven-argument process,
 * which handles the first nn samples.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;
import com.melvanix.dsp.DampedCombFilter;

public class CombFilterEffect extends VoiceEffect {
    private int delayByteSize;
    private float ratio;
    private DampedCombFilter limiter;

    public CombFilterEffect(String description, int label, String flags, String mainContext, float refConstantC, float minLevel, float maxLevel, float tempDouble, float phaseOffset, float timeStep) {
        super(description, label, flags, mainContext, refConstantC, minLevel, maxLevel, tempDouble, phaseOffset, timeStep);
        delayByteSize = 2000;
        ratio = 0.9f;
        limiter = new DampedCombFilter(1, delayByteSize, ratio, 0.2f);

        supportsStreaming = true;
        supportsRealtime = true;
    }

    @Override
    public void prepareStream(int frameLenght) {
        frameLength = frameLenght;
    }

    @Override
    public void setParameters(int duration, float level, float extra3) {
        // This is a linear blend where level 0 gives minLevel and 1 gives maxLevel. For example,
        // min 0.01, max 0.1 and level 0.5 give 0.055, and duration 44100 then gives length 2425.
        startLevel = (1 - level) * minLevel + level * maxLevel;
        delayByteSize = (int) (startLevel * duration);
        limiter.setLength(delayByteSize);
        limiter.setFeedback(ratio);
    }

    @Override
    public void process(float[] in, float[] out, int N, int 			Fs) {
        process(in,out,0,Fs,N,0,0) ;
    }

    @Override
    public void process(float[] in, float[] out, int n, int Fs, int nn, float wwin, float wwout) {
        // Scales the caller's input array in place.
        for (int i = 0; i < nn; i++) in[i] *= 0.25f;

        limiter.process(in, out, nn);
    }

    @Override
    public void prepare(int len) {
        this.outputLength = len;
    }

    @Override
    public void processChunk(float[] in, float[] out, int n, int Fs) {
        process(in,out, 0, Fs, n, 0, 0);
    }
}
