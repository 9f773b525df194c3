// Stand-in for DanmakuFlameMaster's IDanmakuView under its obfuscated name (k.a.a.c.f_2); no registry serves the library.
package k.a.a.c;

import danmaku.engine.core.base.model.Danmaku;
import master.flame.danmaku.controller.DrawHandler;
import k.a.a.d.b.s.d_2;
import k.a.a.d.c.a_2;

/**
 * A view that draws scrolling danmakus against its own timer.
 */
public interface f_2 {

    /** Prepares the view with a parser and a context; the callback's prepared() follows. */
    void e(a_2 parser, d_2 context);

    void setCallback(DrawHandler.Callback callback);

    void addDanmaku(Danmaku danmaku);

    /** Redraws a danmaku, measuring it again when remeasure is set. */
    void a(Danmaku danmaku, boolean remeasure);

    void removeAllDanmakus(boolean isClearDanmakusOnScreen);

    /** Clears the danmakus on the screen. */
    void j();

    /** Shows the frame rate (debug). */
    void d(boolean show);

    /** Draws through a cache. */
    void l(boolean enable);

    long getCurrentTime();

    void seekTo(long ms);

    boolean isPaused();

    void pause();

    void resume();

    void show();

    void hide();

    boolean isShown();

    void setVisibility(int visibility);

    /** Stops drawing. */
    void b();

    /** Forgets the danmakus kept for seeking back. */
    void f();

    void release();
}
