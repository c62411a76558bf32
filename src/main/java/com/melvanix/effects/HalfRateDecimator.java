/*
 * Halves the sample count by keeping only even-indexed samples, with no filtering between them.
 * The buffer path and the chunk path share the same loop, while the seven-argument process does
 * nothing.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;

public class HalfRateDecimator extends VoiceEffect {
    public HalfRateDecimator(String name, int id, String bundleName, String units, float defaultValue, float minValue, float maxValue, float warpFactor, float delta, float digit) {
        super(name, id, bundleName, units, defaultValue, minValue, maxValue, warpFactor, delta, digit);
        this.supportsRealtime = false;
        this.supportsStreaming = true;
    }

    @Override
    public void process(float[] input, float[] output, int size, int period) {

        int i;

        // Integer division drops a trailing odd sample: 9 inputs give 4 outputs, taken from
        // indices 0, 2, 4 and 6.
        for (i = 0; i < size/2; i++){

            output[i] = input[2*i];

        }

    }

    @Override
    public void process(float[] left, float[] right, int offset, int period, int size, float tempo, float timbre) {

    }

    @Override
    public void prepare(int size) {

        // Matches the loop's size/2 count, so the reported length equals what process writes.
        this.outputLength = size/2;

    }

    @Override
    public void setParameters(int period, float tempo, float timbre) {

    }

    @Override
    public void processChunk(float[] input, float[] output, int size, int period) {

        process(input, output, size, period);

    }

    @Override
    public void prepareStream(int size) {

        this.frameLength = size/2;

    }
}
