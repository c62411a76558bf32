package com.melvanix.dsp;

/**
 * Ring modulator: multiplies the input by a carrier sine whose amplitude is swept by a slower sine.
 */
public class ModulatorOscillator {

    private static final double TWO_PI = 2 * Math.PI;

    private double carrierStep;
    private double modulationStep;
    private double carrierPhase;
    private double modulationPhase;
    private float depth;

    /**
     * Carrier at carrierHz (sampleRate / 2 inverts the spectrum); depth 0..1 of the modulationHz
     * sweep of its amplitude (0 leaves a plain ring modulator). Phases run on across calls.
     */
    public void configure(int sampleRate, int carrierHz, float depth, float modulationHz) {
        carrierStep = TWO_PI * carrierHz / sampleRate;
        modulationStep = TWO_PI * modulationHz / sampleRate;
        this.depth = depth;
    }

    public void process(float[] in, float[] out, int n) {
        for (int i = 0; i < n; i++) {
            double amplitude = (1 - depth) + depth * Math.cos(modulationPhase);
            out[i] = (float) (in[i] * Math.cos(carrierPhase) * amplitude);
            carrierPhase += carrierStep;
            if (carrierPhase >= TWO_PI) carrierPhase -= TWO_PI;
            modulationPhase += modulationStep;
            if (modulationPhase >= TWO_PI) modulationPhase -= TWO_PI;
        }
    }
}
