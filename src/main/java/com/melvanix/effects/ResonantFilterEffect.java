/*
 * Filters the voice through a resonant biquad low-pass and writes one output sample per input
 * sample. setParameters maps the first control to a cutoff, taken as a fraction of the sample
 * rate, and designs the filter with a fixed resonance of 3. Both the whole-buffer and chunk calls
 * forward to a single filter call.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;
import com.melvanix.dsp.BiquadLowPassFilter;

public class ResonantFilterEffect extends VoiceEffect {


    private float cutoffHz = 1000;
    private float resonance = 3;

    private BiquadLowPassFilter filter;

    public ResonantFilterEffect(String name, int parameterCount, String amount1Label, String amount2Label, float amount1Min, float amount1Max, float amount1Default, float amount2Min, float amount2Max, float amount2Default) {
        super(name, parameterCount, amount1Label, amount2Label, amount1Min, amount1Max, amount1Default, amount2Min, amount2Max, amount2Default);
        // Output length matches input length, and each sample depends only on the filter, so
        // streaming needs only the frame length.
        supportsRealtime = true;
        supportsStreaming = true;
        filter = new BiquadLowPassFilter();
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
        // Blends minLevel and maxLevel by amount1: 0 gives minLevel, 1 gives maxLevel, and 0.5
        // gives their midpoint.
        startLevel = (1 - amount1) * minLevel + amount1 * maxLevel;
        // startLevel is treated as a fraction of samplerate_in: 0.1 at 44100 Hz gives 4410 Hz. Values
        // at or above 0.5 reach or pass Nyquist.
        cutoffHz = startLevel * samplerate_in;
        // The resonance stays at 3 on every design, and amount2 is not used.
        filter.design(samplerate_in, cutoffHz, resonance, 0);
    }


    @Override
    public void process(float[] x, float[] y, int lenx, int samplerate_in) {
        // The sample count goes into leny, the slot the filter reads; the sample rate lands in
        // lenx.
        process(x, y, 0, samplerate_in, lenx, 0, 0);
    }


    @Override
    public void process(float[] x, float[] y, int sx, int lenx, int leny, float overlap, float amount2) {
        // Filters the first leny samples of x into y. sx, overlap and amount2 are not read.
        filter.process(x, y, leny);
    }


    @Override
    public void processChunk(float[] x, float[] y, int lenx, int samplerate_in) {
        // Chunks follow the whole-buffer path.
        process(x, y, 0, samplerate_in, lenx, 0, 0);
    }

}
