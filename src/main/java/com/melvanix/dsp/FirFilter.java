package com.melvanix.dsp;

import java.util.Arrays;

/**
 * FIR filter: convolves the input with its taps, keeping the last inputs between calls.
 */
public class FirFilter {

    private double[] taps;
    private double[] history;
    private int position;

    /**
     * Takes count taps from coefficients starting at offset.
     */
    public void setCoefficients(int offset, int count, double[] coefficients) {
        taps = Arrays.copyOfRange(coefficients, offset, offset + count);
        if (history == null || history.length != count) {
            history = new double[count];
            position = 0;
        }
    }

    public void filter(float[] in, float[] out, int n) {
        int size = taps.length;
        for (int i = 0; i < n; i++) {
            history[position] = in[i];
            double sum = 0;
            int h = position;
            for (int k = 0; k < size; k++) {
                sum += taps[k] * history[h];
                if (--h < 0) h = size - 1;
            }
            if (++position >= size) position = 0;
            out[i] = (float) sum;
        }
    }
}
