/*
 * Pitch shifts each block and then adds an echo. The shifter writes output, that result is copied
 * to a scratch array, and the echo writes its mix back into output. setParameters must run first,
 * since it gives the shifter its amount from parameter 1 and the echo its delay. prepare and
 * prepareStream only record lengths.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;

public class EchoGender extends VoiceEffect {
    EchoEffect echo = new EchoEffect("Echo",2,"Gain","Delay",0,0,0f,0,0,0);
    PitchShifter2 shifter = new PitchShifter2("Pitch Shifting DL",1,"Gender","",0,0,0f,0,0,0);
    private float mix;

    public EchoGender(String name, int id, String p1label, String p2label, float p1max, float p2max, float p1init, float p2init, float p1def, float p2def) {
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
        startLevel = minLevel*(1-parameter_1)+ maxLevel*parameter_1;
        mix = startLevel;
        // setDelay uses sampleRate and its second argument and ignores the third: 0.1 s is 4410
        // samples at 44100 Hz. It clears the echo line on every call.
        echo.setDelay(sampleRate,0.1f,0.005f);
        shifter.setShiftAmount(sampleRate,mix,0);

    }

    @Override
    public void process(float[] input, float[] output, int samplesToProcess, int sampleRate)
    {
        process(input, output, 0, sampleRate, samplesToProcess, 0,0);
    }

    @Override
    public void process(float[] input, float[] output, int inputOffset, int outpuOffset, int samplesToProcess, float parameter_1, float parameter_2)
    {
        int i = 0;
        // A separate array is needed because the echo reads input[i] again after filling output.
        // It is allocated on each call.
        float output1[]= new float[samplesToProcess];
        shifter.process(input,output,inputOffset,outpuOffset,samplesToProcess,0,0);
        for(;i<samplesToProcess;i++)
            output1[i]=output[i];
        echo.process(output1,output,inputOffset,outpuOffset,samplesToProcess,0,0);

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
