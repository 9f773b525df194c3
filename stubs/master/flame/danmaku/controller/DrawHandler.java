// Stand-in for DanmakuFlameMaster's DrawHandler (master.flame.danmaku.controller.DrawHandler); no registry serves the library.
package master.flame.danmaku.controller;

import danmaku.engine.core.base.model.Danmaku;
import danmaku.engine.core.base.model.DanmakuTimer;

/**
 * Drives the drawing of a danmaku view.
 */
public class DrawHandler {

    /** What a danmaku view tells while it draws. */
    public interface Callback {

        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(Danmaku danmaku);

        void drawingFinished();
    }
}
