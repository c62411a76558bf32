/*
 * Shifts the pitch of the voice, adds reverb, and boosts the result by 1.5, using an internal
 * pitch shifter chained into an internal reverb. setParameters maps the first control to a pitch
 * ratio for the shifter and gives the reverb fixed settings. Each process call lets the shifter
 * write into y, copies y into a fresh buffer, and has the reverb read that copy while it writes
 * back into y.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;

public class GenderReverbEffect extends VoiceEffect {

    ReverbEffect reverb;
    PitchShifter2 pitchShifter;
    float outputGain = 1.5f;

    public GenderReverbEffect(String name, int parameterCount, String amount1Label, String amount2Label, float amount1Min, float amount1Max, float amount1Default, float amount2Min, float amount2Max, float amount2Default) {
        super(name, parameterCount, amount1Label, amount2Label, amount1Min, amount1Max, amount1Default, amount2Min, amount2Max, amount2Default);
        supportsRealtime = true;
        supportsStreaming = true;
        // All the ranges passed here are zero; in this class the inner effects are driven only
        // through configureBands and setShiftAmount.
        reverb = new ReverbEffect("Reverb", 2, "Gain", "Damping", 0, 0, 0, 0, 0, 0);
        pitchShifter = new PitchShifter2("Pitch Shifting DL", 1, "Gender", "", 0, 0, 0, 0, 0, 0);

    }


    @Override
    public void prepare(int length) {
        this.outputLength = length;
    }

    @Override
    public void prepareStream(int length) {
        this.frameLength = length;
    }

    /**
     * The most recent ratio handed to the shifter.
     */
    float pitchRatio;

    @Override
    public void setParameters(int samplerate_in, float amount1, float amount2) {
        // Maps the normalized control amount1 (0..1) linearly onto minLevel..amountTo; at 0.5
        // with a range of 0.5..2 this gives 1.25.
        startLevel = (1 - amount1) * minLevel + amount1 * maxLevel;
        pitchRatio = startLevel;
        // Reverb settings are the same on every call and ignore amount2.
        reverb.configureBands(samplerate_in, 0.2f, 0.5f);
        pitchShifter.setShiftAmount(samplerate_in, pitchRatio, 0);
    }


    @Override
    public void process(float[] x, float[] y, int lenx, int samplerate_in) {
        // The sample count goes into the leny slot, which both inner effects receive.
        process(x, y, 0, samplerate_in, lenx, 0, 0);
    }


    @Override
    public void process(float[] x, float[] y, int sx, int lenx, int leny, float overlap, float amount2) {
        // A new buffer of leny floats is allocated on every call.
        float[] temp = new float[leny];
        // The shifter writes straight into y, so y also serves as the intermediate buffer.
        pitchShifter.process(x, y, sx, lenx, leny, 0, 0);
        // copy the pitch-shifted signal so it can be fed to the reverb
        for (int i = 0; i < leny; i++) {
            temp[i] = y[i];
        }
        // Giving the reverb the copy keeps its input apart from y, the array it writes.
        reverb.process(temp, y, sx, lenx, leny, 0, 0);
        for (int i = 0; i < leny; i++) {
            // This is a fixed boost: a sample at 0.8 becomes 1.2, so the output can go beyond ±1.
            y[i] *= outputGain;
        }
    }

    @Override
    public void processChunk(float[] x, float[] y, int lenx, int samplerate_in) {
        // Chunks take the same two-stage path.
        process(x, y, 0, samplerate_in, lenx, 0, 0);
    }

}
