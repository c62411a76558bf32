package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;
import com.melvanix.dsp.CircularDelay;

/**
 * Single-tap echo: output = input + 0.4 * the signal that comes back from the circular delay.
 */
public class EchoEffect extends VoiceEffect
{
    /**
     * Capacity is twice sampleRate from the base class. Any delay set later must fit within it.
     */
    private CircularDelay buffer = new CircularDelay(1, sampleRate * 2, sampleRate * 2);
    private int delay = -1;
    private float feedback;


    public EchoEffect(String name, int id, String p1label, String p2label, float p1max, float p2max, float p1init, float p2init, float p1def, float p2def)
    {
        super(name, id, p1label, p2label, p1max, p2max, p1init, p2init, p1def, p2def);
        feedback = 0.4f;
        supportsStreaming = true;
        supportsRealtime = true;
    }

    @Override
    public void prepare(int i)
    {
        outputLength = i;
        buffer.clear(delay);
    }

    @Override
    public void setParameters(int sampleRate, float parameter_1, float parameter_2)
    {
        startLevel = minLevel * (1 - parameter_1) + maxLevel * parameter_1;
        // The parameter is in seconds. For example, 0.25 at 44100 Hz gives 11025 samples.
        int length = (int) ((startLevel)*sampleRate);
        // The live loops call this every block: only a new length resizes and clears the line, so
        // the echo carries over; a render clears it in prepare or prepareStream.
        if (length == delay) return;
        delay = length;
        buffer.setLength(delay);
        buffer.clear(delay);
    }

    @Override
    public void process(float[] input, float[] output, int samplesToProcess, int sampleRate)
    {
        process(input, output, 0, sampleRate, samplesToProcess, 0,0);
    }


    @Override
    public void process(float[] input, float[] output, int inputOffset, int outpuOffset, int samplesToProcess, float parameter_1, float parameter_2)
    {
        // After this call, output holds what the buffer returns for the incoming input.
        buffer.exchange(input, output, samplesToProcess);
        // mix the delayed signal back onto the dry input
        for (int i = 0; i < samplesToProcess; i++)
        {
            // Feedback is fixed at 0.4 in the constructor and no parameter changes it.
            output[i] = input[i] + feedback * output[i];
        }
    }
    /**
     * Delay in seconds taken from parameter_1. parameter_2 is not read.
     */
    public void setDelay(int sampleRate, float parameter_1, float parameter_2) {
        delay = (int) (((parameter_1)) * sampleRate);
        buffer.setLength(delay);
        buffer.clear(delay);
    }
    @Override
    public void prepareStream(int i)
    {
        frameLength = i;
        buffer.clear(delay);
    }

    @Override
    public void processChunk(float[] input, float[] output, int samplesToProcess, int sampleRate)
    {
        this.process(input, output, 0, sampleRate, samplesToProcess, 0,0);

    }

}
