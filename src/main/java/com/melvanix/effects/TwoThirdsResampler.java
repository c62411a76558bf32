/*
 * Linearly interpolates to twice the rate and keeps every third sample, giving two thirds of the
 * input length. The chunk path reuses the buffer path, and the seven-argument process is empty.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;

/**
 * Output is two thirds of the input length, rounded down, so supportsRealtime is false.
 */
public class TwoThirdsResampler extends VoiceEffect {
    public TwoThirdsResampler(String name, int id, String bundleName, String units, float defaultValue, float minValue, float maxValue, float warpFactor, float delta, float digit) {
        super(name, id, bundleName, units, defaultValue, minValue, maxValue, warpFactor, delta, digit);
        this.supportsRealtime = false;
        this.supportsStreaming = true;
    }

    // Doubles the rate by linear interpolation, then keeps every third sample.
    @Override
    public void process(float[] input, float[] output, int size, int period) {

        float[] extended_buffer = new float[2*size];
        int i;

        // The final two slots stay zero because the last sample has no successor, but the loop
        // below never reads them.
        for (i = 0; i < size - 1; i++){

            extended_buffer[2*i+0] = input[i];
            extended_buffer[2*i+1] = input[i]*0.5f + input[i+1]*0.5f;

        }

        // (size/3)*2 divides first, so size 8 gives 4 outputs, not 5. With size 6 the outputs are
        // input[0], mid(1,2), input[3] and mid(4,5).
        for (i = 0; i < (size / 3) * 2; i++){

            output[i] = extended_buffer[3 * i];

        }

    }

    @Override
    public void process(float[] left, float[] right, int offset, int period, int size, float tempo, float timbre) {

    }

    @Override
    public void prepare(int size) {

        // Uses the same rounding as the loop, so the reported length equals the count written.
        this.outputLength = (size/3)*2;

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

        this.frameLength = (size/3)*2;

    }
}
