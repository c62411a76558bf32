/*
 * Shifts pitch by reading two delay lines at taps whose position ramps with shift on each sample,
 * then summing the two windowed voices. Each process call copies the input, fills leftVoice from
 * it through the downsampler delay, and walks the block in 256-sample frames. One CircularDelay is
 * fed from leftVoice and one from the raw copy, each read with linear interpolation between
 * neighbouring taps. The second voice is Hann-windowed and offset by half a frame using prev,
 * which persists between calls. shift comes from setParameters or setShiftAmount.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;
import com.melvanix.dsp.CircularDelay;

public class PitchShifter2 extends VoiceEffect{

    private int shift;
    private int frameSize = 256;
    private float delayRatio = 0.05f;

    private CircularDelay downsampler = new CircularDelay(1, 22050, 22050);

    private CircularDelay pitchshifterLeft = new CircularDelay(1, 44100, 44100);
    private CircularDelay pitchshifterRight = new CircularDelay(1, 44100, 44100);

    /**
     * Frame buffers are reused across calls; prev in particular carries the overlap from one
     * frame, and from one call, to the next.
     */
    private float hann[] = new float[frameSize];
    float out[] = new float[frameSize];
    float in[] = new float[frameSize];
    float out1[] = new float[frameSize];
    float mix[] = new float[frameSize];
    float tail[] = new float[frameSize/2];
    float secondHalf[] = new float[frameSize/2];
    float prev[] = new float[frameSize/2];

    public PitchShifter2(String name, int id, String bundleName, String units, float defaultValue, float minValue, float maxValue, float warpFactor, float delta, float digit) {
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

        float sumL, sumR, interpL, interpR; int leftStep, rightStep, k, i, kk;

        float [] v = new float[size];

        float [] leftVoice = new float[size];

        int sample_rate = period;

        // With period 44100, maxDelay is 2205 and maxTap is 6617, so the delay-line lengths follow
        // the period passed on each call.
        int maxDelay = (int)(delayRatio*sample_rate);

        int maxTap = maxDelay*3 + 2;

        downsampler.setLength(frameSize/2);
        pitchshifterLeft.setLength(maxTap);
        pitchshifterRight.setLength(maxTap);

        // The step counters are local, so the tap ramp restarts at 1 on every call as well as on
        // every frame.
        leftStep = 1; rightStep = 1;

        for (i = 0; i < frameSize; i++){

            hann[i] = (float)(0.5*(1 - Math.cos(2*Math.PI*i/frameSize)));

        }

        for (i = 0; i < size; i++){

            v[i] = left[i];

        }

        downsampler.exchange(left, leftVoice, size);

        // Only whole frames are processed. With size 1000, three frames cover samples 0 to 767,
        // and right is not written beyond that.
        for (int sh = 0; sh < size/frameSize; sh++){

            for (k = 0; k < frameSize; k++){

                in[k] = leftVoice[frameSize*sh+k];

            }

            for (k = 0; k < frameSize; k++){

                out1[k] = v[frameSize*sh+k];

            }

            // Read each delay line at a growing, linearly interpolated tap.
            for (k = 0; k < frameSize; k++){

                if (leftStep > frameSize){

                    leftStep = 1;

                }

                // Since delayRatio is 0.05, the ramp adds about shift·step·0.05 samples. With
                // period 44100, shift 2 and step 256, z = 2206 + 25.6 = 2231.6, so kk is 2231 and
                // the fraction is 0.6.
                float z = maxDelay + 1 + ((float)(shift*leftStep)/sample_rate)*maxDelay;

                kk = (int)z;

                z = z - kk;

                pitchshifterLeft.push(in[k], 0);

                // Clamping keeps kk between 1 and maxTap, so the kk-1 tap is never negative.
                if (kk >= maxTap){

                    kk = maxTap;

                }

                else if (kk <= 1){

                    kk = 1;

                }

                sumL = pitchshifterLeft.readTap((pitchshifterLeft.getPosition() + kk));
                // The fractional part weights tap kk, and its complement weights tap kk-1.
                sumL = sumL*z;

                interpL = pitchshifterLeft.readTap((kk - 1) + pitchshifterLeft.getPosition());
                interpL = interpL*(1.0f - z);

                out[k] = sumL + interpL;

                leftStep += 1;

            }

            for (k = 0; k < frameSize; k++){

                if (rightStep > frameSize){

                    rightStep = 1;

                }

                float z = maxDelay + 1 + ((float)(shift*rightStep)/sample_rate)*maxDelay;

                kk = (int)z;

                z = z - kk;

                pitchshifterRight.push(out1[k], 0);

                if (kk >= maxTap){

                    kk = maxTap;

                }

                else if (kk <= 1){

                    kk = 1;

                }

                sumR = pitchshifterRight.readTap((pitchshifterRight.getPosition() + kk));
                sumR = sumR*z;

                interpR = pitchshifterRight.readTap((kk - 1) + pitchshifterRight.getPosition());
                interpR = interpR*(1.0f - z);
                mix[k] = sumR + interpR;

                rightStep = rightStep + 1;

            }

            // Overlap the second voice by half a frame.
            for (k = 0; k < frameSize/2; k++){

                tail[k] = mix[k]*hann[k];

            }

            for (k = 0; k < frameSize/2; k++){

                secondHalf[k] = mix[frameSize/2+k];

            }

            for (k = 0; k < frameSize/2; k++){

                mix[k] = prev[k];

            }

            for (k = 0; k < frameSize/2; k++){

                // The windowed first half of this frame's second voice goes into the second half
                // of the output mix.
                mix[frameSize/2+k] = tail[k];

            }

            for (k = 0; k < frameSize/2; k++){

                // prev keeps the windowed second half of this frame's second voice. The next frame
                // outputs it in its first half, so the second voice lags by 128 samples.
                prev[k] = secondHalf[k]*hann[frameSize/2+k];

            }

            for (k = 0; k < frameSize; k++){

                // The first voice gets the full Hann window directly, while the second voice
                // arrives split across two frames.
                right[frameSize*sh+k] = out[k]*hann[k] + mix[k];

            }

        }

    }

    @Override
    public void prepare(int size) {

        this.outputLength = size;

    }

    @Override
    public void setParameters(int period, float tempo, float timbre) {

        this.startLevel = this.minLevel * (1.0f - tempo) + this.maxLevel * tempo;

        // The cast truncates toward zero, so a level of 2.7 gives a shift of 2.
        this.shift = (int)this.startLevel;

    }

    @Override
    public void processChunk(float[] left, float[] right, int size, int period) {

        process(left, right, 0, period, size, 0.0f, 0.0f);

    }

    @Override
    public void prepareStream(int size) {

        this.frameLength = size;

    }

    /**
     * Only amount is used; it is truncated to int, like the value from setParameters.
     */
    public void setShiftAmount(int sample_rate, float amount, float gain){

        this.shift = (int)amount;

    }
}
