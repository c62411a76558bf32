/*
 * Soft-saturates samples in 16-bit range with the curve y = (1+k)x / (1+k|x|), where k comes from
 * drive. setParameters maps tempo onto drive, and every processing path ends in the seven-argument
 * process.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;

public class SoftSaturator extends VoiceEffect {

    private float drive;

    public SoftSaturator(String name, int id, String bundleName, String units, float defaultValue, float minValue, float maxValue, float warpFactor, float delta, float digit) {
        super(name, id, bundleName, units, defaultValue, minValue, maxValue, warpFactor, delta, digit);
        this.supportsRealtime = true;
        this.supportsStreaming = true;
    }

    @Override
    public void process(float[] input, float[] output, int size, int period) {

        process(input, output, 0, period, size, 0.0f, 0.0f);

    }

    @Override
    public void process(float[] left, float[] right, int offset, int period, int size, float tempo, float timbre) {

        // drive 0 gives a factor of 0 and an unchanged signal. drive 0.5 gives a factor of 2, so
        // 0.5 maps to 1.5/2 = 0.75, or 24576 after rescaling. Inputs of ±1 stay at ±1 for any
        // factor.
        float factor = (2 * this.drive) / (1-this.drive);

        // Samples are scaled to [-1, 1] for the curve and back to 16-bit range.
        for(int i=0;i < size;i++) {
            // Division happens in place, so the caller's input is left normalised.
            left[i] /= 32768.0f;
            right[i] = (1+factor)*left[i] / (1 + factor * Math.abs(left[i]));
            right[i] *= 32768.0f;
        }

    }

    @Override
    public void prepare(int size) {

        this.outputLength = size;

    }

    @Override
    public void setParameters(int period, float tempo, float timbre) {

        this.startLevel = this.minLevel * (1.0f - tempo) + this.maxLevel * tempo;

        this.drive = this.startLevel;

    }

    @Override
    public void processChunk(float[] input, float[] output, int size, int period) {

        process(input, output, 0, period, size, 0.0f, 0.0f);

    }

    @Override
    public void prepareStream(int size) {

        this.frameLength = size;

    }
}
