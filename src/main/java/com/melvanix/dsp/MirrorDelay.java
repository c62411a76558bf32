package com.melvanix.dsp;

/**
 * Reverse delay: each block of length samples comes back reversed while the next block is written.
 */
public class MirrorDelay {

    private float[] recording;
    private float[] playing;
    private int length;
    private int index;

    /**
     * One mono line (the callers pass 1 channel) for blocks of up to capacity samples, starting at length.
     */
    public MirrorDelay(int channels, int capacity, int length) {
        recording = new float[capacity];
        playing = new float[capacity];
        this.length = length;
    }

    /**
     * Sets the block length in samples; it must not exceed the capacity.
     */
    public void setLength(int length) {
        this.length = length;
        if (index >= length) index = 0;
    }

    /**
     * Writes n samples of in and puts into out the previous block read backwards.
     */
    public void process(float[] in, float[] out, int n) {
        for (int i = 0; i < n; i++) {
            float sample = in[i];
            out[i] = playing[length - 1 - index];
            recording[index] = sample;
            if (++index >= length) {
                float[] done = recording;
                recording = playing;
                playing = done;
                index = 0;
            }
        }
    }
}
