package app.core.base.database.event;

import java.util.ArrayList;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;

/**
 * Records what the user recently played from the online pages (song lists, albums, radios and
 * other items), newest first, for the "recently played" page.
 */
public final class MusicEventBus {

    /** Most items kept. */
    static final int MAX_ITEMS = 100;

    private static final MusicEventBus INSTANCE = new MusicEventBus();

    private final ArrayList<BaseQukuItem> recentItems = new ArrayList<BaseQukuItem>();
    private boolean changed = true;

    private MusicEventBus() {
    }

    public static MusicEventBus getInstance() {
        return INSTANCE;
    }

    /** Records a played item; the source names the page it was played from. */
    public synchronized void post(BaseQukuItem item, String source) {
        if (item == null) {
            return;
        }
        recentItems.remove(item);
        recentItems.add(0, item);
        while (recentItems.size() > MAX_ITEMS) {
            recentItems.remove(recentItems.size() - 1);
        }
        changed = true;
    }

    public void post(RadioInfo radio) {
        post(radio, null);
    }

    public void sendPlayEvent(BaseQukuItem item, String source) {
        post(item, source);
    }

    public void sendRadioClick(RadioInfo radio, String source) {
        post(radio, source);
    }

    public void sendListenEvent(AlbumInfo album, String source) {
        post(album, source);
    }

    public void recordSongListPlay(SongListInfo songList, String source) {
        post(songList, source);
    }

    /** Whether items were recorded or cleared since {@link #getRecentItems()} was last read. */
    public synchronized boolean hasChanged() {
        return changed;
    }

    /** The recorded items, newest first. */
    public synchronized ArrayList<BaseQukuItem> getRecentItems() {
        changed = false;
        return new ArrayList<BaseQukuItem>(recentItems);
    }

    public synchronized void clearRecentItems() {
        recentItems.clear();
        changed = true;
    }
}
