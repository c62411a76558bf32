/*
 * Produces a reversed copy of the recording at 3/2 its length. It keeps every other input sample,
 * expands each kept sample into three by linear interpolation, then writes that result into y back
 * to front. Only the four-argument process does work; the stream, chunk, parameter and
 * seven-argument process methods are empty, and the effect is flagged offline.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;

public class ThreeQuarterResampler extends VoiceEffect {


    public ThreeQuarterResampler(String name, int parameterCount, String amount1Label, String amount2Label, float amount1Min, float amount1Max, float amount1Default, float amount2Min, float amount2Max, float amount2Default) {
        super(name, parameterCount, amount1Label, amount2Label, amount1Min, amount1Max, amount1Default, amount2Min, amount2Max, amount2Default);
        supportsRealtime = false;
        // The reversal reads from the end of the interpolated signal, so the whole input is needed
        // before any output.
        supportsStreaming = false;
    }


    @Override
    public void prepare(int length) {
        // Integer math: a length of 100 gives 150.
        this.outputLength = length * 3 / 2;
    }

    @Override
    public void prepareStream(int length) {

    }

    @Override
    public void setParameters(int samplerate_in, float amount1, float amount2) {

    }


    @Override
    public void process(float[] x, float[] y, int lenx, int samplerate_in) {

        // decimate by *2
        float[] temp = new float[lenx / 2];
        // Holds the 3/2-interpolated samples; with lenx = 100 all 150 slots are written.
        float[] temp2 = new float[lenx * 3 / 2];
        for (int i = 0; i < lenx / 2; i++) {
            // Keeps x[0], x[2], x[4] and so on, with no filtering beforehand.
            temp[i] = x[i * 2];
        }

        // 3/2 intepolate; the last kept sample, with none after it, is repeated
        for (int l = 0; l < lenx / 2; l++) {
            temp2[l * 3 + 0] = temp[l];
            // With temp[l] = 2 and a next sample of 5, the two in-between points are 1.32 + 1.65 =
            // 2.97 and 0.66 + 3.3 = 3.96.
            temp2[l * 3 + 1] = 0.66f * temp[l] + 0.33f * temp[Math.min(l + 1, lenx / 2 - 1)];
            temp2[l * 3 + 2] = 0.33f * temp[l] + 0.66f * temp[Math.min(l + 1, lenx / 2 - 1)];
        }

        // now reverse
        for (int i = 0; i < lenx * 3 / 2; i++) {
            // Reads temp2 from the end.
            y[i] = temp2[lenx * 3 / 2 - 1 - i];
        }

    }


    @Override
    public void process(float[] x, float[] y, int sx, int lenx, int leny, float overlap, float amount2) {

    }

    @Override
    public void processChunk(float[] x, float[] y, int lenx, int samplerate_in) {

    }

}
