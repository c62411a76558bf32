/*
 * Sweeping band filter. For every sample a center value moves between 0 and 100 and sets the gain,
 * frequency and Q, and one second-order recursive step is run. The center, the sweep direction and
 * the last two inputs and outputs are fields that nothing resets, so the sweep and the filter
 * continue across blocks and chunks. Until setParameters runs, step is 0 and the center stays at
 * 100.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;

public class WahFilter extends VoiceEffect
{
    private float position=0,step=0;
    private float center=100;
    private int direction=-1;
    private float prevInput=0, prevInput2=0, prevOutput=0, prevOutput2=0;

    public WahFilter(String name, int id, String p1label, String p2label, float p1max, float p2max, float p1init, float p2init, float p1def, float p2def)
    {
        super(name, id, p1label, p2label, p1max, p2max, p1init, p2init, p1def, p2def);
        supportsStreaming = true;
        supportsRealtime = true;
    }

    @Override
    public void prepare(int i)
    {
        outputLength = i;
    }


    @Override
    public void setParameters(int sampleRate, float parameter_1, float parameter_2)
    {
        startLevel = minLevel*(1-parameter_1)+ maxLevel*parameter_1;
        position =startLevel;
        // Sweep speed in full 0..100 crossings per second: position 2 at 44100 Hz gives step ≈
        // 0.0045, which is one crossing every 22050 samples.
        step=100*position/sampleRate;
    }

    @Override
    public void process(float sound_in[], float sound_out[], int samplesToProcess, int sampleRate)
    {
        process(sound_in, sound_out, 0, sampleRate, samplesToProcess, 0,0);
    }

    @Override
    public void process(float sound_in[], float sound_out[], int offset, int sampleRate, int samplesToProcess,float v1,float v2)
    {
        // Samples are read and written from index 0; the offset and both float arguments are not
        // used.
        float sample = 0.0f,output=0.0f;
        float nextCenter=0,centralPosition=0,wetBandGain=0,magniude=0,q=0,normFreq=0,a0=0,a1=0;
        for(int i=0; i<samplesToProcess; i++)
        {
            // reverse the sweep before the center leaves the 0..100 range
            nextCenter=center+direction*step;
            if(nextCenter>100){
                direction=-1;
            }else{
                if (nextCenter<0){
                    direction=1;
                }
            }
            center=center+direction*step;
            centralPosition=center/100;
            // At center 0 this gives gain 0.1, 450 Hz and Q 8. At center 100 it gives gain 0.4,
            // about 2216 Hz and Q 2.
            wetBandGain = (float) (0.1 * Math.pow(4, centralPosition));
            magniude = (float) (450 * Math.pow(2, 2.3 * centralPosition));
            q = (float) Math.pow(2, (1 - centralPosition) * 2 + 1);
            normFreq = magniude / sampleRate;
            a0 = (float) (1 - Math.PI * normFreq / q);
            a1 = (float) (-2 * a0 * Math.cos((float) (2 * Math.PI * normFreq)));
            sample = sound_in[i];
            // Computes y[n] = g·(x[n] − x[n−1]) − a1·y[n−1] − a0²·y[n−2]; the x[n−2] term is
            // multiplied by 0.
            output = wetBandGain * sample + -wetBandGain * prevInput + prevInput2 * 0 - a1 * prevOutput - a0 * a0 * prevOutput2;
            sound_out[i] = output;
            // History shifts only after output is computed, so the step above sees the previous
            // two samples.
            prevOutput2 = prevOutput;
            prevOutput = output;
            prevInput2 = prevInput;
            prevInput = sample;
        }
    }

    @Override
    public void prepareStream(int length)
    {
        frameLength = length;
    }


    @Override
    public void processChunk(float input[], float output[], int smp, int rate)
    {
        process(input, output, 0, rate, smp, 0f,0);
    }
}
