/*
 * Ring-modulates the voice. An internal oscillator first turns the input into temp. Each temp
 * sample is then multiplied by one sine, a weaker second sine is added, and the sum is scaled by
 * 1.2. Both sine frequencies are given in cycles per lenx samples and restart at index 0 on every
 * call. Through process and processChunk the sample rate arrives in lenx, so the sines run at 51
 * Hz and 173 Hz.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;
import com.melvanix.dsp.ModulatorOscillator;

public class RingModulatorEffect extends VoiceEffect {

    ModulatorOscillator modulator;
    private long sampleCounter;

    public RingModulatorEffect(String name, int parameterCount, String amount1Label, String amount2Label, float amount1Min, float amount1Max, float amount1Default, float amount2Min, float amount2Max, float amount2Default) {
        super(name, parameterCount, amount1Label, amount2Label, amount1Min, amount1Max, amount1Default, amount2Min, amount2Max, amount2Default);
        supportsRealtime = true;
        supportsStreaming = true;
        modulator = new ModulatorOscillator();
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
        // Integer division happens before the float multiply, so 44100 Hz passes 22050. The
        // controls are ignored.
        modulator.configure(samplerate_in, (int) (samplerate_in / 2 * 1.0f),
                1f, 30f);

    }


    @Override
    public void process(float[] x, float[] y, int lenx, int samplerate_in) {
        // The sample rate goes into lenx, which sets the sine frequencies; the count goes into
        // leny.
        process(x, y, 0, samplerate_in, lenx, 0, 0);
    }


    @Override
    public void process(float[] x, float[] y, int sx, int lenx, int leny, float overlap, float amount2) {
        // A new buffer of leny floats is allocated on every call.
        float[] temp = new float[leny];
        // modulate the input into temp
        modulator.process(x, temp, leny);
        for (int i = 0; i < leny; i++) {
            // Carrier at 51 cycles per lenx samples; at a 48000 Hz rate, sample 480 is 0.51 cycles
            // in.
            y[i] = (float) (Math.sin(
                    2 * Math.PI * i *
                    (51f / lenx))
                    * temp[i]);
        }
        // add a bit of another frequency signal with amplitude 0.5
        for (int i = 0; i < leny; i++) {
            // The net weight is 0.3 * 0.5 = 0.15 of temp at 173 cycles per lenx samples.
            y[i] = (float) (y[i] + 0.3 * Math.sin(
                    2 * Math.PI * i *
                            (173f / lenx))
                    * temp[i] * 0.5);
            sampleCounter++;
            if (sampleCounter > lenx) sampleCounter = 0;
        }
        for (int i = 0; i < leny; i++) {
            // The peak of the sum is 1.15 times temp, so after this gain the output can reach 1.38
            // times temp.
            y[i] *= 1.2f;
        }

    }


    @Override
    public void processChunk(float[] x, float[] y, int lenx, int samplerate_in) {
        // Chunks reuse this path, so each chunk's sines start again from phase 0.
        process(x, y, 0, samplerate_in, lenx, 0, 0);
    }

}
