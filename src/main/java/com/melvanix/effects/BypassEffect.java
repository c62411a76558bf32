/*
 * Passes audio through unchanged. Each processing path copies the first size samples from its
 * input array to its output array, and both prepare methods report an output length equal to the
 * input length, so the effect can sit in a chain without changing timing or level.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;

public class BypassEffect extends VoiceEffect {

    public BypassEffect(String name, int id, String bundleName, String units, float defaultValue, float minValue, float maxValue, float warpFactor, float delta, float digit) {
        super(name, id, bundleName, units, defaultValue, minValue, maxValue, warpFactor, delta, digit);
        this.supportsRealtime = true;
        this.supportsStreaming = true;
    }

    @Override
    public void process(float[] input, float[] output, int size, int period) {

        for(int i=0;i < size;i++) {
            output[i] = input[i];
        }

    }

    @Override
    public void process(float[] left, float[] right, int offset, int period, int size, float tempo, float timbre) {

        for(int i=0;i < size;i++) {
            right[i] = left[i];
        }

    }

    @Override
    public void prepare(int size) {

        this.outputLength = size;

    }

    @Override
    public void setParameters(int period, float tempo, float timbre) {

    }

    @Override
    public void processChunk(float[] input, float[] output, int size, int period) {

        // Offset is passed as 0, and the copy ignores tempo and timbre, so chunked streaming
        // behaves exactly like the whole-buffer call.
        process(input, output, 0, period, size, 0.0f, 0.0f);

    }

    @Override
    public void prepareStream(int size) {

        this.frameLength = size;

    }
}
