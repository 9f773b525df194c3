// Stand-in for DanmakuFlameMaster's BaseDanmakuParser (master.flame.danmaku.danmaku.parser.BaseDanmakuParser); no registry serves the library.
package master.flame.danmaku.danmaku.parser;

import k.a.a.d.b.s.f_2;

/**
 * Turns a data source into the danmakus a view starts with.
 */
public abstract class BaseDanmakuParser {

    private f_2 danmakus;

    protected abstract f_2 parse();

    /** The danmakus parsed, parsing on first use. */
    public f_2 getDanmakus() {
        if (danmakus == null) {
            danmakus = parse();
        }
        return danmakus;
    }
}
