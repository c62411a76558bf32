/*
 * Compresses peaks above a fixed threshold. A per-sample peak envelope follower drives a gain that
 * scales down samples whose envelope exceeds the threshold. prepare or prepareStream must run
 * first to allocate the envelope and gain arrays for the block size. envelope[0] carries the
 * follower's state from one process call to the next, and ratio, threshold, attack and release are
 * fixed at construction.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;

public class DynamicsCompressor extends VoiceEffect {

    /**
     * envelope has one extra slot: entry i+1 holds the level after sample i.
     */
    private float[] envelope, gain;
    private float ratio, threshold, release, attack;

    public DynamicsCompressor(String name, int id, String bundleName, String units, float defaultValue, float minValue, float maxValue, float warpFactor, float delta, float digit) {
        super(name, id, bundleName, units, defaultValue, minValue, maxValue, warpFactor, delta, digit);
        ratio = 1.0f;
        threshold = 24576.0f * 0.8f;
        release = 0.01f;
        attack = 0.4f;
        this.supportsRealtime = true;
        this.supportsStreaming = true;
    }

    @Override
    public void process(float[] input, float[] output, int size, int period) {

        process(input, output, 0, period, size, 0.0f, 0.0f);

    }

    @Override
    public void process(float[] left, float[] right, int offset, int period, int size, float tempo, float timbre) {

        int i;

        for (i = 0; i < size; i++){

            // The envelope only rises with the input and otherwise decays by the release factor.
            float rise = Math.abs(left[i]) - envelope[i];

            if (rise < 0.0f){

                rise = 0.0f;

            }

            // Example: with an envelope of 0 and an input of 10000, the rise is 10000 and the new
            // envelope is 10000·0.4 = 4000. Once the input falls below the envelope, the envelope
            // shrinks by 1% per sample.
            envelope[i + 1] = rise*attack + envelope[i]*(1.0f - release);

            if (envelope[i + 1] > threshold){

                // Equals (threshold/envelope)^ratio. With ratio 1 and an envelope of 39321.6,
                // twice the threshold of 19660.8, the gain is 0.5, so loud output tracks the
                // threshold.
                gain[i] = (float)Math.pow(10.0f, -ratio * (Math.log10(envelope[i + 1]) - Math.log10(threshold)));

            }

            else{

                gain[i] = 1.0f;

            }

            right[i] = left[i]*gain[i];

        }

        // Carries the final level into the next block so the follower does not restart from zero.
        envelope[0] = envelope[size];

    }

    @Override
    public void prepare(int size) {

        this.outputLength = size;

        envelope = new float[size + 1];
        gain = new float[size];

    }

    @Override
    public void setParameters(int period, float tempo, float timbre) {

    }

    @Override
    public void processChunk(float[] input, float[] output, int size, int period) {

        process(input, output, 0, period, size, 0.0f, 0.0f);

    }

    @Override
    public void prepareStream(int size) {

        this.frameLength = size;

        envelope = new float[size + 1];
        gain = new float[size];

    }
}
