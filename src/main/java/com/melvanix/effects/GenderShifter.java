/*
 * Wraps the pitch shifter as its own effect. setParameters turns parameter 1 into the shift
 * amount, and the process overloads and processChunk all hand the block to the shifter.
 * setParameters must run before processing so the shifter has an amount. prepare and prepareStream
 * only record lengths.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;

public class GenderShifter  extends VoiceEffect {
    /**
     * Built with zero limits and defaults of its own; only setShiftAmount configures it here.
     */
    PitchShifter2 shifter = new PitchShifter2("Pitch Shifting DL",1,"Gender","",0,0,0f,0,0,0);

    private float gender;

    public GenderShifter(String name, int id, String p1label, String p2label, float p1max, float p2max, float p1init, float p2init, float p1def, float p2def) {
        super(name,id,p1label,p2label,p1max,p2max,p1init,p2init,p1def,p2def);
        supportsStreaming = true;
        supportsRealtime = true;
    }

    @Override
    public void prepare(int length)
    {
        outputLength = length;
    }

    @Override
    public void setParameters(int sampleRate, float parameter_1, float parameter_2)
    {
        // Linear map: parameter 0 gives minLevel and parameter 1 gives maxLevel. The result goes
        // straight to the shifter.
        startLevel = minLevel*(1-parameter_1)+ maxLevel*parameter_1;
        gender = startLevel;
        shifter.setShiftAmount(sampleRate,gender,0);
    }

    @Override
    public void process(float[] input, float[] output, int samplesToProcess, int sampleRate)
    {
        // sampleRate fills the second int slot, which the other overload names outpuOffset and
        // passes on to the shifter as that argument.
        process(input, output, 0, sampleRate, samplesToProcess, 0,0);
    }

    @Override
    public void process(float[] input, float[] output, int inputOffset, int outpuOffset, int samplesToProcess, float parameter_1, float parameter_2)
    {
        shifter.process(input,output,inputOffset,outpuOffset,samplesToProcess,0,0);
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
