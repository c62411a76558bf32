/*
 * Builds a reverb from four parallel DampedCombFilters whose outputs are summed, followed by two
 * AllPassFilters in series. Filter delays are fixed fractions of a second, sized from sampleRate
 * at construction and resized from period by setParameters or from sample_rate by configureBands.
 * Both of those methods also push the current feedback and damping to all four combs. process
 * attenuates the input, fills right with the comb sum, then passes it through both all-pass
 * stages, using left as the intermediate buffer.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;
import com.melvanix.dsp.AllPassFilter;
import com.melvanix.dsp.DampedCombFilter;

public class ReverbEffect extends VoiceEffect {

    /**
     * Declared before the filters, so both values are already 0.5 when the filter initialisers
     * read them.
     */
    private float cutoff = 0.5f, damp = 0.5f;

    /**
     * Comb delays are 23.1, 25.6, 26.9 and 28.4 ms; at a rate of 44100 the first is (int)1018.71 =
     * 1018 samples.
     */
    private DampedCombFilter lowBand = new DampedCombFilter(1, (int)(0.0231f*this.sampleRate), cutoff, damp),
            midLowBand = new DampedCombFilter(1, (int)(0.0256f*this.sampleRate), cutoff, damp),
            midHighBand = new DampedCombFilter(1, (int)(0.0269f*this.sampleRate), cutoff, damp),
            highBand = new DampedCombFilter(1, (int)(0.0284f*this.sampleRate), cutoff, damp);

    private AllPassFilter lowCrossover = new AllPassFilter(1, (int)(0.0035f*this.sampleRate), 0.5f);

    private AllPassFilter highCrossover = new AllPassFilter(1, (int)(0.0055f*this.sampleRate), 0.5f);

    public ReverbEffect(String name, int id, String bundleName, String units, float defaultValue, float minValue, float maxValue, float warpFactor, float delta, float digit) {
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

        // Scratch buffer for each comb's output, allocated on every call.
        float[] temp = new float[size];
        int i;

        for (i = 0; i < size; i++){

            // Scales the caller's buffer in place, so left no longer holds the original input
            // after the call.
            left[i] *= 0.15f;

        }

        // Sum of four parallel comb filters, then two all-pass stages in series.
        lowBand.process(left, temp, size);

        for (i = 0; i < size; i++){

            right[i] = temp[i];

        }

        midLowBand.process(left, temp, size);

        for (i = 0; i < size; i++){

            right[i] += temp[i];

        }

        midHighBand.process(left, temp, size);

        for (i = 0; i < size; i++){

            right[i] += temp[i];

        }

        highBand.process(left, temp, size);

        for (i = 0; i < size; i++){

            right[i] += temp[i];

        }

        // left is overwritten with the first all-pass output, and right then receives the final
        // result.
        lowCrossover.process(right, left, size);

        highCrossover.process(left, right, size);

    }

    @Override
    public void prepare(int size) {

        this.outputLength = size;

    }

    @Override
    public void setParameters(int period, float tempo, float timbre) {

        this.startLevel = this.minLevel * (1.0f - tempo) + this.maxLevel * tempo;

        // The primary parameter sets comb feedback; damping keeps its last set value.
        this.cutoff = this.startLevel;

        // Recomputed on every call so the delays track period; the (int) truncation matches the
        // constructor's sizing.
        this.lowBand.setLength((int)(0.0231f*period));
        this.midLowBand.setLength((int)(0.0256f*period));
        this.midHighBand.setLength((int)(0.0269f*period));
        this.highBand.setLength((int)(0.0284f*period));
        this.lowCrossover.setBufferSize((int)(0.0035f*period));
        this.highCrossover.setBufferSize((int)(0.0055f*period));

        this.lowBand.setFeedback(this.cutoff);
        this.midLowBand.setFeedback(this.cutoff);
        this.midHighBand.setFeedback(this.cutoff);
        this.highBand.setFeedback(this.cutoff);

        this.lowBand.setDamping(this.damp);
        this.midLowBand.setDamping(this.damp);
        this.midHighBand.setDamping(this.damp);
        this.highBand.setDamping(this.damp);


    }

    @Override
    public void processChunk(float[] input, float[] output, int size, int period) {

        process(input, output, 0, period, size, 0.0f, 0.0f);

    }

    @Override
    public void prepareStream(int size) {

        this.frameLength = size;

    }

    /**
     * Same setup as updateParms with an explicit rate and damping.
     */
    public void configureBands(int sample_rate, float brightness, float damp){

        // brightness becomes the comb feedback, as cutoff does in setParameters. damp also
        // replaces the field value that later setParameters calls reuse.
        this.cutoff = brightness;
        this.damp = damp;

        this.lowBand.setLength((int)(0.0231f*sample_rate));
        this.midLowBand.setLength((int)(0.0256f*sample_rate));
        this.midHighBand.setLength((int)(0.0269f*sample_rate));
        this.highBand.setLength((int)(0.0284f*sample_rate));
        this.lowCrossover.setBufferSize((int)(0.0035f*sample_rate));
        this.highCrossover.setBufferSize((int)(0.0055f*sample_rate));

        this.lowBand.setFeedback(this.cutoff);
        this.midLowBand.setFeedback(this.cutoff);
        this.midHighBand.setFeedback(this.cutoff);
        this.highBand.setFeedback(this.cutoff);

        this.lowBand.setDamping(this.damp);
        this.midLowBand.setDamping(this.damp);
        this.midHighBand.setDamping(this.damp);
        this.highBand.setDamping(this.damp);

    }
}
