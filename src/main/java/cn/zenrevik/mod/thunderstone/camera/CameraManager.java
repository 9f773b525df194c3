package cn.zenrevik.mod.thunderstone.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The back camera of the code scanner: opens it on a preview surface, runs the preview, hands
 * single preview frames (NV21, with their width and height as arg1/arg2) to a handler, and
 * switches the torch.
 */
public final class CameraManager {

    private static CameraManager instance;

    private Camera camera;
    private boolean previewing;

    private CameraManager() {
    }

    /** Creates the manager once; later calls keep the first. */
    public static synchronized void init(Context context) {
        if (instance == null && context != null) {
            instance = new CameraManager();
        }
    }

    /** The manager; null before init. */
    public static synchronized CameraManager get() {
        return instance;
    }

    /** Opens the camera and shows its preview on holder; throws when it cannot be opened. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
            camera.setDisplayOrientation(90);
            try {
                Camera.Parameters parameters = camera.getParameters();
                List<String> focusModes = parameters.getSupportedFocusModes();
                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    camera.setParameters(parameters);
                }
            } catch (RuntimeException ignored) {
                // keep the camera's own settings
            }
        }
        camera.setPreviewDisplay(holder);
    }

    /** Stops the preview and releases the camera. */
    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Sends the next preview frame to handler as message what (obj: the bytes, arg1/arg2: its size). */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing || handler == null) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                Camera.Size size;
                try {
                    size = cam.getParameters().getPreviewSize();
                } catch (RuntimeException e) {
                    return;
                }
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            }
        });
    }

    /** Turns the torch on. */
    public synchronized void OpenCamerLight() {
        setTorch(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /** Turns the torch off. */
    public synchronized void CloseCamerLight() {
        setTorch(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setTorch(String mode) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException ignored) {
            // no torch
        }
    }
}
