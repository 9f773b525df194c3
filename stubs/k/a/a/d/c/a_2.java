// Stand-in for DanmakuFlameMaster's BaseDanmakuParser under its obfuscated name (k.a.a.d.c.a_2); no registry serves the library.
package k.a.a.d.c;

import k.a.a.d.b.s.f_2;

/**
 * Turns a data source into the danmakus a view starts with.
 */
public abstract class a_2 {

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
