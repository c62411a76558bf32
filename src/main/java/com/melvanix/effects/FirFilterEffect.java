/*
 * Runs a 33-tap FIR low-pass over the voice and writes one output sample per input sample.
 * setParameters maps the first control to a cutoff, taken as a fraction of the sample rate. It
 * rebuilds the taps only when a control differs from its value at the last rebuild, or when
 * needsRedesign is still true from construction. The designer fills taps, and setCoefficients then
 * loads them into the convolver that both processing paths use.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;
import com.melvanix.dsp.FirFilter;
import com.melvanix.dsp.FirLowPassDesigner;

public class FirFilterEffect extends VoiceEffect {


    private float cutoffHz = 1000;
    private int windowLength = 33;



    private FirFilter convolver;
    private FirLowPassDesigner filterDesigner;
    /**
     * Tap buffer that the designer fills and setCoefficients loads; its length is fixed at
     * windowLength.
     */
    private double[] taps;

    boolean needsRedesign = true;
    /**
     * Control values as of the last rebuild. Both start at 0, but the first call still rebuilds
     * because needsRedesign starts true.
     */
    float lastCutoff = 0, lastResonance = 0;

    public FirFilterEffect(String name, int parameterCount, String amount1Label, String amount2Label, float amount1Min, float amount1Max, float amount1Default, float amount2Min, float amount2Max, float amount2Default) {
        super(name, parameterCount, amount1Label, amount2Label, amount1Min, amount1Max, amount1Default, amount2Min, amount2Max, amount2Default);
        supportsRealtime = true;
        supportsStreaming = true;
        taps = new double[windowLength];
        convolver = new FirFilter();
        filterDesigner = new FirLowPassDesigner();


    }


    @Override
    public void prepare(int length) {
        this.outputLength = length;
    }

    @Override
    public void prepareStream(int length) {
        this.frameLength = length;
    }

    @Override
    public void setParameters(int samplerate_in, float amount1, float amount2) {
        startLevel = (1 - amount1) * minLevel + amount1 * maxLevel;
        // Example: a startLevel of 0.1 at 16000 Hz gives a 1600 Hz cutoff, which is truncated to
        // int when passed to configure.
        cutoffHz = startLevel * samplerate_in;
        // A changed control is designed in on this same call.
        if (lastCutoff != amount1) {
            needsRedesign = true;
        }
        // amount2 does not enter the design; a change in it only forces the taps to be rebuilt.
        if (lastResonance != amount2){
            needsRedesign = true;
        }
        if (needsRedesign) {
            filterDesigner.configure(windowLength, samplerate_in, (int) cutoffHz, 1, taps);
            // The kernel is computed before it is loaded, so the convolver receives the new taps.
            filterDesigner.computeKernel(taps);
            convolver.setCoefficients(0, windowLength, taps);
            // Once the controls are stored, later calls with unchanged values skip the rebuild.
            lastCutoff = amount1;
            lastResonance = amount2;
            needsRedesign = false;
        }

    }


    @Override
    public void process(float[] x, float[] y, int lenx, int samplerate_in) {
        // The sample count goes into leny, the slot the convolver reads; the sample rate lands in
        // lenx.
        process(x, y, 0, samplerate_in, lenx, 0, 0);
    }


    @Override
    public void process(float[] x, float[] y, int sx, int lenx, int leny, float overlap, float amount2) {
        // Filters the first leny samples of x into y. Only the loaded taps shape the result.
        convolver.filter(x, y, leny);
    }


    @Override
    public void processChunk(float[] x, float[] y, int lenx, int samplerate_in) {
        // Chunks reuse the whole-buffer path.
        process(x, y, 0, samplerate_in, lenx, 0, 0);
    }

}
