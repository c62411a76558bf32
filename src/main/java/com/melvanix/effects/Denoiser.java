/*
 * Passes audio through unchanged while declaring streaming and realtime support: both process
 * overloads and processChunk end in a copy of the first samplesToProcess input samples to output,
 * and prepare and prepareStream only record lengths. The constructor and setParameters each fill a
 * 2048-point Hann table.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;
import edu.emory.mathcs.jtransforms.fft.FloatFFT_1D;

public class Denoiser extends VoiceEffect {
    float window[];
    private float ratio=0.25f;
    private int fftSize=2048;
    FloatFFT_1D fft = new FloatFFT_1D(fftSize);
    float [] inBuf = new float[fftSize], outBuf = new float[fftSize];

    private int hop;
    private int halfSize;
    private float[] windowTable;

    public Denoiser(String name, int id, String p1label, String p2label, float p1max, float p2max, float p1init, float p2init,float p1def,float p2def) {
        super(name,id,p1label,p2label,p1max,p2max,p1init,p2init,p1def,p2def);

        supportsStreaming = true;
        supportsRealtime = true;
        this.hop = 512;
        this.fftSize = 2048;
        this.halfSize = fftSize /2;
        windowTable = new float[fftSize];
        // Hann formula 0.5*(1-cos(2πi/N)) with N = 2048: i = 0 gives 0, i = 512 gives 0.5 and i =
        // 1024 gives 1.
        for (int i = 0; i < fftSize; i++)
            windowTable[i] = (float) (1*(0.5 * (1-Math.cos(2 * Math.PI * i / fftSize ))));


    }


    @Override
    public void prepare(int length)
    {
        outputLength = length;
    }

    @Override
    public void setParameters(int sampleRate, float parameter_1, float parameter_2)
    {
        // A fresh array is built on every call from the same formula; sampleRate and both
        // parameters do not affect it.
        window = new float[fftSize];
        for (int i = 0; i < fftSize; i++)
            window[i] = (float) (1*(0.5 * (1-Math.cos(2 * Math.PI * i/ (fftSize)))));

    }

    @Override
    public void process(float[] input, float[] output, int samplesToProcess,int sampleRate)
    {
        process(input, output, 0, sampleRate, samplesToProcess, 0,0);
    }

    @Override
    public void process(float[] input, float[] output, int inputOffsetSmps, int sampleRate, int samplesToProcess, float parameter_1, float parameter_2)
    {

        // The offset and parameters are not applied, and output must hold at least
        // samplesToProcess samples.
        for (int i = 0; i < samplesToProcess; i++) {
            output[i] = input[i];
        }
    }

    @Override
    public void prepareStream(int i)
    {
        frameLength = i;
    }

    @Override
    public void processChunk(float[] input, float[] output, int samplesToProcess, int sampleRate)
    {
        this.process(input, output, 0, sampleRate, samplesToProcess, 0,0);

    }

}
