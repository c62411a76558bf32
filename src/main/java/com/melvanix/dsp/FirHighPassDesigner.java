package com.melvanix.dsp;

/**
 * Designs windowed-sinc (Hamming) high-pass FIR taps by spectral inversion of a low-pass.
 */
public class FirHighPassDesigner {

    private int length;
    private int gain;

    /**
     * Writes the ideal (unwindowed) high-pass response for cutoffHz into the first length taps, and
     * keeps the passband gain for computeKernel; length should be odd.
     */
    public void configure(int length, int sampleRate, int cutoffHz, int gain, double[] taps) {
        this.length = length;
        this.gain = gain;
        double fc = (double) cutoffHz / sampleRate;
        double middle = (length - 1) / 2.0;
        for (int k = 0; k < length; k++) {
            double t = k - middle;
            taps[k] = t == 0 ? 1 - 2 * fc : -Math.sin(2 * Math.PI * fc * t) / (Math.PI * t);
        }
    }

    /**
     * Applies a Hamming window to the taps and scales them so the gain at Nyquist is the configured gain.
     */
    public void computeKernel(double[] taps) {
        double sum = 0;
        for (int k = 0; k < length; k++) {
            taps[k] *= 0.54 - 0.46 * Math.cos(2 * Math.PI * k / (length - 1));
            sum += (k % 2 == 0) ? taps[k] : -taps[k];
        }
        for (int k = 0; k < length; k++) {
            taps[k] *= gain / Math.abs(sum);
        }
    }
}
