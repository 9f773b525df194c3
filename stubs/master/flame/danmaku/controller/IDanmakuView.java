// Stand-in for DanmakuFlameMaster's IDanmakuView (master.flame.danmaku.controller.IDanmakuView); no registry serves the library.
package master.flame.danmaku.controller;

import danmaku.engine.core.base.model.Danmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * A view that draws scrolling danmakus against its own timer.
 */
public interface IDanmakuView {

    /** Prepares the view with a parser and a context; the callback's prepared() follows. */
    void prepare(BaseDanmakuParser parser, DanmakuContext context);

    void setCallback(DrawHandler.Callback callback);

    void addDanmaku(Danmaku danmaku);

    /** Redraws a danmaku, measuring it again when remeasure is set. */
    void invalidateDanmaku(Danmaku danmaku, boolean remeasure);

    void removeAllDanmakus(boolean isClearDanmakusOnScreen);

    /** Clears the danmakus on the screen. */
    void clearDanmakusOnScreen();

    /** Shows the frame rate (debug). */
    void showFPS(boolean show);

    /** Draws through a cache. */
    void enableDanmakuDrawingCache(boolean enable);

    long getCurrentTime();

    void seekTo(long ms);

    boolean isPaused();

    void pause();

    void resume();

    void show();

    void hide();

    boolean isShown();

    void setVisibility(int visibility);

    /** Clears what the view has drawn. */
    void clear();

    /** Hides the view and pauses drawing. */
    void hideAndPauseDrawTask();

    void release();
}
