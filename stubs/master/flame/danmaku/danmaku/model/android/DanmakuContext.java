// Stand-in for DanmakuFlameMaster's DanmakuContext (master.flame.danmaku.danmaku.model.android.DanmakuContext); no registry serves the library.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import danmaku.engine.core.base.model.Danmaku;

/**
 * The drawing settings of a danmaku view, set through chained calls.
 */
public class DanmakuContext {

    /** Makes the danmakus of a type. */
    public static final class Factory {

        /** A new danmaku of the type (1 scrolling, 4 bottom, 5 top, 7 special). */
        public Danmaku createDanmaku(int type) {
            Danmaku danmaku = new Danmaku();
            danmaku.type = type;
            return danmaku;
        }
    }

    /** The factory of the danmakus of this context. */
    public final Factory mDanmakuFactory = new Factory();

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
    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** Sets the text style (e.g. 2 = stroke) and its width. */
    public DanmakuContext setDanmakuStyle(int style, float value) {
        this.style = style;
        this.styleValue = value;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean merge) {
        this.duplicateMerging = merge;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        this.scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        this.scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        this.cacheStuffer = stuffer;
        this.cacheStufferProxy = proxy;
        return this;
    }

    /** Most lines per danmaku type. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> lines) {
        maxLines.clear();
        if (lines != null) {
            maxLines.putAll(lines);
        }
        return this;
    }

    public DanmakuContext setDanmakuMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public DanmakuContext alignBottom(boolean alignBottom) {
        this.alignBottom = alignBottom;
        return this;
    }

    /** Whether the danmakus of a type may not overlap. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> overlapping) {
        preventOverlapping.clear();
        if (overlapping != null) {
            preventOverlapping.putAll(overlapping);
        }
        return this;
    }
}
