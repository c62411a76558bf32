/*
 * Passes audio through a MirrorDelay whose length setParameters derives from the level, so all the
 * work lives in that delay object. The four-argument process and processChunk both forward to the
 * seven-argument form, which hands the delay the first nin samples.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;
import com.melvanix.dsp.MirrorDelay;

/**
 * Reverse delay: each block of the delay length (p1 seconds) comes back reversed (MirrorDelay).
 */
public class ReverseDelayEffect extends VoiceEffect {
    private MirrorDelay delay;

    public ReverseDelayEffect(String description, int label, String flags, String mainContext, float refConstantC, float minLevel, float maxLevel, float tempDouble, float phaseOffset, float timeStep) {
        super(description, label, flags, mainContext, refConstantC, minLevel, maxLevel, tempDouble, phaseOffset, timeStep);
        // Both size arguments are twice sampleRate, as the superclass holds it at construction.
        this.delay = new MirrorDelay(1, sampleRate * 2, sampleRate * 2);

        supportsStreaming = true;
        supportsRealtime = true;
    }

    @Override
    public void prepareStream(int type) {
        frameLength = type;
    }

    @Override
    public void setParameters(int len, float t, float k) {
        // Level t picks a point between minLevel and maxLevel, and len scales that point to a
        // sample count.
        startLevel = (1 - t) * minLevel + t * maxLevel;
        delay.setLength((int) (startLevel * len));
    }

    @Override
    public void process(float[] in, float[] out, int N, int 			Fs) {
        process(in,out,0,Fs,N,0,0);
    }

    @Override
    public void process(float[] in, float[] out, int n, int Fs, int nin, float wwin, float wwout) {
        delay.process(in, out, nin);
    }

    @Override
    public void prepare(int length) {
        outputLength = length;
    }

    @Override
    public void processChunk(float[] in, float[] out, int nin, int Fs) {
        process(in,out,0,Fs,nin,0,0);
    }

}
