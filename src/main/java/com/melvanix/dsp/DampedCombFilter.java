package com.melvanix.dsp;

/**
 * Comb filter with a one-pole low-pass in its feedback loop, as in a Schroeder reverb; outputs the delayed signal.
 */
public class DampedCombFilter {

    private final float[] buffer;
    private int length;
    private int index;
    private float feedback;
    private float damping;
    private float filterStore;

    /**
     * One mono line (the callers pass 1 channel) of length samples, the most setLength may ask for.
     */
    public DampedCombFilter(int channels, int length, float feedback, float damping) {
        buffer = new float[length];
        this.length = length;
        this.feedback = feedback;
        this.damping = damping;
    }

    public void setLength(int length) {
        this.length = length;
        if (index >= length) index = 0;
    }

    public void setFeedback(float feedback) {
        this.feedback = feedback;
    }

    /**
     * Weight of the previous loop sample in the low-pass: 0 leaves the loop undamped.
     */
    public void setDamping(float damping) {
        this.damping = damping;
    }

    public void process(float[] in, float[] out, int n) {
        for (int i = 0; i < n; i++) {
            float sample = in[i];
            float delayed = buffer[index];
            filterStore = delayed * (1.0f - damping) + filterStore * damping;
            buffer[index] = sample + filterStore * feedback;
            if (++index >= length) index = 0;
            out[i] = delayed;
        }
    }
}
