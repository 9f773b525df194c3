package app.main.ui.mine.contract.download;

/**
 * Receives a result that is worked out in the background.
 */
public interface IResultCallback<T> {
    void onResult(T result);
}
