/*
 * Runs the signal through a FeedbackCombFilter whose feedback and delay length are set from the
 * two control values in setParameters. process hands the whole block to the filter and ignores
 * offset, tempo and timbre.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;
import com.melvanix.dsp.FeedbackCombFilter;

public class ResonantFilterEffect2 extends VoiceEffect {

    private int delayLength;

    /**
     * Field initialisers run after the superclass constructor, so this uses whatever sampleRate
     * that constructor has set; the buffer is sized to three times that rate.
     */
    private FeedbackCombFilter combFilter = new FeedbackCombFilter(1, 3*this.sampleRate, 0.5f, 0.5f);

    private float feedback = 0.4f;

    public ResonantFilterEffect2(String name, int id, String bundleName, String units, float defaultValue, float minValue, float maxValue, float warpFactor, float delta, float digit) {
        super(name, id, bundleName, units, defaultValue, minValue, maxValue, warpFactor, delta, digit);
        this.supportsRealtime = true;
        this.supportsStreaming = true;
    }

    @Override
    public void process(float[] input, float[] output, int size, int period) {

        process(input, output, 0, period, size, 0.0f, 0.0f);

    }

    @Override
    public void process(float[] left, float[] right, int offset, int period, int size, float tempo, float timbre) {

        this.combFilter.process(left, right, size);

    }

    @Override
    public void prepare(int size) {

        this.outputLength = size;

    }

    @Override
    public void setParameters(int period, float tempo, float timbre) {

        // tempo blends minLevel toward maxLevel for the feedback, and timbre blends gain toward
        // endLevel for the delay.
        this.startLevel = this.minLevel * (1.0f - tempo) + this.maxLevel * tempo;

        this.baseLevel = this.gain * (1.0f - timbre) + this.endLevel * timbre;

        this.feedback = this.startLevel;

        // The second parameter is the delay in seconds.
        this.delayLength = (int)(this.baseLevel*period);

        this.combFilter.setLength(this.delayLength);

        this.combFilter.setFeedback(this.feedback);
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
