// Stand-in for DanmakuFlameMaster's cache manager holder under its obfuscated name (k.a.a.d.b.s.a_2); no registry serves the library.
package k.a.a.d.b.s;

/**
 * Holds the caches of drawn danmakus.
 */
public class a_2 {

    /** Manages the drawing cache of the danmakus. */
    public interface a_3 {

        void addDanmaku(danmaku.engine.core.base.model.Danmaku danmaku);
    }
}
