/*
 * Records audio through a RecognizerGroup that feeds two sources writing into one directory: an
 * AAC encoder and a PCM file saver. It then reports both output paths to a single listener.
 * startRecording clears the collected paths, starts the group and schedules a main-thread timeout
 * that calls stop. Each source's success callback appends its path to a shared list, and the
 * listener hears only once both paths are in. An error from either source reports empty paths, and
 * later errors stay silent until the next reset. After destroy, every callback is ignored.
 */
package cn.zenrevik.ixrovik.recognize;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.ixrovik.recognize.RecognizeLog;
import cn.zenrevik.ixrovik.recording.RecognizerGroup;
import cn.zenrevik.ixrovik.recording.process.AacEncoder;
import cn.zenrevik.ixrovik.recording.process.FileSaver;

/**
 * 录音识别类
 */
public class BookRecognizer {
    /**
     * Timeout in milliseconds (60 seconds), used by start() and substituted for any non-positive
     * timeout passed to startRecording.
     */
    private static final int defaultTimeout = 60000;
    private AacEncoder aacRecognizer;
    private RecognizerGroup session;
    private RecognizeListener listener;
    //是否已经回调过
    private boolean reported = false;
    //是否已经停止
    private boolean stopped = false;
    /**
     * Paths are stored in arrival order, so index 0 may belong to either source; capacity 2
     * matches the two sources.
     */
    private List<String> results = new ArrayList<>(2);
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // stopped is set only by destroy, so after destroy a pending timeout does nothing.
            if (stopped) {
                return;
            }
            stop();
        }
    };
    private Handler handler = new Handler(Looper.getMainLooper());

    public interface RecognizeListener {
        void onReset();
        void onResult(String aacFile, String pcmFile);
    }

    /**
     *
     * @param dir 录音保存的目录
     */
    public BookRecognizer(String dir) {
        aacRecognizer = new AacEncoder(dir, "");
        aacRecognizer.setResultCallback(new AacEncoder.ResultCallback() {
            @Override
            public void onError(String error) {
                notifyError();
                RecognizeLog.log(error);
            }

            @Override
            public void onSuccess(String path) {
                results.add(path);
                notifyResults();
                RecognizeLog.log("Book61ActRecognize-aac结果：" + path);
            }
        });

        FileSaver fileSaver = new FileSaver(dir, "record.pcm");
        fileSaver.setCallback(new FileSaver.FileCallback() {
            @Override
            public void onError() {
                notifyError();
            }

            @Override
            public void onSuccess(String path) {
                results.add(path);
                notifyResults();
                RecognizeLog.log("Book61ActRecognize-pcm结果：" + path);
            }
        });

        List<RecognizerGroup.RecognizerSource> list = new ArrayList<>();
        list.add(aacRecognizer);
        list.add(fileSaver);

        // The group is prepared here in the constructor so it is ready before the first
        // startRecording.
        session = new RecognizerGroup(list);
        //录音前先初始化
        session.prepare();
    }

    private void notifyError() {
        if (stopped) {
            return;
        }
        if (reported) {
            return;
        }
        // Once set, further errors from either source are dropped until reset clears the flag for
        // the next recording.
        reported = true;
        RecognizeListener current =  listener;
        if (current != null) {
            current.onResult("","");
        }
    }

    private void reset() {
        reported = false;
        results.clear();
        RecognizeListener current =  listener;
        if (current != null) {
            current.onReset();
        }
    }

    private void notifyResults() {
        if (stopped) {
            return;
        }
        // With one path the listener keeps waiting; the pair is delivered only when the second
        // source has also reported.
        if (results.size() == 2) {
            String aac = results.get(0);
            String pcm = results.get(1);
            if (!TextUtils.isEmpty(aac) && !TextUtils.isEmpty(pcm)) {
                // The type is the text after the last dot of the first path. For example,
                // ["/d/record.pcm", "/d/x.aac"] gives type "pcm", so aacFile is "/d/x.aac" and
                // pcmFile is "/d/record.pcm".
                String type = aac.substring(aac.lastIndexOf(".") + 1);
                String aacFile = "aac".equals(type) ? aac : pcm;
                String pcmFile = "pcm".equalsIgnoreCase(type) ? aac : pcm;
                RecognizeListener current =  listener;
                if (current != null) {
                    current.onResult(aacFile, pcmFile);
                }

            } else {
                RecognizeListener current =  listener;
                if (current != null) {
                    current.onResult("","");
                }
            }
        }
    }

    /**
     * 最终要回收destroy
     */
    public void destroy() {
        // stopped is never cleared here, so later source callbacks and the timeout become no-ops
        // for this instance.
        stopped = true;
        aacRecognizer.stopEncoding();
        session.release();
        handler.removeCallbacks(timeoutTask);
        RecognizeLog.setRecording(false);
    }

    public void setListener(RecognizeListener listener) {
        this.listener = listener;
    }

    public void start() {
        startRecording(defaultTimeout);
    }

    /**
     * aac录音转码完成和pcm保存完成的结果会回调listener的onResult回调
     */
    public void startRecording(int timeout) {
        // For example, startRecording(0) or startRecording(-5) both record with the 60000 ms
        // limit.
        if (timeout <= 0) {
            timeout = defaultTimeout;
        }
        // Clearing before start keeps paths from a previous run from pairing with new ones, and
        // tells the listener via onReset.
        reset();
        session.start();
        handler.postDelayed(timeoutTask, timeout);
        RecognizeLog.setRecording(true);
    }

    /**
     * stopped stays false here, so paths the sources report after stopping still reach
     * notifyResults and the listener.
     */
    public void stop() {
        aacRecognizer.stopEncoding();
        session.stop();
        handler.removeCallbacks(timeoutTask);
        RecognizeLog.setRecording(false);
    }
}
