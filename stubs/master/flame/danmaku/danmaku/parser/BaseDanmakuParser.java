// Stand-in for DanmakuFlameMaster's BaseDanmakuParser (master.flame.danmaku.danmaku.parser.BaseDanmakuParser); no registry serves the library.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.android.Danmakus;

/**
 * Turns a data source into the danmakus a view starts with.
 */
public abstract class BaseDanmakuParser {

    private Danmakus danmakus;

    protected abstract Danmakus parse();

    /** The danmakus parsed, parsing on first use. */
    public Danmakus getDanmakus() {
        if (danmakus == null) {
            danmakus = parse();
        }
        return danmakus;
    }
}
