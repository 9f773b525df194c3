package cn.zenrevik.base.uilib.listvideoview.jcnew;

/**
 * Receives user and playback events of a video player. Codes 0 to 12 are the standard player
 * events below; pages also use codes of their own (13 hide widgets, 101 to 105 page actions).
 */
public interface JCUserAction {

    int ON_CLICK_START_ICON = 0;
    int ON_CLICK_START_ERROR = 1;
    int ON_CLICK_START_AUTO_COMPLETE = 2;
    int ON_CLICK_PAUSE = 3;
    int ON_CLICK_RESUME = 4;
    int ON_SEEK_POSITION = 5;
    int ON_AUTO_COMPLETE = 6;
    int ON_ENTER_FULLSCREEN = 7;
    int ON_QUIT_FULLSCREEN = 8;
    int ON_ENTER_TINYSCREEN = 9;
    int ON_QUIT_TINYSCREEN = 10;
    int ON_TOUCH_SCREEN_SEEK_VOLUME = 11;
    int ON_TOUCH_SCREEN_SEEK_POSITION = 12;

    /**
     * @param type    event code
     * @param url     address of the video playing
     * @param screen  screen mode of the player
     * @param objects extra values of the event
     */
    void onEvent(int type, String url, int screen, Object... objects);
}
