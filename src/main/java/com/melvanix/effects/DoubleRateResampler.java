/*
 * Doubles the length of a signal by linear interpolation: each input sample is written, followed
 * by the midpoint between it and the next sample. prepare and prepareStream both size the output
 * at twice the input length. Whole-buffer calls and chunk calls run the same loop, while the
 * seven-argument process writes nothing.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;

public class DoubleRateResampler extends VoiceEffect {


    public DoubleRateResampler(String name, int parameterCount, String amount1Label, String amount2Label, float amount1Min, float amount1Max, float amount1Default, float amount2Min, float amount2Max, float amount2Default) {
        super(name, parameterCount, amount1Label, amount2Label, amount1Min, amount1Max, amount1Default, amount2Min, amount2Max, amount2Default);
        supportsRealtime = false;
        supportsStreaming = true;
    }


    @Override
    public void prepare(int length) {
        // Output is twice the input length; for length 100 this is 200, all written by process.
        this.outputLength = length * 2;
    }

    @Override
    public void prepareStream(int length) {
        // Stream frames are doubled the same way, so a 256-sample chunk needs a 512-sample frame.
        this.frameLength = length * 2;
    }

    @Override
    public void setParameters(int samplerate_in, float amount1, float amount2) {
    }

    @Override
    public void process(float[] x, float[] y, int lenx, int samplerate_in) {
        //interpolate by *2
        for (int l = 0; l < lenx; l++) {
            // Even output slots hold the input samples unchanged, so y must have room for 2*lenx
            // values.
            y[l * 2 + 0] = x[l];
            // Midpoint between neighbours; the last sample, having none after it, is repeated.
            y[l * 2 + 1] = 0.5f * x[l] + 0.5f * x[Math.min(l + 1, lenx - 1)];
        }
    }


    @Override
    public void process(float[] x, float[] y, int sx, int lenx, int leny, float overlap, float amount2) {

    }

    @Override
    public void processChunk(float[] x, float[] y, int lenx, int samplerate_in) {
        // Each chunk is interpolated on its own, so a chunk's last sample is repeated rather than
        // blended with the first sample of the next chunk.
        process(x, y, lenx, samplerate_in);
    }


}
