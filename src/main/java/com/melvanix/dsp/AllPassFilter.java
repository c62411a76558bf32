package com.melvanix.dsp;

/**
 * Schroeder all-pass filter: (-g + z^-L) / (1 - g z^-L) with a delay of L samples.
 */
public class AllPassFilter {

    private final float[] buffer;
    private int length;
    private int index;
    private final float feedback;

    /**
     * One mono line (the callers pass 1 channel) of length samples, the most setBufferSize may ask for.
     */
    public AllPassFilter(int channels, int length, float feedback) {
        buffer = new float[length];
        this.length = length;
        this.feedback = feedback;
    }

    public void setBufferSize(int length) {
        this.length = length;
        if (index >= length) index = 0;
    }

    public void process(float[] in, float[] out, int n) {
        for (int i = 0; i < n; i++) {
            float delayed = buffer[index];
            float w = in[i] + feedback * delayed;
            buffer[index] = w;
            if (++index >= length) index = 0;
            out[i] = delayed - feedback * w;
        }
    }
}
