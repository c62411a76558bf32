package com.melvanix.dsp;

/**
 * Designs windowed-sinc (Hamming) low-pass FIR taps.
 */
public class FirLowPassDesigner {

    private int length;
    private int gain;

    /**
     * Writes the ideal (unwindowed) low-pass response for cutoffHz into the first length taps, and
     * keeps the passband gain for computeKernel.
     */
    public void configure(int length, int sampleRate, int cutoffHz, int gain, double[] taps) {
        this.length = length;
        this.gain = gain;
        double fc = (double) cutoffHz / sampleRate;
        double middle = (length - 1) / 2.0;
        for (int k = 0; k < length; k++) {
            double t = k - middle;
            taps[k] = t == 0 ? 2 * fc : Math.sin(2 * Math.PI * fc * t) / (Math.PI * t);
        }
    }

    /**
     * Applies a Hamming window to the taps and scales them so the gain at 0 Hz is the configured gain.
     */
    public void computeKernel(double[] taps) {
        double sum = 0;
        for (int k = 0; k < length; k++) {
            taps[k] *= 0.54 - 0.46 * Math.cos(2 * Math.PI * k / (length - 1));
            sum += taps[k];
        }
        for (int k = 0; k < length; k++) {
            taps[k] *= gain / sum;
        }
    }
}
