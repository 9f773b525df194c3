// Stand-in for DanmakuFlameMaster's AndroidDisplayer (master.flame.danmaku.danmaku.model.android.AndroidDisplayer); no registry serves the library.
package master.flame.danmaku.danmaku.model.android;

/**
 * Draws danmakus on an Android canvas.
 */
public class AndroidDisplayer {

    /** The drawing settings a cache stuffer binds a danmaku with. */
    public interface DisplayerConfig {
    }
}
