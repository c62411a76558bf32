package com.melvanix.dsp;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The canonical 44-byte header of a WAV file on disk: whether the file has one, and its sample rate.
 */
public class WavFile {

    private boolean header;
    private int sampleRate;

    /**
     * Reads the first 44 bytes of the file at path and closes it.
     */
    public WavFile(String path) throws FileNotFoundException {
        FileInputStream stream = new FileInputStream(path);
        byte[] b = new byte[44];
        try {
            int done = 0;
            int count = 0;
            while (done < 44 && (count = stream.read(b, done, 44 - done)) > 0) {
                done += count;
            }
            if (done == 44 && isTag(b, 0, "RIFF") && isTag(b, 8, "WAVE") && isTag(b, 12, "fmt ")
                    && isTag(b, 36, "data")) {
                header = true;
                sampleRate = (b[24] & 0xff) | (b[25] & 0xff) << 8 | (b[26] & 0xff) << 16 | (b[27] & 0xff) << 24;
            }
        } catch (IOException e) {
            header = false;
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                // nothing left to release
            }
        }
    }

    /**
     * Sample rate from the header, or 0 when there is none.
     */
    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * True when the file starts with a canonical 44-byte WAV header.
     */
    public boolean hasHeader() {
        return header;
    }

    private static boolean isTag(byte[] b, int at, String tag) {
        for (int i = 0; i < 4; i++) {
            if (b[at + i] != tag.charAt(i)) return false;
        }
        return true;
    }
}
