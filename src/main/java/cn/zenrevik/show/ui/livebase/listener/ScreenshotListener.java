package cn.zenrevik.show.ui.livebase.listener;

/**
 * The user took a screenshot of the room.
 */
public interface ScreenshotListener {
    void onScreenshot();
}
