package com.Daldevia.Callervoice;

import android.content.Context;

import java.io.FileInputStream;

/**
 * Thin wrapper over a Vorbis codec that turns every exception into a false result.
 */
public class OggCodec {
	public audio.ogg.vorbis.codec.core.VorbisCodec codec = null;
	/**
	 * codec is null until encodeFile runs. Before that, the call throws and is caught, giving
	 * false.
	 */
	public boolean prepare() {
		try {
			codec.stop();
			codec.close();
			return true;
		} catch (Exception e) {
		}
		return false;
	}
	/**
	 * Always returns false, even when the delete succeeds.
	 */
	public boolean deleteFile(String name) {
		try {
			codec.delete(name); 
			} catch (Exception e) {
			
		}
		return false;
	}
	
	public boolean encodeFile(String wavInput,String oggOutput,String fileName,int quality) {
		try {
        codec = new audio.ogg.vorbis.codec.core.VorbisCodec();
		codec.open(wavInput, quality);
		if (audio.ogg.vorbis.codec.core.VorbisStatus.isOk(codec.getState())) {
			boolean result = codec.encode(oggOutput,fileName);
			codec.setMode(2);
			codec.reset();
			return result;
			} 
		} catch (Exception e) {
			
		}
		return false;
	}
	/**
	 * Reuses the codec created by encodeFile. oggInput is opened from app-private storage through
	 * openFileInput.
	 */
	public boolean decodeFile(String oggInput,String wavOutput,String fileOutName,Context context) {
		try {
		codec.reset();
		FileInputStream s = context.openFileInput(oggInput);
		boolean result = codec.decode(wavOutput, s);
		s.close();
		return result;
		} catch (Exception e) {
			
		}
		return false;
	}

}
