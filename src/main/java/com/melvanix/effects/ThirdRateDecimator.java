/*
 * Keeps every third sample to cut the count to a third, with no averaging. The four-argument
 * process holds the loop, the chunk path calls it, and the seven-argument process does nothing.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;

public class ThirdRateDecimator extends VoiceEffect {

    public ThirdRateDecimator(String name, int id, String bundleName, String units, float defaultValue, float minValue, float maxValue, float warpFactor, float delta, float digit) {
        super(name, id, bundleName, units, defaultValue, minValue, maxValue, warpFactor, delta, digit);
        this.supportsRealtime = false;
        this.supportsStreaming = true;
    }

    @Override
    public void process(float[] input, float[] output, int size, int period) {

        int i;

        // Example: size 10 gives 10/3 = 3 outputs, taken from indices 0, 3 and 6; the remaining
        // samples are dropped.
        for (i = 0; i < size/3; i++){

            output[i] = input[3*i];

        }

    }

    @Override
    public void process(float[] left, float[] right, int offset, int period, int size, float tempo, float timbre) {

    }

    @Override
    public void prepare(int size) {

        // Matches the loop count, so the reported length equals what process writes.
        this.outputLength = size/3;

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

        this.frameLength = size/3;

    }
}
