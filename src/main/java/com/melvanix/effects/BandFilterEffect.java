/*
 * Filters the voice through a biquad high-pass and writes one output sample per input sample.
 * setParameters turns the first control into a cutoff, taken as a fraction of the sample rate, and
 * designs the filter with a fixed resonance of 3. Processing uses whatever design the last
 * setParameters call made. Whole buffers and chunks both reach the same filter call.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;
import com.melvanix.dsp.BiquadHighPassFilter;

public class BandFilterEffect extends VoiceEffect {

    private float cutoffHz = 1000;
    private float resonance = 3;

    private BiquadHighPassFilter filter;

    public BandFilterEffect(String name, int parameterCount, String amount1Label, String amount2Label, float amount1Min, float amount1Max, float amount1Default, float amount2Min, float amount2Max, float amount2Default) {
        super(name, parameterCount, amount1Label, amount2Label, amount1Min, amount1Max, amount1Default, amount2Min, amount2Max, amount2Default);
        // Output length always equals input length, so prepare and prepareStream only copy the
        // length.
        supportsRealtime = true;
        supportsStreaming = true;
        filter = new BiquadHighPassFilter();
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
        // Blends minLevel and maxLevel by amount1: an amount1 of 0 gives minLevel, and 1 gives
        // maxLevel.
        startLevel = (1 - amount1) * minLevel + amount1 * maxLevel;
        // With startLevel 0.05 at 48000 Hz the cutoff is 2400 Hz; values near 0.5 approach Nyquist.
        cutoffHz = startLevel * samplerate_in;
        // resonance never changes from 3, and amount2 is not used here.
        filter.design(samplerate_in, cutoffHz, resonance, 0);
    }


    @Override
    public void process(float[] x, float[] y, int lenx, int samplerate_in) {
        // The sample count goes into the leny slot, which is the one the filter reads; the sample
        // rate lands in the lenx slot.
        process(x, y, 0, samplerate_in, lenx, 0, 0);
    }


    @Override
    public void process(float[] x, float[] y, int sx, int lenx, int leny, float overlap, float amount2) {
        // Filters the first leny samples of x into y. sx, lenx, overlap and amount2 are not read.
        filter.process(x, y, leny);
    }


    @Override
    public void processChunk(float[] x, float[] y, int lenx, int samplerate_in) {
        // Chunks follow the same path as whole buffers.
        process(x, y, 0, samplerate_in, lenx, 0, 0);
    }

}
