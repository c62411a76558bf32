package com.melvanix.dsp;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the PCM data of a 16-bit mono WAV file from a stream, such as a raw resource.
 */
public class WavReader {

    private final InputStream stream;
    private boolean header;
    private boolean data;
    private int remaining;

    public WavReader(InputStream stream) {
        this.stream = stream;
    }

    /**
     * Reads the RIFF/WAVE header and the chunks before the data chunk, stopping at the first data byte.
     */
    public void open() {
        byte[] chunk = new byte[12];
        try {
            if (!readFully(chunk, 12) || !isTag(chunk, 0, "RIFF") || !isTag(chunk, 8, "WAVE")) {
                return;
            }
            while (readFully(chunk, 8)) {
                int size = intAt(chunk, 4);
                if (isTag(chunk, 0, "data")) {
                    data = true;
                    remaining = size;
                    return;
                }
                if (isTag(chunk, 0, "fmt ")) {
                    header = true;
                }
                // chunks are padded to an even length
                int skip = size + (size & 1);
                if (!readFully(new byte[skip], skip)) {
                    return;
                }
            }
        } catch (IOException e) {
            data = false;
        }
    }

    /**
     * True when open found a RIFF/WAVE header with a format chunk.
     */
    public boolean hasHeader() {
        return header;
    }

    /**
     * True when open reached the data chunk.
     */
    public boolean hasData() {
        return data;
    }

    /**
     * Reads data bytes into buffer from offset until the buffer or the data chunk ends; returns the
     * buffer position after the last byte read.
     */
    public int read(byte[] buffer, int offset) {
        int end = offset;
        int limit = offset + Math.min(buffer.length - offset, remaining);
        try {
            while (end < limit) {
                int count = stream.read(buffer, end, limit - end);
                if (count < 0) break;
                end += count;
            }
        } catch (IOException e) {
            // what was read before the failure is kept
        }
        remaining -= end - offset;
        return end;
    }

    private boolean readFully(byte[] buffer, int length) throws IOException {
        int done = 0;
        while (done < length) {
            int count = stream.read(buffer, done, length - done);
            if (count < 0) return false;
            done += count;
        }
        return true;
    }

    private static boolean isTag(byte[] b, int at, String tag) {
        for (int i = 0; i < 4; i++) {
            if (b[at + i] != tag.charAt(i)) return false;
        }
        return true;
    }

    private static int intAt(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }
}
