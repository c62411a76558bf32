/*
 * Mixes the input with a copy read from a TapDelay whose delay length sweeps with a rectified
 * sine. Depth and rate are fixed in the constructor, and setParameters only resets the delay
 * line's length to maxDelaySamples. Both the buffer and chunk paths end in the seven-argument
 * process.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;
import com.melvanix.dsp.TapDelay;

public class ModulatedDelayEffect extends VoiceEffect {

    private float wetMix, depthRatio, lfoRate;

    private int maxDelaySamples;

    private TapDelay delayBuffer;

    public ModulatedDelayEffect(String name, int id, String bundleName, String units, float defaultValue, float minValue, float maxValue, float warpFactor, float delta, float digit) {
        super(name, id, bundleName, units, defaultValue, minValue, maxValue, warpFactor, delta, digit);
        this.supportsRealtime = true;
        this.supportsStreaming = true;
        lfoRate = 1.0f;
        wetMix = 0.4f;
        depthRatio = 0.003f;
        // Computed from sampleRate at construction time: for a sampleRate of 44100 it is
        // (int)132.3 = 132 samples, and the TapDelay is sized at twice that.
        maxDelaySamples = (int)(depthRatio * this.sampleRate);
        delayBuffer = new TapDelay(1, 2 * maxDelaySamples, 2 * maxDelaySamples);
    }

    @Override
    public void process(float[] input, float[] output, int size, int period) {

        process(input, output, 0, period, size, 0.0f, 0.0f);

    }

    @Override
    public void process(float[] left, float[] right, int offset, int period, int size, float tempo, float timbre) {

        int i, modDelaySamples; float sample = 0.0f;

        for (i = 0; i < size; i++) {

            // The delay length follows a rectified sine LFO.
            modDelaySamples = (int)Math.ceil((float)Math.abs(Math.sin(2 * Math.PI * i * (lfoRate / period))) * maxDelaySamples);

            sample = left[i];

            // The delayed and direct paths are both scaled by wetMix, so each contributes 0.4 of
            // its value.
            right[i] = wetMix * delayBuffer.delayedSample(sample, modDelaySamples) + wetMix * left[i];

        }

    }

    @Override
    public void prepare(int size) {

        this.outputLength = size;

    }

    @Override
    public void setParameters(int period, float tempo, float timbre) {

        delayBuffer.setLength(maxDelaySamples);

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
