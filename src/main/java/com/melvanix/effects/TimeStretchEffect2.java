/*
 * Delegates buffer processing to an embedded TimeStretcher. setParameters blends tempo into a
 * speed and passes it to the stretcher, prepare lets the stretcher decide the output length, and
 * process forwards the buffers. The chunk and streaming methods are empty, matching both support
 * flags being false.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;

/**
 * Wraps a TimeStretcher for time stretching; only processFinal produces output, and the output
 * length differs from the input.
 */
public class TimeStretchEffect2 extends VoiceEffect {

    private float speed;

    /**
     * Built with its own fixed settings, a default of 1.0 and a range of 0.5 to 1.5, independent
     * of this effect's constructor arguments.
     */
    TimeStretcher stretcher = new TimeStretcher("Time Streching", 1, "Speed", "", 1.0f, 0.5f, 1.5f, 0.0f, 0.0f, 0.0f);

    public TimeStretchEffect2(String name, int id, String bundleName, String units, float defaultValue, float minValue, float maxValue, float warpFactor, float delta, float digit) {
        super(name, id, bundleName, units, defaultValue, minValue, maxValue, warpFactor, delta, digit);
        this.supportsRealtime = false;
        this.supportsStreaming = false;
    }

    @Override
    public void process(float[] input, float[] output, int size, int period) {

        stretcher.process(input, output, size, period);

    }

    @Override
    public void process(float[] left, float[] right, int offset, int period, int size, float tempo, float timbre) {

    }

    @Override
    public void prepare(int size) {

        // Called first so that getOutputLength reflects this size.
        stretcher.prepare(size);

        // Output length is the wrapped stretcher's, not the requested size.
        this.outputLength = stretcher.getOutputLength();

    }

    @Override
    public void setParameters(int period, float tempo, float timbre) {

        this.startLevel = this.minLevel * (1.0f - tempo) + this.maxLevel * tempo;

        this.speed = this.startLevel;

        // The speed is passed as the second argument, with 0 as the third.
        stretcher.updatePitchRatio(period, this.speed, 0.0f);

    }

    @Override
    public void processChunk(float[] input, float[] output, int size, int period) {

    }

    @Override
    public void prepareStream(int size) {

    }
}
