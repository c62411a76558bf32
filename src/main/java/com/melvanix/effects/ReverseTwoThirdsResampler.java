/*
 * Shrinks a whole buffer to two thirds of its length and reverses it. Linear interpolation doubles
 * the rate, every third sample is kept, and the result is written back to front. Realtime and
 * streaming are both off, and the chunk and streaming methods are empty.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;

public class ReverseTwoThirdsResampler extends VoiceEffect {

    public ReverseTwoThirdsResampler(String name, int id, String bundleName, String units, float defaultValue, float minValue, float maxValue, float warpFactor, float delta, float digit) {
        super(name, id, bundleName, units, defaultValue, minValue, maxValue, warpFactor, delta, digit);
        this.supportsRealtime = false;
        this.supportsStreaming = false;
    }

    // Resamples to two thirds of the length and writes the result in reverse order.
    @Override
    public void process(float[] input, float[] output, int size, int period) {

        float[] extended_buffer = new float[2*size];
        float[] temp_buffer = new float[2*size];
        int i;

        // The last input sample is never copied, so the final two slots stay zero; the loop below
        // reads no further than index 2·size-3.
        for (i = 0; i < size - 1; i++){

            extended_buffer[2*i+0] = input[i];
            extended_buffer[2*i+1] = input[i]*0.5f + input[i+1]*0.5f;

        }

        for (i = 0; i < (2 * size) / 3; i++){

            temp_buffer[i] = extended_buffer[3 * i];

        }

        for (i = 0; i < (2 * size) / 3; i++){

            // Example, size 6: the kept samples input[0], mid(1,2), input[3], mid(4,5) are output
            // as mid(4,5), input[3], mid(1,2), input[0].
            output[i] = temp_buffer[((2 * size) / 3) - 1 - i];

        }

    }

    @Override
    public void process(float[] left, float[] right, int offset, int period, int size, float tempo, float timbre) {

    }

    @Override
    public void prepare(int size) {

        this.outputLength = (2*size)/3;

    }

    @Override
    public void setParameters(int period, float tempo, float timbre) {

    }

    @Override
    public void processChunk(float[] input, float[] output, int size, int period) {

    }

    @Override
    public void prepareStream(int size) {

    }
}
