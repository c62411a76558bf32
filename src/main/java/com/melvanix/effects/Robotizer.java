/*
 * Robotizes audio by short-time Fourier processing. Each 256-sample frame is Hann-windowed and
 * transformed with JTransforms, then every bin keeps only its magnitude. The frame is transformed
 * back, rotated by half a frame, windowed again and overlap-added into out. setParameters must run
 * before processing, since it sets mix, which fixes the hop as a fraction of frameSize, and it
 * builds the window. The seven-argument form clears out first, while the four-argument form adds
 * onto whatever out holds and then calls normalize.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;
import edu.emory.mathcs.jtransforms.fft.FloatFFT_1D;

public class Robotizer extends VoiceEffect {
    /**
     * This is the hop as a fraction of frameSize, so 0.5 gives a 128-sample hop.
     */
    private float mix;
    FloatFFT_1D fft;
    private int frameSize;
    float[] window;

    public Robotizer(String description, int label, String flags, String mainContext, float refConstantC, float minLevel, float maxLevel, float tempDouble, float phaseOffset, float timeStep) {
        super(description, label, flags, mainContext, refConstantC, minLevel, maxLevel, tempDouble, phaseOffset, timeStep);
        frameSize = 256;
        fft = new FloatFFT_1D(frameSize);
        window = new float[frameSize];

        supportsStreaming = true;
        supportsRealtime = true;
    }

    @Override
    public void prepareStream(int frameLenght) {
        frameLength = frameLenght;
    }

    @Override
    public void setParameters(int duration, float level, float extra3) {
        mix = (int) (startLevel * duration);
        startLevel = (1 - level) * minLevel + level * maxLevel;
        mix = startLevel;
        // Hann window
        for (int i = 0; i < frameSize; i++) window[i] = (float) (0.5d * (1.0d - Math.cos(2.0d * Math.PI * (double) i / (double) frameSize)));
    }

    @Override
    public void process(float[] in, float[] out, int N, int 			Fs) {
        float[] tmp = new float[frameSize * 2];
        float[] out_wav = new float[frameSize * 2];
        float[] out_fftwav = new float[frameSize * 2];

        int hopSize 		= (int) (frameSize * mix);
        // For example, N 4096 and mix 0.5 give (2048 - 256) / 0.5 / 256 = 14 frames and a hop of
        // 128, and frameLength becomes 14 * 2 * 256 * 0.5 = 3584.
        int noFrames 		= (int) ((N / 2 - frameSize) / mix / frameSize);
        frameLength		= (int) (noFrames * 2 * frameSize * mix);
        int outPosition 	= 0;

        for (int j = 0; j < noFrames; j++) {
            int i;
            for (i = 0; i < frameSize; i++) //apply window
            {
                tmp[i] = in[outPosition + i] * window[i];
            }

            // The transform works in place. For this even size, JTransforms leaves the real DC
            // term in tmp[0], the real Nyquist term in tmp[1], and bin k in tmp[2k] and tmp[2k+1].
            fft.realForward(tmp);

            // keep only the magnitude of each bin
            out_fftwav[0] = (float) Math.sqrt(tmp[0] * tmp[0]);
            out_fftwav[1] = (float) Math.sqrt(tmp[1] * tmp[1]);

            for (i = 1; i < frameSize / 2; i++) {
                out_fftwav[2 * i + 0] = (float) Math.sqrt(tmp[2 * i + 0] * tmp[2 * i + 0] + tmp[2 * i + 1] * tmp[2 * i + 1]);
                // A zero imaginary part makes the spectrum real and non-negative, so the inverse
                // is symmetric around sample 0 with its peak there.
                out_fftwav[2 * i + 1] = 0;
            }

            // Passing true applies the 1/frameSize scaling, so the round trip keeps the level.
            fft.realInverse(out_fftwav, true);

            // Swaps the two halves of the first frameSize samples, which moves the peak from
            // sample 0 to index 128, where the window is largest.
            System.arraycopy(out_fftwav, frameSize / 2, out_wav, 0, frameSize / 2);
            System.arraycopy(out_fftwav, 0, out_wav, frameSize / 2, frameSize / 2);

            for (i = 0; i < frameSize; i++) //apply window
                out[outPosition + i] = out[outPosition + i] + out_wav[i] * window[i];


            outPosition += hopSize;
        }

        normalize(out);
    }

    @Override
    public void process(float[] in, float[] out, int n, int Fs, int nn, float wwin, float wwout) {
        float[] tmp = new float[frameSize * 2];
        float[] out_wav = new float[frameSize * 2];
        float[] out_fftwav = new float[frameSize * 2];

        int hopSize 		= (int) (frameSize * mix);
        // For example, nn 1024 and hop 128 give 768 / 128 + 1 = 7 frames, the last one spanning
        // samples 768..1023. The hop must be at least 1, or this integer division throws.
        int noFrames 		= (nn - frameSize) / hopSize + 1;
        int outPosition 	= 0;

        // Cleared because the frames below add into out.
        for (int i = 0; i < nn; i++) out[i] = 0;

        for (int j = 0; j < noFrames; j++) {
            int i;
            for (i = 0; i < frameSize; i++) //apply window
                tmp[i] = in[outPosition + i] * window[i];


            fft.realForward(tmp);

            // keep only the magnitude of each bin
            out_fftwav[0] = (float) Math.sqrt(tmp[0] * tmp[0]);
            out_fftwav[1] = (float) Math.sqrt(tmp[1] * tmp[1]);

            for (i = 1; i < frameSize / 2; i++) {
                out_fftwav[2 * i + 0] = (float) Math.sqrt(tmp[2 * i + 0] * tmp[2 * i + 0] + tmp[2 * i + 1] * tmp[2 * i + 1]);
                out_fftwav[2 * i + 1] = 0;
            }

            fft.realInverse(out_fftwav, true);

            System.arraycopy(out_fftwav, frameSize / 2, out_wav, 0, frameSize / 2);
            System.arraycopy(out_fftwav, 0, out_wav, frameSize / 2, frameSize / 2);

            for (i = 0; i < frameSize; i++) //apply window
                out[outPosition + i] = out[outPosition + i] + out_wav[i] * window[i];


            outPosition += hopSize;
        }
    }

    @Override
    public void prepare(int len) {
        outputLength = len;
    }

    @Override
    public void processChunk(float[] in, float[] out, int n, int Fs) {
        process(in,out,0, Fs, n, 0, 0);
    }
}
