package com.melvanix.dsp;

/**
 * Level meters and integer-factor resamplers (halving by pair averaging, raising by linear interpolation).
 */
public class SignalResampler {

    /**
     * Largest absolute value of the first n samples.
     */
    public int maxAmplitude(short[] samples, int n) {
        int max = 0;
        for (int i = 0; i < n; i++) {
            int a = Math.abs(samples[i]);
            if (a > max) max = a;
        }
        return max;
    }

    /**
     * Mean absolute value of the first n samples (0 when n is 0).
     */
    public int averageMagnitude(float[] samples, int n) {
        float sum = 0;
        for (int i = 0; i < n; i++) sum += Math.abs(samples[i]);
        return (int) (sum / n);
    }

    /**
     * Level of one frame: the mean absolute value of its first n samples (0 when n is 0).
     */
    public short frameLevel(short[] samples, int n) {
        float sum = 0;
        for (int i = 0; i < n; i++) sum += Math.abs(samples[i]);
        return (short) (sum / n);
    }

    /**
     * Overall level of n frame levels: their mean (0 when n is 0).
     */
    public int overallLevel(short[] levels, int n) {
        float sum = 0;
        for (int i = 0; i < n; i++) sum += levels[i];
        return (int) (sum / n);
    }

    /**
     * Halves the rate of n samples: out holds n/2 samples, each the mean of a pair.
     */
    public void downsample2(short[] in, short[] out, int n) {
        for (int i = 0; i < n / 2; i++) {
            out[i] = (short) ((in[2 * i] + in[2 * i + 1]) / 2);
        }
    }

    /**
     * Halves the rate of n samples: out holds n/2 samples, each the mean of a pair.
     */
    public void downsample2Float(float[] in, float[] out, int n) {
        for (int i = 0; i < n / 2; i++) {
            out[i] = 0.5f * (in[2 * i] + in[2 * i + 1]);
        }
    }

    /**
     * Doubles the rate of n samples into 2n; reads in[n] as the sample after the last.
     */
    public void upsample2(float[] in, float[] out, int n) {
        upsample(in, out, n, 2);
    }

    /**
     * Triples the rate of n samples into 3n; reads in[n] as the sample after the last.
     */
    public void upsample3(float[] in, float[] out, int n) {
        upsample(in, out, n, 3);
    }

    /**
     * Quadruples the rate of n samples into 4n; reads in[n] as the sample after the last.
     */
    public void upsample4(float[] in, float[] out, int n) {
        upsample(in, out, n, 4);
    }

    /**
     * Raises the rate of n samples fivefold into 5n; reads in[n] as the sample after the last.
     */
    public void upsample5(float[] in, float[] out, int n) {
        upsample(in, out, n, 5);
    }

    private static void upsample(float[] in, float[] out, int n, int factor) {
        for (int i = 0; i < n; i++) {
            float step = (in[i + 1] - in[i]) / factor;
            for (int j = 0; j < factor; j++) {
                out[factor * i + j] = in[i] + j * step;
            }
        }
    }
}
