/*
 * Loads a raw audio resource into memory and produces it at a requested output rate, either as a
 * whole looped block or chunk by chunk. initialize must run before either mixing method: it opens
 * the resource, decodes bytes to 16-bit samples, passes them through downsample2 and keeps only
 * shortInput. mixInto rebuilds the full clip at the chosen rate on each call and adds it, looped,
 * to the caller's buffer. resampleChunk advances a read position across calls and writes the input
 * plus one converted chunk.
 */
package com.Daldevia.Callervoice;

import android.content.Context;

import java.io.InputStream;

public class AudioResampler {

	/**
	 * Sizes the read buffer at 15 * 2 * 16000 = 480000 bytes.
	 */
	private static int maxSeconds = 15;
	protected String label = "";
	protected int nameId = 0;
	protected int resourceId = 0;
	protected int outputRate = 0;
	/**
	 * Counts chunks served by resampleChunk, not samples; it is the only state carried from one of
	 * those calls to the next.
	 */
	protected int readPosition = 0;
	protected int decodedCount = 0;
	com.melvanix.dsp.WavCodec pcmConverter = null;
	com.melvanix.dsp.SignalResampler resampler = null;
	com.melvanix.dsp.WavReader decoder= null;
	protected Context context = null;
	protected InputStream stream = null;
	protected byte[] byteBuffer = null;
	protected short[] shortInput = null;
	protected short[] shortOutput = null;
	protected float[] floatInput = null;
	protected float[] floatOutput = null;
	protected int outputLength = 0;
	protected int sampleCount = 0;
	protected int blockLength = 0;
	protected int rateFactor = 0;
	protected int rateDivisor = 0;
	
	public AudioResampler(int nameId,int rId,int oRate) {
		this.nameId = nameId;
		this.resourceId = rId;
		this.outputRate = oRate;
	}
	
	/**
	 * oRate replaces the constructor's value, though the mixing methods take their rate from their
	 * outsize argument.
	 */
	public void initialize(Context ctx,int oRate) {
		pcmConverter = new com.melvanix.dsp.WavCodec();
		resampler = new com.melvanix.dsp.SignalResampler();
		context = ctx;
		outputRate = oRate;
		decoder = new com.melvanix.dsp.WavReader(ctx.getResources().openRawResource(resourceId));
		sampleCount =maxSeconds*2*16000;
        byteBuffer = new byte[sampleCount];
        readPosition = 0;
        decodedCount = 0;
        decoder.open();
        // Bytes are read only when the decoder reports both a header and data; otherwise
        // decodedCount stays 0 and every array below is empty.
        if (decoder.hasHeader()) {
            if (decoder.hasData()) {
            	decodedCount = decoder.read(byteBuffer,decodedCount);
            }
        }
        sampleCount = decodedCount;
        shortInput = new short[sampleCount/4];
		shortOutput = new short[sampleCount/2];
		pcmConverter.bytesToShorts(byteBuffer, shortOutput,sampleCount/2);
        // Halves the 16-bit sample count, so shortInput holds sampleCount/4 samples. sampleCount
        // then counts the bytes of the halved clip, so the later loops' sampleCount/2 is its length.
        resampler.downsample2(shortOutput,shortInput,sampleCount/2);
        // E.g. 48000 bytes read: shortOutput holds 24000 samples, shortInput 12000, and
        // sampleCount becomes 24000, so sampleCount/2 = 12000 indexes shortInput.
        sampleCount = sampleCount/2;
        // Releases the large byte and intermediate arrays so only shortInput stays in memory.
        byteBuffer = null;
        shortOutput = null;
	}
	
    /**
     * Fills floatOutput with the clip at outsize, then adds it, scaled by volume, to
     * buffer[0..size), repeating every blockLength/2 samples; buffer is accumulated into, not
     * overwritten.
     */
    public void mixInto(float[] data,float[] buffer,int size, int outsize,float volume) {
        // With sampleCount 24000, this copies the 12000 samples unchanged and the loop period is
        // 12000.
        if (outsize == 8000) {
            rateFactor=1;
            rateDivisor=1;
            outputLength=(int)(rateFactor*sampleCount/rateDivisor);
            blockLength = rateFactor*sampleCount;
            floatInput = new float[(blockLength/2)];
            floatOutput = new float[(blockLength/2)];
            for (int i=0;i<(blockLength/2);i++){
                floatInput[i] = 0;
                floatInput[i] = 0;
            }
            for (int i=0;i<sampleCount/2;i++){
                floatOutput[i] = shortInput[i];
            }
        } else
        if (outsize == 11025) {
        	// Factor 3/2 via upsample3 then downsample2Float: with sampleCount 24000 the arrays
        	// hold 36000 floats and 12000 samples go in. outputLength/2 = 18000 results are copied
        	// back, and blockLength is reset to outputLength, 36000, so the loop period is 18000.
        	rateFactor=3;
            rateDivisor=2;
            outputLength=(int)(rateFactor*sampleCount/rateDivisor);
            blockLength = rateFactor*sampleCount;
            floatInput = new float[(blockLength/2)];
            floatOutput = new float[(blockLength/2)];
            for (int i=0;i<(blockLength/2);i++){
                floatInput[i] = 0;
                floatOutput[i] = 0;
            }
            for (int i=0;i<sampleCount/2;i++){
                floatInput[i] = shortInput[i];
            }
            resampler.upsample3(floatInput,floatOutput,sampleCount/2);
            resampler.downsample2Float(floatOutput,floatInput,3*sampleCount/2);
            for (int i=0;i<outputLength/2;i++){
                floatOutput[i] = floatInput[i];
            }
            blockLength = outputLength;
        } else
        if (outsize == 16000) {
        	// Integer factors give rateFactor times the samples, e.g. 2 * 12000 = 24000 floats,
        	// exactly blockLength/2.
        	rateFactor=2;
            rateDivisor=1;
            outputLength=(int)(rateFactor*sampleCount/rateDivisor);
            blockLength = rateFactor*sampleCount;
            floatInput = new float[(blockLength/2)];
            floatOutput = new float[(blockLength/2)];
            for (int i=0;i<(blockLength/2);i++){
                floatInput[i] = 0;
                floatOutput[i] = 0;
            }
            for (int i=0;i<sampleCount/2;i++){
                floatInput[i] = shortInput[i];
            }
            resampler.upsample2(floatInput,floatOutput,sampleCount/2);
        } else
        if (outsize == 22050) {
        	rateFactor=3;
            rateDivisor=1;
            outputLength=(int)(rateFactor*sampleCount/rateDivisor);
            blockLength = rateFactor*sampleCount;
            floatInput = new float[(blockLength/2)];
            floatOutput = new float[(blockLength/2)];
            for (int i=0;i<(blockLength/2);i++){
                floatInput[i] = 0;
                floatOutput[i] = 0;
            }
            for (int i=0;i<sampleCount/2;i++){
                floatInput[i] = shortInput[i];
            }
            resampler.upsample3(floatInput,floatOutput,sampleCount/2);
        } else
        if (outsize == 32000) {
        	rateFactor=4;
            rateDivisor=1;
            outputLength=(int)(rateFactor*sampleCount/rateDivisor);
            blockLength = rateFactor*sampleCount;
            floatInput = new float[(blockLength/2)];
            floatOutput = new float[(blockLength/2)];
            for (int i=0;i<(blockLength/2);i++){
                floatInput[i] = 0;
                floatOutput[i] = 0;
            }
            for (int i=0;i<sampleCount/2;i++){
                floatInput[i] = shortInput[i];
            }
            resampler.upsample4(floatInput,floatOutput,sampleCount/2);
        } else
        if (outsize == 44100) {
        	rateFactor=5;
            rateDivisor=1;
            outputLength=(int)(rateFactor*sampleCount/rateDivisor);
            blockLength = rateFactor*sampleCount;
            floatInput = new float[(blockLength/2)];
            floatOutput = new float[(blockLength/2)];
            for (int i=0;i<(blockLength/2);i++){
                floatInput[i] = 0;
                floatOutput[i] = 0;
            }
            for (int i=0;i<sampleCount/2;i++){
                floatInput[i] = shortInput[i];
            }
            resampler.upsample5(floatInput,floatOutput,sampleCount/2);
        } else {
        	// Any other rate copies the clip unchanged, like the 8000 case.
        	rateFactor=1;
            rateDivisor=1;
            outputLength=(int)(rateFactor*sampleCount/rateDivisor);
            blockLength = rateFactor*sampleCount;
            floatOutput = new float[(blockLength/2)];
            for (int i=0;i<sampleCount/2;i++){
                floatOutput[i] = shortInput[i];
            }
        }
        // The modulo wraps a size longer than the clip, e.g. index 29999 with period 12000 reads
        // 5999; a clip with no samples throws ArithmeticException here.
        for (int i=0;i<size;i++){
            buffer[i] += floatOutput[i % (blockLength/2)]*volume;
        }
    }
    
    /**
     * Sets buffer[i] = data[i] + chunk[i] * volume for size samples. The chunk comes from the next
     * pcs = ceil(size * rateDivisor / rateFactor) clip samples, starting at readPosition * pcs and
     * wrapping around the clip. Because the position is kept in chunks, size must stay the same
     * across calls for playback to continue where it left off.
     */
    public void resampleChunk(float[] data,float[] buffer,int size, int outsize,float volume) {
        // Fresh arrays each call, e.g. size 1024 gives 1030 floats; both are released at the end.
        floatInput = new float[(size+1+5)];
        floatOutput = new float[(size+1+5)];
        if (outsize == 8000) {
            rateFactor=1;
            rateDivisor=1;
            // Here pcs equals size, e.g. 512 samples per call copied straight through.
            int pcs = (int)Math.ceil(((float)(size*rateDivisor))/rateFactor);
            for (int i=0;i<pcs;i++){
                floatInput[i] = shortInput[((readPosition*pcs)+i ) % (sampleCount/2)];
            }
            readPosition++;
            // Resets once the next chunk would start past the clip end, e.g. 12000 samples with
            // pcs 512 reset after the 24th call, because 24 * 512 = 12288.
            if ((readPosition*pcs)>(sampleCount/2)) {
                readPosition = 0;
            }
            for (int i=0;i<size;i++){
                floatOutput[i] = floatInput[i];
            }
        } else
        if (outsize == 11025) {
        	rateFactor=3;
            rateDivisor=2;
            // E.g. size 1024 gives pcs = ceil(2048 / 3) = 683; floatOutput is replaced by a 3 *
            // 683 = 2049 array for the intermediate result, and the first size values of
            // floatInput are then copied back.
            int pcs = (int)Math.ceil(((float)(size*rateDivisor))/rateFactor);
            for (int i=0;i<pcs;i++){
                floatInput[i] = shortInput[((readPosition*pcs)+i) % (sampleCount/2)];
            }
            readPosition++;
            if ((readPosition*pcs) > (sampleCount/2)) {
                readPosition = 0;
            }
            floatOutput = new float[3*pcs];
            resampler.upsample3(floatInput,floatOutput,pcs);
            resampler.downsample2Float(floatOutput,floatInput,3*pcs);
            for (int i=0;i<size;i++){
                floatOutput[i] = floatInput[i];
            }
        } else
        if (outsize == 16000) {
        	rateFactor=2;
            rateDivisor=1;
            int pcs = (int)Math.ceil(((float)(size*rateDivisor))/rateFactor);
            // This branch, like the 32000 and 44100 ones, reads pcs + 1 samples, e.g. size 1024
            // gives pcs 512 and 513 reads, which fit in the size + 6 slots.
            for (int i=0;i<pcs+1;i++){
                floatInput[i] = shortInput[((readPosition*pcs)+i) % (sampleCount/2)];
            }
            readPosition++;
            if ((readPosition*pcs) > (sampleCount/2)) {
                readPosition = 0;
            }
            resampler.upsample2(floatInput,floatOutput,pcs);
        } else
        if (outsize == 22050) {
            rateFactor=3;
            rateDivisor=1;
            int pcs = (int)Math.ceil(((float)(size*rateDivisor))/rateFactor);
            for (int i=0;i<pcs;i++){
                floatInput[i] = shortInput[((readPosition*pcs)+i) % (sampleCount/2)];
            }
            readPosition++;
            if ((readPosition*pcs) > (sampleCount/2)) {
                readPosition = 0;
            }
            resampler.upsample3(floatInput,floatOutput,pcs);
        } else
        if (outsize == 32000) {
            rateFactor=4;
            rateDivisor=1;
            int pcs = (int)Math.ceil(((float)(size*rateDivisor))/rateFactor);
            for (int i=0;i<pcs+1;i++){
                floatInput[i] = shortInput[((readPosition*pcs)+i) % (sampleCount/2)];
            }
            readPosition++;
            if ((readPosition*pcs) > (sampleCount/2)) {
                readPosition = 0;
            }
            resampler.upsample4(floatInput,floatOutput,pcs);
        } else
        if (outsize == 44100) {
            rateFactor=5;
            rateDivisor=1;
            int pcs = (int)Math.ceil(((float)(size*rateDivisor))/rateFactor);
            for (int i=0;i<pcs+1;i++){
                floatInput[i] = shortInput[((readPosition*pcs)+i) % (sampleCount/2)];
            }
            readPosition++;
            if ((readPosition*pcs) > (sampleCount/2)) {
                readPosition = 0;
            }
            resampler.upsample5(floatInput,floatOutput,pcs);
        }
        // An outsize outside the six cases leaves floatOutput all zeros, so buffer becomes a copy
        // of data.
        for (int i=0;i<size;i++){
            buffer[i] = data[i]+floatOutput[i]*volume;
        }
        floatInput = null;
        floatOutput = null;
    }
    
}
