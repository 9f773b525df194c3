// Stand-in for DanmakuFlameMaster's BaseCacheStuffer (master.flame.danmaku.danmaku.model.android.BaseCacheStuffer); no registry serves the library.
package master.flame.danmaku.danmaku.model.android;

import android.text.TextPaint;

import danmaku.engine.core.base.model.Danmaku;

/**
 * Measures and fills the drawing of a danmaku.
 */
public abstract class BaseCacheStuffer {

    /** Hears a danmaku being filled and released. */
    public abstract static class Proxy {

        public abstract void prepareDrawing(Danmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(Danmaku danmaku);
    }

    /** Measures the danmaku with the paint. */
    public abstract void measure(Danmaku danmaku, TextPaint paint, boolean fromWorkerThread);

    public void releaseResource(Danmaku danmaku) {
    }
}
