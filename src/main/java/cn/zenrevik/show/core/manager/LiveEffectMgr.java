package cn.zenrevik.show.core.manager;

import java.util.ArrayList;
import java.util.List;

/** The gift effects waiting to be played in the live room (gift ids, oldest first). */
public final class LiveEffectMgr {

    private final List<String> pending = new ArrayList<String>();

    LiveEffectMgr() {
    }

    public synchronized void add(String giftId) {
        if (giftId != null) {
            pending.add(giftId);
        }
    }

    /** The next effect to play, or null. */
    public synchronized String next() {
        return pending.isEmpty() ? null : pending.remove(0);
    }

    /** Drops the effects of the room being left. */
    public synchronized void reset() {
        pending.clear();
    }
}
