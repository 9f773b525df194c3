// Stand-in for DanmakuFlameMaster's DrawHandler under its obfuscated name (k.a.a.c.c); no registry serves the library.
package k.a.a.c;

import danmaku.engine.core.base.model.Danmaku;
import danmaku.engine.core.base.model.DanmakuTimer;

/**
 * Drives the drawing of a danmaku view.
 */
public class c {

    /** What a danmaku view tells while it draws. */
    public interface d_2 {

        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(Danmaku danmaku);

        void drawingFinished();
    }
}
