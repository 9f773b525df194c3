package lib.core.kit.image.callback;

/**
 * Hears an image load: its progress, the loaded image or the failure.
 */
public interface ImageCallback<T> {

    void onSuccess(T image);

    void onFailure(Throwable throwable);

    /** Progress from 0 to 1. */
    void onProgress(float progress);
}
