/*
 * Multiplies the input by a sine at the frequency setParameters picks between minLevel and
 * maxLevel. The seven-argument process keeps a running sample count, so the sine continues across
 * chunks from processChunk. The four-argument process restarts at phase zero on every call.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;

public class SineToneEffect extends VoiceEffect {
    private float frequency;
    /**
     * Counts every sample the seven-argument process has produced, and it only grows.
     */
    private long sample;

    public SineToneEffect(String description, int label, String flags, String mainContext, float refConstantC, float minLevel, float maxLevel, float tempDouble, float phaseOffset, float timeStep) {
        super(description, label, flags, mainContext, refConstantC, minLevel, maxLevel, tempDouble, phaseOffset, timeStep);

        supportsStreaming = true;
        supportsRealtime = true;
    }

    @Override
    public void prepareStream(int type) {
        frameLength =  type;
    }

    @Override
    public void setParameters(int duration, float level, float extra3) {
        startLevel = (1 - level) * minLevel + level * maxLevel;
        frequency = startLevel;
    }

    @Override
    public void process(float[] in, float[] out, int N, int 			Fs) {
        int i;

        for (i = 0; i < N; i++) {
            // Each sample steps the phase by 2*pi*frequency/Fs, which at 440 Hz and Fs 44100 is
            // about 0.0627 radians.
            out[i] = (float) (in[i] * Math.sin(i * 2 * Math.PI * (frequency / Fs)));
        }
    }

    @Override
    public void process(float[] in, float[] out, int n, int Fs, int nn, float wwin, float wwout) {
        for (int j = 0; j < nn; j++) {
            out[j] = (float) (in[j] * Math.sin(sample * 2 * Math.PI * (frequency / Fs)));
            sample++;
        }
    }

    @Override
    public void prepare(int length) {
        outputLength = length;
    }

    @Override
    public void processChunk(float[] in, float[] out, int nn, int Fs) {
        process(in,out, 0, Fs,nn, 0, 0);
    }

}
