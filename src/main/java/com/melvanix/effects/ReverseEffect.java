/*
 * Plays a whole recording backwards: process writes the input into y in reverse order, and the
 * output has the same length. The effect is flagged for neither realtime nor streaming, and its
 * parameter, stream and chunk methods do nothing, so only the four-argument process produces
 * output.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;

public class ReverseEffect extends VoiceEffect {


    public ReverseEffect(String name, int parameterCount, String amount1Label, String amount2Label, float amount1Min, float amount1Max, float amount1Default, float amount2Min, float amount2Max, float amount2Default) {
        super(name, parameterCount, amount1Label, amount2Label, amount1Min, amount1Max, amount1Default, amount2Min, amount2Max, amount2Default);
        // Offline only: the first output sample is the last input sample, so the whole signal is
        // needed first.
        supportsRealtime = false;
        supportsStreaming = false;
    }


    @Override
    public void prepare(int length) {
        this.outputLength = length;
    }

    @Override
    public void prepareStream(int length) {

    }

    @Override
    public void setParameters(int samplerate_in, float amount1, float amount2) {

    }


    @Override
    public void process(float[] x, float[] y, int lenx, int samplerate_in) {
        for (int i = 0; i < lenx; i++) {
            // For lenx 4, y becomes x[3], x[2], x[1], x[0]. Only the first lenx slots of y are
            // written.
            y[i] = x[lenx - i - 1];
        }
    }


    @Override
    public void process(float[] x, float[] y, int sx, int lenx, int leny, float overlap, float amount2) {

    }

    @Override
    public void processChunk(float[] x, float[] y, int lenx, int samplerate_in) {

    }

}
