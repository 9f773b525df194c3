package cn.zenrevik.show.ui.livebase.listener;

/**
 * Asks the room for a picture of the screen, to share it from the chat.
 */
public interface ChatScreenListener {
    void getScreen();
}
