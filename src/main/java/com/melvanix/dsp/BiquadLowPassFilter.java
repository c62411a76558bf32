package com.melvanix.dsp;

/**
 * Second-order (biquad) low-pass filter with resonance, after the RBJ audio EQ cookbook.
 */
public class BiquadLowPassFilter extends BiquadFilter {

    /**
     * Sets the cutoff in Hz, the resonance Q and an output gain in dB; the filter state is kept.
     */
    public void design(int sampleRate, float cutoffHz, float q, float gainDb) {
        double w0 = 2 * Math.PI * cutoffHz / sampleRate;
        double cos = Math.cos(w0);
        double alpha = Math.sin(w0) / (2 * q);
        double a0 = 1 + alpha;
        double gain = Math.pow(10, gainDb / 20) / a0;
        b0 = gain * (1 - cos) / 2;
        b1 = gain * (1 - cos);
        b2 = b0;
        a1 = -2 * cos / a0;
        a2 = (1 - alpha) / a0;
    }
}
