package com.melvanix.effects;

import com.Daldevia.Callervoice.AudioEffect;
import com.melvanix.dsp.FeedbackCombFilter;

public class ResonantFilterEffect2 extends AudioEffect {

    private int delayLength;

    /**
     * Sized for three seconds of delay, the upper bound for setLength.
     */
    private FeedbackCombFilter combFilter = new FeedbackCombFilter(1, 3*this.sampleRate, 0.5f, 0.5f);

    private float feedback = 0.4f;

    public ResonantFilterEffect2(String name, int id, String bundleName, String units, float defaultValue, float minValue, float maxValue, float warpFactor, float delta, float digit) {
        super(name, id, bundleName, units, defaultValue, minValue, maxValue, warpFactor, delta, digit);
        this.sameLength = true;
        this.supportsInitial = true;
    }

    @Override
    public void processFinal(float[] input, float[] output, int size, int period) {

        process(input, output, 0, period, size, 0.0f, 0.0f);

    }

    @Override
    public void process(float[] left, float[] right, int offset, int period, int size, float tempo, float timbre) {

        this.combFilter.process(left, right, size);

    }

    @Override
    public void setBufferSize(int size) {

        this.bufferSize = size;

    }

    @Override
    public void updateParms(int period, float tempo, float timbre) {

        this.primaryValue = this.primaryMin * (1.0f - tempo) + this.primaryMax * tempo;

        this.secondaryValue = this.secondaryMin * (1.0f - timbre) + this.secondaryMax * timbre;

        // The primary parameter sets feedback, interpolated from tempo.
        this.feedback = this.primaryValue;

        // The second parameter is the delay in seconds.
        this.delayLength = (int)(this.secondaryValue*period);

        this.combFilter.setLength(this.delayLength);

        this.combFilter.setFeedback(this.feedback);
    }

    @Override
    public void processInitial(float[] input, float[] output, int size, int period) {

        process(input, output, 0, period, size, 0.0f, 0.0f);

    }

    @Override
    public void setOutConnections(int size) {

        this.outputSize = size;

    }
}
