/*
 * Applies a fixed, piecewise soft-clipping curve to samples in 16-bit range. Each sample is scaled
 * down to unit range, shaped by a symmetric curve and scaled back up. Every entry point funnels
 * into the seven-argument process. setParameters maps tempo onto the level range, but the curve's
 * breakpoints at 1/3 and 2/3 do not depend on it.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;

/**
 * Input is normalised to [-1, 1]; output reaches the clip level of ±1 at |x| = 2/3.
 */
public class CubicWaveshaper extends VoiceEffect {

    private float smoothedDrive = 0.1f;
    private float knee = 0.3f;

    public CubicWaveshaper(String name, int id, String bundleName, String units, float defaultValue, float minValue, float maxValue, float warpFactor, float delta, float digit) {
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

        // Linear below 1/3, quadratic knee up to 2/3, hard clip above; the pieces meet at 2/3 and 1.
        for(int i=0;i < size;i++) {
            // Normalises in place, so after the call the caller's input array holds values divided
            // by 32768. For example, 8192 becomes 0.25 and, through the linear piece, outputs 0.5.
            left[i] /= 32768.0f;

            // Negative samples use the same curve on |x| with the sign flipped, which keeps the
            // shaping odd-symmetric.
            if (left[i] < 0.0f) {
                if (Math.abs(left[i]) <= 1.0f / 3)
                    right[i] = 2.0f * left[i];
                else if (Math.abs(left[i]) > 1.0f / 3 && Math.abs(left[i]) <= 2.0f / 3)
                    right[i] = -(3 - (2 - 3 * Math.abs(left[i])) * (2 - 3 * Math.abs(left[i]))) / 3.0f;
                else
                    right[i] = -1.0f;
            } else if (left[i] >= 0.0f) {
                // Worked example: 16384 normalises to 0.5, which falls in the knee, giving (3 -
                // 0.5²)/3 ≈ 0.9167, or about 30037 after rescaling.
                if (Math.abs(left[i]) <= 1.0f / 3)
                    right[i] = 2.0f * left[i];
                else if (Math.abs(left[i]) > 1.0f / 3 && Math.abs(left[i]) <= 2.0f / 3)
                    right[i] = (3 - (2 - 3 * left[i]) * (2 - 3 * left[i])) / 3.0f;
                else
                    right[i] = 1.0f;
            }

            // Scaling back by 32768 means a clipped sample becomes exactly ±32768.
            right[i] *= 32768.0f;

        }

    }

    @Override
    public void prepare(int size) {

        this.outputLength = size;

    }

    @Override
    public void setParameters(int period, float tempo, float timbre) {

        // Linear blend of minLevel and maxLevel: tempo 0 gives minLevel and tempo 1 gives
        // maxLevel.
        this.startLevel = this.minLevel * (1.0f - tempo) + this.maxLevel * tempo;

        this.smoothedDrive = this.startLevel;

    }

    @Override
    public void processChunk(float[] input, float[] output, int size, int period) {

        process(input, output, 0, period, size, 0.0f, 0.0f);

    }

    @Override
    public void prepareStream(int size) {

        this.frameLength = size;

    }
}
