package com.melvanix.effects;

import com.Daldevia.Callervoice.AudioEffect;

/**
 * Keeps every second input sample with no filtering, so output is half the input length.
 */
public class HalfRateDecimator extends AudioEffect {
    public HalfRateDecimator(String name, int id, String bundleName, String units, float defaultValue, float minValue, float maxValue, float warpFactor, float delta, float digit) {
        super(name, id, bundleName, units, defaultValue, minValue, maxValue, warpFactor, delta, digit);
        this.sameLength = false;
        this.supportsInitial = true;
    }

    @Override
    public void processFinal(float[] input, float[] output, int size, int period) {

        int i;

        // For an odd size the last sample is dropped, e.g. size 5 yields input 0, 2 and 4? No:
        // size/2 is 2, so only input 0 and 2.
        for (i = 0; i < size/2; i++){

            output[i] = input[2*i];

        }

    }

    @Override
    public void process(float[] left, float[] right, int offset, int period, int size, float tempo, float timbre) {

    }

    @Override
    public void setBufferSize(int size) {

        this.bufferSize = size/2;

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

        this.outputSize = size/2;

    }
}
