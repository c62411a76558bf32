/*
 * Multiplies the input by a sine whose frequency glides back and forth between 0 and 50 Hz. A
 * position starts at 100 and moves by modulationFreqMin per sample, reversing at 0 and 100, and
 * the frequency is that position over 100 times 50. Both process forms share the sample counter
 * and the sweep state, so each chunk continues where the last one stopped.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;

public class TremoloEffect2 extends VoiceEffect {
    private float modulationFreqMax = 0.f;
    private float modulationFreqMin = 0.f;
    private float modulationFreq = 100.f;
    private int modulationFreqDirection = -1;
    private long sample = 0;

    public TremoloEffect2(String description, int label, String flags, String mainContext, float refConstantC, float minLevel, float maxLevel, float tempDouble, float phaseOffset, float timeStep) {
        super(description, label, flags, mainContext, refConstantC, minLevel, maxLevel, tempDouble, phaseOffset, timeStep);

        supportsStreaming = true;
        supportsRealtime = true;
    }

    @Override
    public void prepareStream(int type) {
        frameLength =  type;
    }

    @Override
    public void setParameters(int duration, float level, float extra3) {
        startLevel = (1 - level) * minLevel + level * maxLevel;
        modulationFreqMax = startLevel;
        // This is the step per sample. For example, startLevel 2 and duration 44100 give about
        // 0.0045, so one leg of the sweep takes about 22050 samples.
        modulationFreqMin = startLevel * 100.f / duration;

    }

    @Override
    public void process(float[] in, float[] out, int N, int 			Fs) {
        process(in,out,0,Fs,N,0,0);
    }

    @Override
    public void process(float[] in, float[] out, int n, int Fs, int nn, float wwin, float wwout) {
        for (int j = 0; j < nn; j++) {
            // sweep the modulation position back and forth between 0 and 100
            float nextModulationPosition = modulationFreq + modulationFreqDirection * modulationFreqMin;
            // The direction flips before the step is applied, so for steps up to 50 the position
            // never leaves 0..100.
            if (nextModulationPosition > 100) modulationFreqDirection = -1;
            else if (nextModulationPosition < 0) modulationFreqDirection = 1;
            modulationFreq += modulationFreqDirection * modulationFreqMin;
            float freq = modulationFreq / 100.f * 50;
            // The sine argument is the sample count times the current freq, not an accumulated
            // phase.
            out[j] = (float) (in[j] * Math.sin(sample * 2 * Math.PI * (freq / Fs)));
            sample++;
        }
    }

    @Override
    public void prepare(int length) {
        outputLength = length;
    }

    @Override
    public void processChunk(float[] in, float[] out, int nn, int Fs) {
        process(in,out, 0, Fs,nn, 0, 0);
    }

}
