// Stand-in for the device's media framework behind android.media.MediaMetadataRetriever: a
// Robolectric shadow, named in robolectric.properties (shadows=), that reads a WAV file given by
// its path as the platform's extractor does. Robolectric's own shadow answers only metadata that a
// test registered, so every real file would have no duration.
//
// setDataSource(path) reads the file's RIFF header: the byte rate of its "fmt " chunk and the size
// of its "data" chunk (no more than the bytes that follow it). extractMetadata answers
// METADATA_KEY_DURATION (data size / byte rate, in milliseconds), the one key the app asks for;
// other keys give null. A missing file throws IllegalArgumentException and a file that is not a WAV
// throws RuntimeException, as the platform's setDataSource does.
package com.garsanor.bd.standins;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

@Implements(MediaMetadataRetriever.class)
public class ShadowWavMediaMetadataRetriever {
    private Long durationMillis;

    @Implementation
    protected void setDataSource(String path) {
        try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
            durationMillis = readDuration(in);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        if (durationMillis == null) {
            // Any other format, such as MP3 or Ogg, fails here, though the platform's extractors
            // read it.
            throw new RuntimeException("setDataSource failed: not a WAV file: " + path);
        }
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        // Every key but METADATA_KEY_DURATION gives null here, even METADATA_KEY_MIMETYPE, which
        // the platform answers for a WAV file.
        return keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION && durationMillis != null
                ? String.valueOf(durationMillis) : null;
    }

    /** The duration in milliseconds, or null when the file is no RIFF/WAVE with fmt and data chunks. */
    private static Long readDuration(RandomAccessFile in) throws IOException {
        byte[] header = new byte[12];
        if (in.read(header) != 12 || !ascii(header, 0).equals("RIFF") || !ascii(header, 8).equals("WAVE")) {
            return null;
        }
        long byteRate = 0;
        byte[] chunk = new byte[8];
        while (in.read(chunk) == 8) {
            String id = ascii(chunk, 0);
            long size = littleEndian(chunk, 4);
            long start = in.getFilePointer();
            if (id.equals("fmt ")) {
                byte[] format = new byte[12];
                if (size < 12 || in.read(format) != 12) {
                    return null;
                }
                byteRate = littleEndian(format, 8);
            } else if (id.equals("data")) {
                if (byteRate <= 0) {
                    return null;
                }
                long available = Math.min(size, in.length() - start);
                return available * 1000 / byteRate;
            }
            // Chunks are padded to an even size.
            in.seek(start + size + (size & 1));
        }
        return null;
    }

    private static String ascii(byte[] bytes, int offset) {
        return new String(bytes, offset, 4, StandardCharsets.US_ASCII);
    }

    private static long littleEndian(byte[] bytes, int offset) {
        return (bytes[offset] & 0xffL) | (bytes[offset + 1] & 0xffL) << 8
                | (bytes[offset + 2] & 0xffL) << 16 | (bytes[offset + 3] & 0xffL) << 24;
    }
}
