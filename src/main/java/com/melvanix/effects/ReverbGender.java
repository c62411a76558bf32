/*
 * Pitch shifts each block, runs it through a reverb and scales the result by a fixed gain.
 * setParameters must run first: parameter 1 maps linearly between minLevel and maxLevel into the
 * shift amount, and the reverb gets fixed settings. prepare and prepareStream only record lengths.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;

public class ReverbGender extends VoiceEffect
{
    ReverbEffect reverb = new ReverbEffect("Reverb",2,"Gain","Damping",0,0,0f,0,0,0);
    PitchShifter2 shifter = new PitchShifter2("Pitch Shifting DL",1,"Gender","",0,0,0f,0,0,0);
    float mix;
    float gain;

public ReverbGender(String name, int id, String p1label, String p2label, float p1max, float p2max, float p1init, float p2init, float p1def, float p2def)
{
super(name, id, p1label, p2label, p1max, p2max, p1init, p2init, p1def, p2def);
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
    startLevel = minLevel * (1 - parameter_1) + maxLevel * parameter_1;
    mix = startLevel;
    // The fixed values 0.7 and 0.1 are passed on every call, so neither parameter reaches the
    // reverb.
    reverb.configureBands(sampleRate,0.7f,0.1f);
    shifter.setShiftAmount(sampleRate, mix, 0);
    gain=1.5f;
}

@Override
public void process(float[] input, float[] output, int samplesToProcess, int sampleRate)
{
    process(input, output, 0, sampleRate, samplesToProcess, 0, 0);
}

@Override
public void process(float[] input, float[] output, int inputOffset, int outpuOffset, int samplesToProcess, float parameter_1, float parameter_2)
{
    int i = 0;
    // Gives the reverb an input array separate from the output it writes. It is allocated on each
    // call.
    float output1[]= new float[samplesToProcess];
    shifter.process(input,output,inputOffset,outpuOffset,samplesToProcess,0,0);
    for(;i<samplesToProcess;i++)
        output1[i]=output[i];
    reverb.process(output1, output, inputOffset, outpuOffset, samplesToProcess, 0, 0);
    // Gain 1.5 is applied after the reverb, so a reverb sample of 0.8 ends as 1.2.
    for(i = 0 ;i<samplesToProcess;i++)
        output[i]*=gain;

}

@Override
public void prepareStream(int i)
{
frameLength = i;
}

@Override
public void processChunk(float[] input, float[] output, int samplesToProcess, int sampleRate)
{
this.process(input, output, 0, sampleRate, samplesToProcess, 0, 0);

}

}
