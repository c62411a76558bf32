package com.melvanix.dsp;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Converts 16-bit little-endian PCM between bytes, shorts and floats, and writes the 44-byte WAV header.
 */
public class WavCodec {

    /**
     * Decodes n samples from 2n bytes into floats in the 16-bit range (-32768..32767).
     */
    public void bytesToFloats(byte[] bytes, float[] samples, int n) {
        for (int i = 0; i < n; i++) {
            samples[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
        }
    }

    /**
     * Decodes n samples from 2n bytes into shorts.
     */
    public void bytesToShorts(byte[] bytes, short[] samples, int n) {
        for (int i = 0; i < n; i++) {
            samples[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
        }
    }

    /**
     * Encodes n shorts into 2n bytes, low byte first.
     */
    public void shortsToBytes(byte[] bytes, short[] samples, int n) {
        for (int i = 0; i < n; i++) {
            bytes[2 * i] = (byte) samples[i];
            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
        }
    }

    /**
     * Encodes n floats into 2n bytes, low byte first; values outside the 16-bit range are clipped.
     */
    public void floatsToBytes(byte[] bytes, float[] samples, int n) {
        for (int i = 0; i < n; i++) {
            int v = (int) samples[i];
            if (v > Short.MAX_VALUE) v = Short.MAX_VALUE;
            if (v < Short.MIN_VALUE) v = Short.MIN_VALUE;
            bytes[2 * i] = (byte) v;
            bytes[2 * i + 1] = (byte) (v >> 8);
        }
    }

    /**
     * Writes the canonical 44-byte RIFF/WAVE header for dataBytes bytes of PCM data.
     */
    public void writeHeader(OutputStream out, int dataBytes, int sampleRate, int bitsPerSample, int channels) throws IOException {
        int blockAlign = channels * bitsPerSample / 8;
        byte[] header = new byte[44];
        putTag(header, 0, "RIFF");
        putInt(header, 4, 36 + dataBytes);
        putTag(header, 8, "WAVE");
        putTag(header, 12, "fmt ");
        putInt(header, 16, 16);
        putShort(header, 20, 1);
        putShort(header, 22, channels);
        putInt(header, 24, sampleRate);
        putInt(header, 28, sampleRate * blockAlign);
        putShort(header, 32, blockAlign);
        putShort(header, 34, bitsPerSample);
        putTag(header, 36, "data");
        putInt(header, 40, dataBytes);
        out.write(header);
    }

    private static void putTag(byte[] b, int at, String tag) {
        for (int i = 0; i < 4; i++) b[at + i] = (byte) tag.charAt(i);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    private static void putInt(byte[] b, int at, int v) {
        putShort(b, at, v);
        putShort(b, at + 2, v >> 16);
    }
}
