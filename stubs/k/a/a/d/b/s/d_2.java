// Stand-in for DanmakuFlameMaster's DanmakuContext under its obfuscated name (k.a.a.d.b.s.d_2); no registry serves the library.
package k.a.a.d.b.s;

import java.util.HashMap;
import java.util.Map;

import danmaku.engine.core.base.model.Danmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

/**
 * The drawing settings of a danmaku view, set through chained calls.
 */
public class d_2 {

    /** Makes the danmakus of a type. */
    public static final class Factory {

        /** A new danmaku of the type (1 scrolling, 4 bottom, 5 top, 7 special). */
        public Danmaku b(int type) {
            Danmaku danmaku = new Danmaku();
            danmaku.type = type;
            return danmaku;
        }
    }

    /** The factory of the danmakus of this context. */
    public final Factory A = new Factory();

    public int style;
    public float styleValue;
    public boolean duplicateMerging;
    public float scrollSpeedFactor = 1.0f;
    public float scaleTextSize = 1.0f;
    public BaseCacheStuffer cacheStuffer;
    public BaseCacheStuffer.Proxy cacheStufferProxy;
    public final Map<Integer, Integer> maxLines = new HashMap<Integer, Integer>();
    public final Map<Integer, Boolean> preventOverlapping = new HashMap<Integer, Boolean>();
    public int margin;
    public boolean alignBottom;

    /** A context with the default settings. */
    public static d_2 e() {
        return new d_2();
    }

    /** Sets the text style (e.g. 2 = stroke) and its width. */
    public d_2 G(int style, float value) {
        this.style = style;
        this.styleValue = value;
        return this;
    }

    public d_2 K(boolean merge) {
        this.duplicateMerging = merge;
        return this;
    }

    public d_2 Y(float factor) {
        this.scrollSpeedFactor = factor;
        return this;
    }

    public d_2 X(float scale) {
        this.scaleTextSize = scale;
        return this;
    }

    public d_2 B(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        this.cacheStuffer = stuffer;
        this.cacheStufferProxy = proxy;
        return this;
    }

    /** Most lines per danmaku type. */
    public d_2 R(Map<Integer, Integer> lines) {
        maxLines.clear();
        if (lines != null) {
            maxLines.putAll(lines);
        }
        return this;
    }

    public d_2 F(int margin) {
        this.margin = margin;
        return this;
    }

    public d_2 E(boolean alignBottom) {
        this.alignBottom = alignBottom;
        return this;
    }

    /** Whether the danmakus of a type may not overlap. */
    public d_2 u(Map<Integer, Boolean> overlapping) {
        preventOverlapping.clear();
        if (overlapping != null) {
            preventOverlapping.putAll(overlapping);
        }
        return this;
    }
}
