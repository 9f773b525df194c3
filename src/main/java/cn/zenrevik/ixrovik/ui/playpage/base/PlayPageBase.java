package cn.zenrevik.ixrovik.ui.playpage.base;

import cn.zenrevik.base.log.psrc.PsrcInfo;

/**
 * Contract of the play page: the page switches between its panels (0 play controls, 1 danmaku),
 * and its presenter drives the background and foreground animations of the chapter.
 */
public final class PlayPageBase {

    /** Panels of the play page. */
    public static final int PANEL_PLAY = 0;
    public static final int PANEL_DANMAKU = 1;

    private PlayPageBase() {
    }

    /** Asked by a panel to show another panel. */
    public interface Listener {
        void openPanel(int panel);
    }

    public interface Presenter {
        boolean isViewAttached();

        /** Stops the animation queues where they stand. */
        void pauseAnimations();

        /** Starts the animation queues again. */
        void resumeAnimations();

        /** Shares the playing chapter. */
        void share(PsrcInfo psrcInfo);
    }
}
