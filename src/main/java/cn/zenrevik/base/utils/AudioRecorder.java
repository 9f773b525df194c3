/*
 * Captures 16-bit mono PCM at 44100 Hz from the microphone. start opens an AudioRecord and starts
 * a worker thread that copies samples into the raw file while the volatile recording flag is set.
 * stopRecording clears the flag, waits for the worker and stops the device. The caller marks the
 * outcome with setState or finish and then calls release, which converts or deletes the files and
 * frees the AudioRecord, so the state must be set before release.
 */
package cn.zenrevik.base.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records the microphone for the ring maker. Samples go to the raw file while recording; on
 * release a finished recording (state STATE_DONE) is written to the output file as a playable
 * 16-bit mono WAV, and any other end deletes both files.
 */
public class AudioRecorder {
    /** The recording is to be kept. */
    public static final int STATE_DONE = 1;
    public static final int SAMPLE_RATE = 44100;

    private final String rawPath;
    private final String outputPath;
    private AudioRecord audioRecord;
    private Thread worker;
    /**
     * Written by the caller's thread and read in the worker's loop, so it is volatile; clearing it
     * ends the loop after the current read.
     */
    private volatile boolean recording;
    /**
     * Stays 0 until setState is called; release treats 0 like a discarded recording and deletes
     * both files.
     */
    private int state;

    /** context is the screen recording; the files are the raw samples and the finished recording. */
    public AudioRecorder(Context context, String rawPath, String outputPath) {
        this.rawPath = rawPath;
        this.outputPath = outputPath;
    }

    /** Starts recording into the raw file; returns at once. */
    public synchronized void start() {
        if (recording) {
            return;
        }
        // getMinBufferSize returns a negative error code for unsupported settings; the floor of
        // 4096 bytes keeps the buffer valid and at least that size.
        final int bufferSize = Math.max(4096, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            // no microphone or no permission
            audioRecord = null;
            return;
        }
        // The flag is set only after the device has started, so a failed start leaves recording
        // false and start can be called again.
        recording = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                writeSamples(bufferSize);
            }
        }, "AudioRecorder");
        worker.start();
    }

    private void writeSamples(int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        // Opening the stream truncates the raw file, so each start replaces the samples of the
        // previous one.
        try (OutputStream out = new FileOutputStream(rawPath)) {
            while (recording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // read may return 0 or a negative error code; only positive counts are written.
                if (read > 0) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            // A write failure ends the loop and marks recording as stopped; what was already
            // written stays in the raw file.
            recording = false;
        }
    }

    /** Stops recording; the raw file holds what was recorded. */
    public void stopRecording() {
        Thread thread;
        // The lock is not held during the join, so synchronized calls such as setState are not
        // kept waiting for up to 2 seconds.
        synchronized (this) {
            recording = false;
            thread = worker;
            worker = null;
        }
        if (thread != null) {
            try {
                // Waiting for the worker lets it finish its last write and close the raw file
                // before the device is stopped and the file is converted.
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (this) {
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (IllegalStateException e) {
                    // never started
                }
            }
        }
    }

    public void stop() {
        stopRecording();
    }

    /** How the recording ended; STATE_DONE keeps it. */
    public synchronized void setState(int state) {
        this.state = state;
    }

    public void finish(int state) {
        setState(state);
    }

    /** Writes or deletes the recording, as its state says, and frees the microphone. */
    public void release() {
        stopRecording();
        synchronized (this) {
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            File raw = new File(rawPath);
            // Only a finished recording that has raw samples becomes a WAV; if writing fails, the
            // partial output is deleted.
            if (state == STATE_DONE && raw.isFile()) {
                try {
                    writeWav(raw, new File(outputPath));
                } catch (IOException e) {
                    new File(outputPath).delete();
                }
            } else {
                new File(outputPath).delete();
            }
            // The raw samples are deleted in every case once release has run.
            raw.delete();
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    private static void writeWav(File raw, File target) throws IOException {
        long dataLength = raw.length();
        try (InputStream in = new FileInputStream(raw); OutputStream out = new FileOutputStream(target)) {
            out.write(wavHeader(dataLength));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Builds the 44-byte header of a PCM WAV file, with every value little-endian. For one second
     * of audio, dataLength is 88200, byteRate is 44100 * 1 * 16 / 8 = 88200, block align is 2, and
     * the RIFF length is 88236, which counts everything after its own 8 bytes.
     */
    private static byte[] wavHeader(long dataLength) {
        int channels = 1;
        int bitsPerSample = 16;
        long byteRate = (long) SAMPLE_RATE * channels * bitsPerSample / 8;
        long riffLength = dataLength + 36;
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        putInt(h, 4, riffLength);
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        putInt(h, 16, 16);
        // Format 1 is uncompressed PCM; the 16 at offset 16 is the size of this fmt block.
        putShort(h, 20, 1);
        putShort(h, 22, channels);
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, byteRate);
        putShort(h, 32, channels * bitsPerSample / 8);
        putShort(h, 34, bitsPerSample);
        put(h, 36, "data");
        putInt(h, 40, dataLength);
        return h;
    }

    private static void put(byte[] b, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            // Each char is cast to one byte, which fits the ASCII chunk tags written here.
            b[offset + i] = (byte) text.charAt(i);
        }
    }

    private static void putInt(byte[] b, int offset, long value) {
        for (int i = 0; i < 4; i++) {
            // Writes the low byte first: 88236 is written as 0xAC, 0x58, 0x01, 0x00.
            b[offset + i] = (byte) (value >> (8 * i));
        }
    }

    private static void putShort(byte[] b, int offset, int value) {
        b[offset] = (byte) value;
        b[offset + 1] = (byte) (value >> 8);
    }
}
