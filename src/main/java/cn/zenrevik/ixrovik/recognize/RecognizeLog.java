package cn.zenrevik.ixrovik.recognize;

import android.util.Log;

/**
 * The log of the reading recorder, marked while a recording runs.
 */
public final class RecognizeLog {

    private static final String TAG = "Recognize";

    private static volatile boolean recording;

    private RecognizeLog() {
    }

    public static void log(String message) {
        Log.d(TAG, (recording ? "[rec] " : "") + message);
    }

    public static void setRecording(boolean isRecording) {
        recording = isRecording;
    }
}
