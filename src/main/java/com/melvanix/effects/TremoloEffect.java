/*
 * Applies tremolo by scaling each sample by 1 plus depth times a sine. setParameters sets depth
 * from the first control, while rate stays at 5 cycles per lenx samples. sampleCounter holds the
 * phase between calls, so consecutive chunks continue the wave. Through the forwarding calls the
 * sample rate arrives in lenx, which makes the wave 5 Hz.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;

public class TremoloEffect extends VoiceEffect {


    private float depth = 0.5f, rate = 5f;
    /**
     * Phase position in samples. It is kept between calls and reset to 0 once it passes lenx.
     */
    private long sampleCounter = 0;

    public TremoloEffect(String name, int parameterCount, String amount1Label, String amount2Label, float amount1Min, float amount1Max, float amount1Default, float amount2Min, float amount2Max, float amount2Default) {
        super(name, parameterCount, amount1Label, amount2Label, amount1Min, amount1Max, amount1Default, amount2Min, amount2Max, amount2Default);
        supportsRealtime = true;
        supportsStreaming = true;
    }


    @Override
    public void prepare(int length) {
        this.outputLength = length;
    }

    @Override
    public void prepareStream(int length) {
        this.frameLength = length;
    }

    @Override
    public void setParameters(int samplerate_in, float amount1, float amount2) {
        // Blends minLevel and maxLevel by amount1, and the result is used directly as depth.
        startLevel = (1 - amount1) * minLevel + amount1 * maxLevel;
        depth = startLevel;
    }


    @Override
    public void process(float[] x, float[] y, int lenx, int samplerate_in) {
        // The sample rate goes into lenx, which sets the tremolo rate; the count goes into leny.
        process(x, y, 0, samplerate_in, lenx, 0, 0);
    }


    @Override
    public void process(float[] x, float[] y, int sx, int lenx, int leny, float overlap, float amount2) {
        for (int i = 0; i < leny; i++) {
            // The gain swings between 1 - depth and 1 + depth. With depth 0.5, a sample of 0.8
            // ranges from 0.4 to 1.2.
            y[i] = (float) (x[i] * (1 + depth * Math.sin(2 * Math.PI * sampleCounter * (rate / lenx))));
            sampleCounter++;
            // The counter wraps after lenx + 1 samples; at 44100 Hz it returns to 0 after 44101
            // samples.
            if (sampleCounter > lenx) sampleCounter = 0;
        }
    }


    @Override
    public void processChunk(float[] x, float[] y, int lenx, int samplerate_in) {
        // Chunks share sampleCounter with whole-buffer calls, so the phase carries over.
        process(x, y, 0, samplerate_in, lenx, 0, 0);
    }

}
