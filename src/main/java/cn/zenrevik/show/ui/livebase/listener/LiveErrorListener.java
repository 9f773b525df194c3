package cn.zenrevik.show.ui.livebase.listener;

/**
 * Buttons of the page shown when a live room fails.
 */
public interface LiveErrorListener {
    void onClose();

    void onRetry();
}
