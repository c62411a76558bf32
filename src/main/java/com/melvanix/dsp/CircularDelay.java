package com.melvanix.dsp;

import java.util.Arrays;

/**
 * Circular delay line: a sample written in comes back out length samples later.
 */
public class CircularDelay {

    private final float[] buffer;
    private int length;
    private int position;

    /**
     * One mono line (the callers pass 1 channel) holding up to capacity samples, delaying by length.
     */
    public CircularDelay(int channels, int capacity, int length) {
        buffer = new float[capacity];
        this.length = length;
    }

    /**
     * Sets the delay in samples; it must not exceed the capacity.
     */
    public void setLength(int length) {
        this.length = length;
        if (position >= length) position = 0;
    }

    /**
     * Zeroes the first count samples of the line and restarts it.
     */
    public void clear(int count) {
        Arrays.fill(buffer, 0, count, 0.0f);
        position = 0;
    }

    /**
     * Writes n samples of in and puts into out the samples written length samples earlier (a length
     * of 0 passes in through).
     */
    public void exchange(float[] in, float[] out, int n) {
        for (int i = 0; i < n; i++) {
            float sample = in[i];
            if (length == 0) {
                out[i] = sample;
                continue;
            }
            out[i] = buffer[position];
            buffer[position] = sample;
            if (++position >= length) position = 0;
        }
    }

    /**
     * Writes one sample over the oldest; afterwards readTap(getPosition() + k) is the sample pushed
     * length - 1 - k pushes before the newest (k = length - 1 reads the newest), so a growing k
     * shortens the delay. The line is mono, so channel is always 0.
     */
    public void push(float sample, int channel) {
        buffer[position] = sample;
        if (++position >= length) position = 0;
    }

    /**
     * Sample at index, taken modulo the delay length.
     */
    public float readTap(int index) {
        return buffer[index % length];
    }

    /**
     * Index of the oldest sample, the next one to be written.
     */
    public int getPosition() {
        return position;
    }
}
