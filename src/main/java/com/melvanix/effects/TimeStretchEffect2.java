package com.melvanix.effects;

import com.Daldevia.Callervoice.AudioEffect;

/**
 * Wraps a PitchShifter for time stretching; only processFinal produces output, and the output
 * length differs from the input.
 */
public class TimeStretchEffect2 extends AudioEffect {

    private float speed;

    PitchShifter stretcher = new PitchShifter("Time Streching", 1, "Speed", "", 1.0f, 0.5f, 1.5f, 0.0f, 0.0f, 0.0f);

    public TimeStretchEffect2(String name, int id, String bundleName, String units, float defaultValue, float minValue, float maxValue, float warpFactor, float delta, float digit) {
        super(name, id, bundleName, units, defaultValue, minValue, maxValue, warpFactor, delta, digit);
        this.sameLength = false;
        this.supportsInitial = false;
    }

    @Override
    public void processFinal(float[] input, float[] output, int size, int period) {

        stretcher.processFinal(input, output, size, period);

    }

    @Override
    public void process(float[] left, float[] right, int offset, int period, int size, float tempo, float timbre) {

    }

    @Override
    public void setBufferSize(int size) {

        stretcher.setBufferSize(size);

        // Block size is taken from the wrapped stretcher's frame size, not the requested size.
        this.bufferSize = stretcher.getFrameSize();

    }

    @Override
    public void updateParms(int period, float tempo, float timbre) {

        this.primaryValue = this.primaryMin * (1.0f - tempo) + this.primaryMax * tempo;

        this.speed = this.primaryValue;

        // Passes the speed as the pitch ratio, from 0.5 to 1.5 for the inner stretcher.
        stretcher.updatePitchRatio(period, this.speed, 0.0f);

    }

    @Override
    public void processInitial(float[] input, float[] output, int size, int period) {

    }

    @Override
    public void setOutConnections(int size) {

    }
}
