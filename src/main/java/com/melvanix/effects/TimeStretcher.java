package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;

/**
 * Overlap-add time stretcher: frames of 2048 samples are read every 1024 input samples and written
 * every shiftHop output samples, crossfaded over their overlap.
 */
public class TimeStretcher extends VoiceEffect {

    // SYSTEM VARIABLES
    private int frameSize, hopSize, grainSize, shiftHop, grainStep, overlapSize, overlapLength,
    blockCount, bufferLength;
    /**
     * Set by updatePitchRatio. The output hop is hopSize times this value.
     */
    private float pitchFactor;

    // BUFFERS
    float inputBuffer[];
    float outputBuffer[];
    float delayBuffer[];
    float frameBuffer[];
    float fadeInCurve[];
    float fadeOutCurve[];
    float weightedOld[];
    float weightedNew[];
    float mixBuffer[];

    public TimeStretcher(String name, int parameterCount, String amount1Label, String amount2Label, float amount1Min, float amount1Max, float amount1Default, float amount2Min, float amount2Max, float amount2Default) {
        super(name, parameterCount, amount1Label, amount2Label, amount1Min, amount1Max, amount1Default, amount2Min, amount2Max, amount2Default);
        supportsRealtime = false;
        supportsStreaming = false;
        this.frameSize = 2048;
        // Hop is half the frame, so consecutive input frames overlap by 50%.
        this.hopSize = frameSize >> 1;
        this.shiftHop = 0;
        this.grainSize = 512;
        this.grainStep = 0;
        this.overlapSize = 256;
        this.overlapLength = 0;
        this.blockCount = 0;
        this.bufferLength = 0;
    }


    @Override
    public void prepare(int length) {
        // setOutputLength must run after configure, since shiftHop and overlapLength are only set
        // by updatePitchRatio; otherwise the buffers are sized with shiftHop 0.
        this.blockCount = length / hopSize;
        // For length 8192: blockCount 8, bufferLength 8*1024+2048 = 10240.
        this.bufferLength = blockCount * hopSize + frameSize;
        // With pitchFactor 1.5, shiftHop is 1536, so output length is 8*1536+2048 = 14336.
        this.outputLength = blockCount * shiftHop + frameSize;
        // input buffer for the original signal
        inputBuffer = new float[bufferLength];
        // output buffer for pitched samples
        outputBuffer = new float[blockCount * shiftHop + frameSize];
        delayBuffer = new float[bufferLength];
        // frame buffer to hold sample frames in use
        frameBuffer = new float[frameSize];
        // buffers used to implement the crossfading of overlapping frames
        fadeInCurve = new float[overlapLength + 1];
        fadeOutCurve = new float[overlapLength + 1];
        weightedOld = new float[overlapLength + 1];
        weightedNew = new float[overlapLength + 1];
        mixBuffer = new float[overlapLength + 1];
    }

    @Override
    public void prepareStream(int length) {
    }

    @Override
    public void setParameters(int samplerate_in, float amount1, float amount2) {
        startLevel = (1 - amount1) * minLevel + amount1 * maxLevel;
        updatePitchRatio(samplerate_in, startLevel, amount2);
    }

    @Override
    public void process(float[] x, float[] y, int lenx, int samplerate_in) {
        int i, j;
        // populate the fade curves in the range 0 to 1 in the overlap section
        for (i = 0; i < overlapLength + 1; i++) {
            // Divides by overlapLength; a value of 0 gives NaN and infinity here.
            fadeInCurve[i] = (float) i / (float) overlapLength;
            fadeOutCurve[i] = 1.f - ((float) i / (float) overlapLength);
        }
        // copy the input samples into the input buffer
        for (i = 0; i < blockCount * hopSize; i++) {
            inputBuffer[i] = x[i];
        }

        // The last frame reads up to blockCount*hopSize + 1023. That is past the copied input,
        // into the zero tail that the extra frameSize in bufferLength provides.
        for (i = 0; i < blockCount; i++) {
            // read the next frame from the input buffer
            for (j = 0; j < frameSize; j++) {
                // Frame i starts at i*hopSize, so the first frame reads the first hop of input.
                frameBuffer[j] = inputBuffer[i * hopSize + j];
            }
            // crossfade the overlapping sections
            for (j = 0; j < overlapLength + 1; j++) {
                // Reads back what the previous frame wrote in this region, so frames must be
                // processed in order.
                weightedOld[j] = outputBuffer[(i + 1) * shiftHop + j - (overlapSize - 1)] * fadeOutCurve[j];
                weightedNew[j] = frameBuffer[j] * fadeInCurve[j];
                mixBuffer[j] = weightedOld[j] + weightedNew[j];
            }
            // reload the frame from the input buffer
            for (j = 0; j < frameSize; j++) {
                frameBuffer[j] = inputBuffer[i * hopSize + j];
            }
            // write the mixed values to the output buffer
            for (j = 0; j < overlapLength + 1; j++) {
                // Frame i lands at (i+1)*shiftHop - 255. With shiftHop 1024, frame 0 covers 769 to
                // 2816, so output samples 0 to 768 stay zero.
                outputBuffer[(i + 1) * shiftHop - (overlapSize - 1) + j] = mixBuffer[j];
            }
            // write the remaining values from the frame buffer directly into the output buffer in the
            // non-overlapping section
            for (j = overlapLength + 1; j < frameSize; j++) {
                outputBuffer[(i + 1) * shiftHop - (overlapSize - 1) + j] = frameBuffer[j];
            }
        }

        // copy the output buffer to the result
        for (i = 0; i < outputLength; i++) {
            // y must hold outputLength samples.
            y[i] = outputBuffer[i];
        }

    }

    /**
     * Produces nothing; the effect declares no streaming or realtime support.
     */
    @Override
    public void process(float[] x, float[] y, int sx, int lenx, int leny, float overlap, float amount2) {

    }

    @Override
    public void processChunk(float[] x, float[] y, int lenx, int samplerate_in) {

    }


    /**
     * Must run before prepare. prepare sizes the output and crossfade buffers from shiftHop and
     * overlapLength, and process indexes those buffers with the current values.
     */
    public void updatePitchRatio(int samplerate_in, float nv, float orr) {
        pitchFactor = nv;
        // For pitchFactor 2, grainStep is 256 and shiftHop is 2048, which makes overlapLength -1.
        grainStep = (int) (grainSize / pitchFactor);
        shiftHop = (int) (hopSize * pitchFactor);
        // Overlap is whatever part of a frame extends past the next write position; with
        // pitchFactor 1 it is 2048-1-1024 = 1023.
        overlapLength = frameSize - 1 - shiftHop;
    }
}
