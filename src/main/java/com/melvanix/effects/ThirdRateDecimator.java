package com.melvanix.effects;

import com.Daldevia.Callervoice.AudioEffect;

/**
 * Keeps every third input sample with no filtering; output length is size/3 rounded down.
 */
public class ThirdRateDecimator extends AudioEffect {

    public ThirdRateDecimator(String name, int id, String bundleName, String units, float defaultValue, float minValue, float maxValue, float warpFactor, float delta, float digit) {
        super(name, id, bundleName, units, defaultValue, minValue, maxValue, warpFactor, delta, digit);
        this.sameLength = false;
        this.supportsInitial = true;
    }

    @Override
    public void processFinal(float[] input, float[] output, int size, int period) {

        int i;

        // For size 10 this writes 3 samples taken from input 0, 3 and 6.
        for (i = 0; i < size/3; i++){

            output[i] = input[3*i];

        }

    }

    @Override
    public void process(float[] left, float[] right, int offset, int period, int size, float tempo, float timbre) {

    }

    @Override
    public void setBufferSize(int size) {

        this.bufferSize = size/3;

    }

    @Override
    public void updateParms(int period, float tempo, float timbre) {

    }

    @Override
    public void processInitial(float[] input, float[] output, int size, int period) {

        processFinal(input, output, size, period);

    }

    @Override
    public void setOutConnections(int size) {

        this.outputSize = size/3;

    }
}
