/*
 * Produces an output 3/2 the length of the input by first halving it and then tripling it. It
 * keeps every other input sample, then expands each kept sample into three, moving by linear
 * interpolation toward the next kept sample. For 100 input samples, 50 are kept and 150 are
 * written. Whole-buffer and chunk calls share this path, while the seven-argument process writes
 * nothing.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;

public class ThreeHalvesResampler extends VoiceEffect {


    public ThreeHalvesResampler(String name, int parameterCount, String amount1Label, String amount2Label, float amount1Min, float amount1Max, float amount1Default, float amount2Min, float amount2Max, float amount2Default) {
        super(name, parameterCount, amount1Label, amount2Label, amount1Min, amount1Max, amount1Default, amount2Min, amount2Max, amount2Default);
        supportsRealtime = false;
        supportsStreaming = true;
    }


    @Override
    public void prepare(int length) {
        // Example: a length of 100 gives 3 * 50.0 = 150.
        this.outputLength = (int) (3.0f * ((float) length / 2.0f));
    }

    @Override
    public void prepareStream(int length) {
        // Stream frames use the same ratio, so a 256-sample chunk needs a 384-sample frame.
        this.frameLength = (int) (3.0f * ((float) length / 2.0f));
    }

    @Override
    public void setParameters(int samplerate_in, float amount1, float amount2) {

    }

    @Override
    public void process(float[] x, float[] y, int lenx, int samplerate_in) {
        // half-size buffer for the decimated input
        float[] temp = new float[lenx / 2];

        // decimate x
        for (int i = 0; i < lenx / 2; i++) {
            // Keeps x[0], x[2], x[4] and so on, with no filtering beforehand.
            temp[i] = x[i * 2];
        }
        // interpolate; the last kept sample, with none after it, is repeated
        for (int l = 0; l < lenx / 2; l++) {
            y[l * 3 + 0] = temp[l];
            // With temp[l] = 1 and a next sample of 4, the two in-between points are 0.66 + 1.32 =
            // 1.98 and 0.33 + 2.64 = 2.97.
            y[l * 3 + 1] = 0.66f * temp[l] + 0.33f * temp[Math.min(l + 1, lenx / 2 - 1)];
            y[l * 3 + 2] = 0.33f * temp[l] + 0.66f * temp[Math.min(l + 1, lenx / 2 - 1)];
        }
    }


    @Override
    public void process(float[] x, float[] y, int sx, int lenx, int leny, float overlap, float amount2) {

    }

    @Override
    public void processChunk(float[] x, float[] y, int lenx, int samplerate_in) {
        // Each chunk is resampled on its own, so its last kept sample is repeated rather than
        // blended across the chunk boundary.
        process(x, y, lenx, samplerate_in);
    }

}
