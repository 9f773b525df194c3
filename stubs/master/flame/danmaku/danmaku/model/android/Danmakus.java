// Stand-in for DanmakuFlameMaster's Danmakus (master.flame.danmaku.danmaku.model.android.Danmakus); no registry serves the library.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import danmaku.engine.core.base.model.Danmaku;

/**
 * A collection of danmakus ordered by time.
 */
public class Danmakus {

    private final List<Danmaku> items = new ArrayList<Danmaku>();

    public void add(Danmaku danmaku) {
        if (danmaku == null) {
            return;
        }
        int i = items.size();
        while (i > 0 && items.get(i - 1).getTime() > danmaku.getTime()) {
            i--;
        }
        items.add(i, danmaku);
    }

    public List<Danmaku> getItems() {
        return items;
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
