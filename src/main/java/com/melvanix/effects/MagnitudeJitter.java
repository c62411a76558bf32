/*
 * Randomly scales spectral magnitudes in 128-sample frames. Each Hann-windowed frame has its
 * halves swapped and goes through a real FFT. Every bin's magnitude is then multiplied by a random
 * factor below 1 while its phase is kept, and the frame is inverse transformed, swapped back,
 * windowed again and overlap-added into output. setParameters must run first, as it sets ratio and
 * fills the window. The four-argument process uses ratio as the hop fraction and calls normalize
 * at the end. The seven-argument one, also reached through processChunk, forces ratio to 0.5 and
 * clears output first.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;
import edu.emory.mathcs.jtransforms.fft.FloatFFT_1D;

public class MagnitudeJitter  extends VoiceEffect {
    private float ratio;
    private int fftSize=128;
    private float[] window;

    public MagnitudeJitter(String name, int id, String p1label, String p2label, float p1max, float p2max, float p1init, float p2init,float p1def,float p2def) {
        super(name,id,p1label,p2label,p1max,p2max,p1init,p2init,p1def,p2def);
        window = new float[fftSize];

        supportsStreaming = true;
        supportsRealtime = true;

    }
    FloatFFT_1D fft = new FloatFFT_1D(fftSize);
    float [] inBuf = new float[fftSize*2], outBuf = new float[fftSize*2];

    @Override
    public void prepare(int length)
    {
        outputLength = length;
    }

    @Override
    public void setParameters(int sampleRate, float parameter_1, float parameter_2)
    {

        // Linear map: parameter 0 gives minLevel and parameter 1 gives maxLevel.
        startLevel = minLevel*(1-parameter_1)+ maxLevel*parameter_1;
        ratio=startLevel;
        for (int i = 0; i < fftSize; i++)
            window[i] = (float) (0.5 * (1-Math.cos(2 * Math.PI * i / fftSize)));
    }

    @Override
    public void process(float[] input, float[] output, int samplesToProcess,int sampleRate)
    {
        float mag[],phase[];
        mag = new float[fftSize];
        phase = new float[fftSize];
        // This local inBuf shadows the field. The windowed frame and the edited spectrum live
        // here, while the swapped frame and the FFT result live in this.inBuf.
        float inBuf[] = new float[fftSize*2];
        FloatFFT_1D fft = new FloatFFT_1D(fftSize);

        // Example with ratio 0.5 and 4096 samples: hop is 64, frames is (2048 − 128) / 0.5 / 128 =
        // 30, and outputLength is 30·2·128·0.5 = 3840.
        int hop = (int)(fftSize* ratio );
        int frames = (int)((samplesToProcess/2-fftSize)/ratio /fftSize);
        outputLength = (int)(frames *2* fftSize*ratio );
        int tau = 0;

        for (int grain = 0; grain < frames; grain++) {
            for (int i = 0; i < fftSize; i++)
                inBuf[i] = input[tau + i] * window[i];
            // swap the two halves of the frame before the transform
            System.arraycopy(inBuf, fftSize /2, this.inBuf, 0, fftSize /2);
            System.arraycopy(inBuf, 0, this.inBuf, fftSize /2, fftSize /2);

            // realForward works in place on the field, so this.inBuf holds the spectrum from here
            // on.
            fft.realForward(this.inBuf);


            phase[0] = (float) (2 * Math.PI * Math.random());
            mag[0] = (float) Math.sqrt(this.inBuf[0]* this.inBuf[0]);
            inBuf[0] = (float) (mag[0] * Math.cos(phase[0]));

            phase[1] = (float) (2 * Math.PI * Math.random());
            mag[1] = (float) Math.sqrt(this.inBuf[1]* this.inBuf[1]);
            inBuf[1] = (float) (mag[1] * Math.cos(phase[1]));

            // scale each bin's magnitude by a random factor
            for (int i = 0; i < fftSize; i++) {
                // atan2 of imag and real keeps the quadrant (-π..π) and gives 0 for a zero bin.
                phase[i]=(float) (Math.atan2(this.inBuf[i*2+1], this.inBuf[i*2+0]));
                mag[i] = (float) Math.sqrt(this.inBuf[i*2+0]*this.inBuf[i*2+0]+this.inBuf[i*2+1]*this.inBuf[i*2+1]);
                // Math.random() is in [0, 1), so each magnitude can only shrink, and a new factor
                // is drawn for every bin in every frame.
                mag[i] = (float) (mag[i]*Math.random());
                inBuf[i*2+0] = (float) (mag[i] * Math.cos(phase[i]));
                inBuf[i*2+1] = (float) (mag[i] * Math.sin(phase[i]));
            }
            // Scaling true divides by fftSize, so an unchanged spectrum would return the windowed
            // frame.
            fft.realInverse(inBuf, true);

            System.arraycopy(inBuf, fftSize/2, outBuf, 0, fftSize/2);
            System.arraycopy(inBuf, 0, outBuf, fftSize/2, fftSize/2);

            // Adds onto what output already holds, since this overload does not clear it. With
            // ratio 0.5 each sample gets contributions from two frames.
            for (int i = 0; i < fftSize; i++)
                output[tau+i]+=outBuf[i]*window[i];
            tau+=hop;

        }
        normalize(output);
    }

    @Override
    public void process(float[] input, float[] output, int inputOffsetSmps, int sampleRate, int samplesToProcess, float parameter_1, float parameter_2)
    {
        int tau;
        // ratio stays 0.5 after this call, so a later four-argument process uses hop 64 until
        // setParameters runs again.
        ratio = 0.5f;
        float mag[],phase[];
        mag = new float[fftSize];
        phase = new float[fftSize];
        float inBuf[] = new float[fftSize * 2];

        for (int i = 0; i < fftSize * 2; i++) {
            inBuf[i] = 0;
        }

        // Zeroing first makes each chunk start its overlap-add from silence. Only the first
        // samplesToProcess entries are cleared.
        for (int i = 0; i < samplesToProcess; i++)
            output[i] = 0;
        tau = 0;
        int hop = (int)(fftSize* ratio );
        // Example with 1024 samples: 1024 / 0.5 / 128 − 1 = 15 frames, the last starting at 14·64
        // = 896 and reading up to sample 1023.
        int frames = (int)(samplesToProcess/ ratio /fftSize)-1;
        for (int grain = 0; grain < frames; grain++) {
            // inputOffsetSmps is not applied; frames always start at index 0.
            for (int i = 0; i < fftSize; i++)
                inBuf[i] = input[tau+i]*window[i];
            // swap the two halves of the frame before the transform
            System.arraycopy(inBuf, fftSize /2, this.inBuf, 0, fftSize /2);
            System.arraycopy(inBuf, 0, this.inBuf, fftSize /2, fftSize /2);

            fft.realForward(this.inBuf);

            phase[0] = (float) (2 * Math.PI * Math.random());
            mag[0] = (float) Math.sqrt(this.inBuf[0]*this.inBuf[0]);
            inBuf[0] = (float) (mag[0] * Math.cos(phase[0]));

            phase[1] = (float) (2 * Math.PI * Math.random());
            mag[1] = (float) Math.sqrt(this.inBuf[1]*this.inBuf[1]);
            inBuf[1] = (float) (mag[1] * Math.cos(phase[1]));

            // scale each bin's magnitude by a random factor
            for (int i = 0; i < fftSize; i++) {
                phase[i]=(float) (Math.atan2(this.inBuf[i*2+1], this.inBuf[i*2+0]));
                mag[i] = (float) Math.sqrt(this.inBuf[i*2+0]*this.inBuf[i*2+0]+this.inBuf[i*2+1]*this.inBuf[i*2+1]);
                mag[i] = (float) (mag[i]*Math.random());
                inBuf[i*2+0] = (float) (mag[i] * Math.cos(phase[i]));
                inBuf[i*2+1] = (float) (mag[i] * Math.sin(phase[i]));
            }

            fft.realInverse(inBuf, true);

            System.arraycopy(inBuf, fftSize/2, outBuf, 0, fftSize/2);
            System.arraycopy(inBuf, 0, outBuf, fftSize/2, fftSize/2);

            for (int i = 0; i < fftSize; i++)
                output[tau+i]+=outBuf[i]*window[i];
            tau+=hop;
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
