package danmaku.engine.core.base.model.collection;

import java.util.ArrayList;
import java.util.List;

import danmaku.engine.core.base.model.Danmaku;
import danmaku.engine.core.base.model.DanmakuList;

/**
 * Danmakus kept sorted by time; danmakus of equal time keep the order they were added in. Safe to
 * use from the thread that adds and the thread that draws.
 */
public class DanmakuListImpl implements DanmakuList {

    private final List<Danmaku> items = new ArrayList<Danmaku>();

    @Override
    public synchronized boolean add(Danmaku danmaku) {
        if (danmaku == null) {
            return false;
        }
        // after every danmaku of the same or an earlier time
        items.add(indexAfter(danmaku.getTime()), danmaku);
        return true;
    }

    @Override
    public synchronized boolean remove(Danmaku danmaku) {
        return items.remove(danmaku);
    }

    @Override
    public synchronized DanmakuList between(long start, long end) {
        DanmakuListImpl result = new DanmakuListImpl();
        for (int i = indexAfter(start - 1); i < items.size(); i++) {
            Danmaku danmaku = items.get(i);
            if (danmaku.getTime() >= end) {
                break;
            }
            result.items.add(danmaku);
        }
        return result;
    }

    @Override
    public synchronized Danmaku first() {
        return items.isEmpty() ? null : items.get(0);
    }

    @Override
    public synchronized Danmaku last() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    @Override
    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public synchronized int size() {
        return items.size();
    }

    @Override
    public synchronized void clear() {
        items.clear();
    }

    /** Index of the first danmaku timed after time. */
    private int indexAfter(long time) {
        int low = 0;
        int high = items.size();
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (items.get(mid).getTime() <= time) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }
}
