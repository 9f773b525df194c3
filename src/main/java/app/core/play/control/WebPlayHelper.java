package app.core.play.control;

import app.core.mod.manager.UserManager;
import cn.zenrevik.mod.playcontrol.IPlayControl;

/**
 * Playback control asked for by web pages.
 */
public final class WebPlayHelper {

    private WebPlayHelper() {
    }

    /** Pauses whatever plays. */
    public static void pausePlay() {
        IPlayControl control = UserManager.getPlayControl();
        if (control != null) {
            control.pause("web");
        }
    }
}
