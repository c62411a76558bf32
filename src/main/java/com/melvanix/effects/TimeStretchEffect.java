/*
 * Wraps a TimeStretcher. prepare sizes it for the input length and copies its output length,
 * setParameters turns parameter 1 into a speed passed as the stretcher's ratio, and the
 * four-argument process hands it the whole buffer. The streaming methods and the seven-argument
 * process do nothing.
 */
package com.melvanix.effects;

import com.Daldevia.Callervoice.VoiceEffect;

/**
 * Offline time stretch delegated to TimeStretcher. Its output length differs from its input length,
 * so it offers neither streaming nor realtime.
 */
public class TimeStretchEffect extends VoiceEffect {
    /**
     * Built with its own fixed labels and limits; here only prepare and updatePitchRatio configure
     * it.
     */
    TimeStretcher stretcher = new TimeStretcher("Time Streching",1,"Speed","",0.6f,0.5f,0.7f,0,0,0);
    private float speed;

    public TimeStretchEffect(String name, int id, String p1label, String p2label, float p1max, float p2max, float p1init, float p2init, float p1def, float p2def) {
        super(name, id, p1label, p2label, p1max, p2max, p1init, p2init, p1def, p2def);

        supportsStreaming = false;
        supportsRealtime = false;

    }

    @Override
    public void prepare(int i)
    {

        stretcher.prepare(i);
        // Read after the stretcher's prepare, since the stretched length differs from i.
        outputLength=stretcher.getOutputLength();
    }

    @Override
    public void setParameters(int sampleRate, float parameter_1, float parameter_2)
    {
        // Linear map: parameter 0.5 gives the midpoint of minLevel and maxLevel.
        startLevel = minLevel*(1-parameter_1)+ maxLevel*parameter_1;
        speed=startLevel;
        stretcher.updatePitchRatio(sampleRate,speed,0);
    }
    @Override
    public void process(float[] input, float[] output, int samplesToProcess, int sampleRate)
    {
        // Uses whatever ratio the last setParameters call gave the stretcher.
        stretcher.process(input, output, samplesToProcess, sampleRate);
    }
    @Override
    public void process(float[] input, float[] output, int inputOffset, int outpuOffset, int samplesToProcess, float parameter_1, float parameter_2)
    {
    }
    @Override
    public void prepareStream(int i)
    {

    }

    @Override
    public void processChunk(float[] input, float[] output, int samplesToProcess, int sampleRate)
    {

    }
}
