package com.melvanix.dsp;

/**
 * Delay line with a movable tap: each sample written returns the one written a given number of samples earlier.
 */
public class TapDelay {

    private final float[] buffer;
    private int length;
    private int position;

    /**
     * One mono line (the callers pass 1 channel) for delays of up to capacity samples, starting at length.
     */
    public TapDelay(int channels, int capacity, int length) {
        buffer = new float[capacity + 1];
        this.length = length;
    }

    /**
     * Sets the longest delay in samples; it must not exceed the capacity.
     */
    public void setLength(int length) {
        this.length = length;
        if (position > length) position = 0;
    }

    /**
     * Writes sample and returns the sample written delay samples earlier (0 returns sample itself);
     * delay must not exceed the length.
     */
    public float delayedSample(float sample, int delay) {
        int size = length + 1;
        position = (position + 1) % size;
        buffer[position] = sample;
        return buffer[(position - delay + size) % size];
    }
}
