// Stand-in for DanmakuFlameMaster's BaseCacheStuffer under its obfuscated name (k.a.a.d.b.s.b_2); no registry serves the library.
package k.a.a.d.b.s;

import android.text.TextPaint;

import danmaku.engine.core.base.model.Danmaku;

/**
 * Measures and fills the drawing of a danmaku.
 */
public abstract class b_2 {

    /** Hears a danmaku being filled and released. */
    public abstract static class a_2 {

        public abstract void prepareDrawing(Danmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(Danmaku danmaku);
    }

    /** Measures the danmaku with the paint. */
    public abstract void measure(Danmaku danmaku, TextPaint paint, boolean fromWorkerThread);

    public void releaseResource(Danmaku danmaku) {
    }
}
