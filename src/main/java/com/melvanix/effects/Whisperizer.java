/*
 * Each frame is Hann windowed, half-swapped into this.inBuf and run through a forward real FFT. It
 * then gets random phases in the local inBuf, is inverse transformed, swapped back into outBuf,
 * windowed a second time and overlap-added into output, with tau advancing by hop. setParameters
 * must run first, as it sets ratio and fills the window. The four-argument process takes its hop
 * from ratio, sets outputLength and calls normalize. The seven-argument one, also reached through
 * processChunk, forces ratio to 0.5 and zeroes output first.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;
import edu.emory.mathcs.jtransforms.fft.FloatFFT_1D;

/**
 * Spectral whisper effect: 128-sample Hann frames keep each bin's magnitude and get random phases,
 * then are overlap-added back.
 */
public class Whisperizer  extends VoiceEffect {
    private float ratio;
    private int fftSize=128;
    private float[] window;

    public Whisperizer(String name, int id, String p1label, String p2label, float p1max, float p2max, float p1init, float p2init,float p1def,float p2def) {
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

        // Linear map of the 0..1 parameter: 0 gives minLevel, 1 gives maxLevel, and 0.25 gives
        // 0.75*minLevel + 0.25*maxLevel.
        startLevel = minLevel*(1-parameter_1)+ maxLevel*parameter_1;
        ratio=startLevel;
        for (int i = 0; i < fftSize; i++)
            window[i] = (float) (0.5 * (1-Math.cos(2 * Math.PI * i/ (fftSize))));
    }

    @Override
    public void process(float[] input, float[] output, int samplesToProcess,int sampleRate)
    {
        float mag[],phase[];
        mag = new float[fftSize];
        phase = new float[fftSize];
        float inBuf[] = new float[fftSize*2];
        FloatFFT_1D fft = new FloatFFT_1D(fftSize);

        // Example with ratio 0.5 and 4096 samples: hop is 64, (2048 − 128) / 0.5 / 128 = 30
        // frames, and outputLength is 3840.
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

            fft.realForward(this.inBuf);


            phase[0] = (float) (2 * Math.PI * Math.random());
            mag[0] = (float) Math.sqrt(this.inBuf[0]* this.inBuf[0]);
            // In the library's packed real-FFT layout, entry 0 is the real DC term. It becomes its
            // magnitude times the cosine of a random angle, a real value of random sign and size.
            inBuf[0] = (float) (mag[0] * Math.cos(phase[0]));

            phase[1] = (float) (2 * Math.PI * Math.random());
            mag[1] = (float) Math.sqrt(this.inBuf[1]* this.inBuf[1]);
            // Entry 1 holds the real Nyquist term and gets the same treatment.
            inBuf[1] = (float) (mag[1] * Math.cos(phase[1]));

            // keep the magnitudes, replace the phases with random values
            for (int i = 1; i < fftSize /2; i++) {
                // Bin i is written at entries 2i and 2i+1 from mag[i+1] and phase[i]. phase[i] was
                // drawn in the previous pass as phase[(i−1)+1], and for i = 1 it is the angle
                // drawn for the Nyquist entry. Bins 1..63 cover entries 2..127.
                phase[i+1] = (float) (2 * Math.PI * Math.random());
                mag[i+1] = (float) Math.sqrt(this.inBuf[i*2+0]*this.inBuf[i*2+0]+this.inBuf[i*2+1]*this.inBuf[i*2+1]);
                inBuf[i*2+0] = (float) (mag[i+1] * Math.cos(phase[i]));
                inBuf[i*2+1] = (float) (mag[i+1] * Math.sin(phase[i]));
            }
            // Scaling true divides by fftSize; all 128 entries of the local inBuf were rewritten
            // above.
            fft.realInverse(inBuf, true);

            // Swapping the halves back undoes the earlier swap, so the frame lines up with tau.
            System.arraycopy(inBuf, fftSize/2, outBuf, 0, fftSize/2);
            System.arraycopy(inBuf, 0, outBuf, fftSize/2, fftSize/2);

            // Adds onto output's existing contents, since the four-argument overload does not
            // clear output.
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
        // ratio stays 0.5 afterwards, so a later four-argument process also uses hop 64 until
        // setParameters runs again.
        ratio = 0.5f;
        float mag[],phase[];
        mag = new float[fftSize];
        phase = new float[fftSize];
        float inBuf[] = new float[fftSize * 2];

        for (int i = 0; i < fftSize * 2; i++) {
            inBuf[i] = 0;
        }

        // Only the first samplesToProcess entries are cleared before the overlap-add.
        for (int i = 0; i < samplesToProcess; i++)
            output[i] = 0;
        tau = 0;
        int hop = (int)(fftSize* ratio );
        // Example with 1024 samples: 1024 / 0.5 / 128 − 1 = 15 frames, the last at tau 896 reading
        // samples up to 1023.
        int frames = (int)(samplesToProcess/ ratio /fftSize)-1;
        for (int grain = 0; grain < frames; grain++) {
            // inputOffsetSmps is not applied; reading always starts at index 0.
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

            // keep the magnitudes, replace the phases with random values
            for (int i = 1; i < fftSize /2; i++) {
                phase[i+1] = (float) (2 * Math.PI * Math.random());
                mag[i+1] = (float) Math.sqrt(this.inBuf[i*2+0]*this.inBuf[i*2+0]+this.inBuf[i*2+1]*this.inBuf[i*2+1]);
                inBuf[i*2+0] = (float) (mag[i+1] * Math.cos(phase[i]));
                inBuf[i*2+1] = (float) (mag[i+1] * Math.sin(phase[i]));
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
