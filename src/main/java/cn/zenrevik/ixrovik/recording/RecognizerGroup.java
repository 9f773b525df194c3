package cn.zenrevik.ixrovik.recording;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the microphone (44.1 kHz, mono, 16 bit PCM) and hands every block to each of its
 * sources (an encoder, a file writer ...). A source that fails aborts the whole recording.
 */
public class RecognizerGroup {

    /** A consumer of the recorded PCM. */
    public interface RecognizerSource {
        /** The group the source belongs to, to abort it on a failure. */
        void setDownstream(RecognizerGroup group);

        /** Gets ready; false when it cannot take data. */
        boolean start();

        void writeData(byte[] data, int length);

        /** Recording stopped; no more data comes. */
        void stop();

        /** The data is complete; the source writes its result. */
        void finish();

        void fail(int code, String message);

        void release();
    }

    /** The microphone could not be opened or read. */
    public static final int ERROR_RECORD = 1;

    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private final List<RecognizerSource> sources;
    private AudioRecord record;
    private int bufferSize;
    private volatile boolean recording;
    private volatile boolean aborted;
    private Thread thread;

    public RecognizerGroup(List<RecognizerSource> sources) {
        this.sources = sources == null ? new ArrayList<RecognizerSource>() : new ArrayList<RecognizerSource>(sources);
        for (RecognizerSource source : this.sources) {
            source.setDownstream(this);
        }
    }

    /** Opens the microphone. */
    public synchronized void prepare() {
        if (record != null) {
            return;
        }
        bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING), 4096);
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
        } catch (RuntimeException e) {
            record = null;
        }
    }

    /** Starts the sources and the recording. */
    public synchronized void start() {
        if (recording) {
            return;
        }
        prepare();
        aborted = false;
        for (RecognizerSource source : sources) {
            if (!source.start()) {
                failAll(ERROR_RECORD, "source could not start");
                return;
            }
        }
        if (record == null || record.getState() != AudioRecord.STATE_INITIALIZED) {
            failAll(ERROR_RECORD, "no microphone");
            return;
        }
        try {
            record.startRecording();
        } catch (IllegalStateException e) {
            failAll(ERROR_RECORD, "microphone busy");
            return;
        }
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        }, "RecognizerGroup");
        thread.start();
    }

    /** Stops the recording; the sources finish their results. */
    public void stop() {
        if (!endRecording()) {
            return;
        }
        for (RecognizerSource source : sources) {
            source.stop();
        }
        for (RecognizerSource source : sources) {
            source.finish();
        }
    }

    /** Stops the recording because a source failed; the others fail too. */
    public void abort() {
        if (aborted) {
            return;
        }
        aborted = true;
        if (endRecording()) {
            failAll(ERROR_RECORD, "a source failed");
        }
    }

    /** Stops everything and frees the microphone and the sources. */
    public void release() {
        endRecording();
        for (RecognizerSource source : sources) {
            source.release();
        }
        synchronized (this) {
            if (record != null) {
                record.release();
                record = null;
            }
        }
    }

    private boolean endRecording() {
        Thread reader;
        synchronized (this) {
            if (!recording) {
                return false;
            }
            recording = false;
            reader = thread;
            thread = null;
        }
        if (reader != null && reader != Thread.currentThread()) {
            try {
                reader.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (this) {
            if (record != null) {
                try {
                    record.stop();
                } catch (IllegalStateException ignored) {
                    // already stopped
                }
            }
        }
        return true;
    }

    private void readLoop() {
        byte[] buffer = new byte[bufferSize];
        while (recording) {
            AudioRecord current = record;
            int read = current == null ? -1 : current.read(buffer, 0, buffer.length);
            if (read < 0) {
                recording = false;
                failAll(ERROR_RECORD, "microphone read failed: " + read);
                return;
            }
            if (read == 0) {
                continue;
            }
            byte[] block = new byte[read];
            System.arraycopy(buffer, 0, block, 0, read);
            for (RecognizerSource source : sources) {
                if (aborted) {
                    return;
                }
                source.writeData(block, read);
            }
        }
    }

    private void failAll(int code, String message) {
        for (RecognizerSource source : sources) {
            source.fail(code, message);
        }
    }
}
