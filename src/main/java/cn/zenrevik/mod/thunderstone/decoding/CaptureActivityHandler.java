package cn.zenrevik.mod.thunderstone.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;

import java.util.Vector;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.thunderstone.camera.CameraManager;
import cn.zenrevik.mod.thunderstone.camera.ZXingDecoder;
import cn.zenrevik.sing.ui.activity.KsingScannerCodeActivity;

/**
 * Runs the scanning of the K-sing code scanner: asks the camera for preview frames, decodes them
 * on a worker thread and hands the first code found to the scanner page.
 */
public final class CaptureActivityHandler extends Handler {
    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODE_SUCCEEDED = 2;
    private static final int MSG_DECODE_FAILED = 3;
    private static final int MSG_PREVIEW_FRAME = 4;

    private final KsingScannerCodeActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private boolean previewing;

    /**
     * Starts the camera preview and the decoding.
     *
     * @param decodeFormats the formats to look for; null for all
     * @param characterSet  the text encoding of the codes; null for the default
     */
    public CaptureActivityHandler(KsingScannerCodeActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new HandlerThread("code-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_PREVIEW_FRAME && msg.obj instanceof byte[]) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        CameraManager.get().startPreview();
        previewing = true;
        restartPreviewAndDecode();
    }

    /** Decodes one preview frame (NV21) and reports the outcome to the main thread. */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                    width, height, false);
            result = ZXingDecoder.decodeMultiFormat(source);
        } catch (RuntimeException e) {
            result = null;
        }
        if (result != null) {
            Message.obtain(this, MSG_DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            Message.obtain(this, MSG_DECODE_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == MSG_DECODE_SUCCEEDED) {
            previewing = false;
            activity.handleResult((Result) message.obj);
        } else if (message.what == MSG_DECODE_FAILED || message.what == MSG_DECODE) {
            if (previewing) {
                CameraManager.get().requestPreviewFrame(decodeHandler, MSG_PREVIEW_FRAME);
            }
        }
    }

    private void restartPreviewAndDecode() {
        previewing = true;
        CameraManager.get().requestPreviewFrame(decodeHandler, MSG_PREVIEW_FRAME);
        activity.refreshViewFinder();
    }

    /** Stops the preview and the decoding; waits for the worker to end. */
    public void quitSynchronously() {
        previewing = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
        removeMessages(MSG_DECODE);
    }
}
