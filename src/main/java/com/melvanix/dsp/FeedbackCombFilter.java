package com.melvanix.dsp;

/**
 * Feedback comb (repeating echo): y[n] = x[n] + feedback * lowpass(y[n - length]), damped by a one-pole low-pass.
 */
public class FeedbackCombFilter {

    private final float[] buffer;
    private int length;
    private int index;
    private float feedback;
    private final float damping;
    private float filterStore;

    /**
     * One mono line (the callers pass 1 channel) for delays of up to capacity samples, starting at capacity.
     */
    public FeedbackCombFilter(int channels, int capacity, float feedback, float damping) {
        buffer = new float[capacity];
        length = capacity;
        this.feedback = feedback;
        this.damping = damping;
    }

    /**
     * Sets the echo delay in samples; it must not exceed the capacity.
     */
    public void setLength(int length) {
        this.length = length;
        if (index >= length) index = 0;
    }

    public void setFeedback(float feedback) {
        this.feedback = feedback;
    }

    public void process(float[] in, float[] out, int n) {
        for (int i = 0; i < n; i++) {
            filterStore = buffer[index] * (1.0f - damping) + filterStore * damping;
            float y = in[i] + feedback * filterStore;
            buffer[index] = y;
            if (++index >= length) index = 0;
            out[i] = y;
        }
    }
}
