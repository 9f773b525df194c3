package cn.zenrevik.mod.list;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.mod.playcontrol.IPlayControl;

/**
 * Keeps the recently played list: each song that starts sounding moves to its top, and the list
 * keeps the latest MAX_SIZE songs.
 */
public final class RecentPlayListMgr {
    /** Songs the list keeps. */
    public static final int MAX_SIZE = 100;

    private static RecentPlayListMgr instance;

    private final PlayControlObserver playObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_RealPlay() {
            IPlayControl control = UserManager.getPlayControl();
            if (control != null) {
                addMusic(control.getNowPlayingMusic());
            }
        }
    };

    private RecentPlayListMgr() {
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_PLAYCONTROL, playObserver);
    }

    /** The manager; the first call starts it listening. */
    public static synchronized RecentPlayListMgr getInstance() {
        if (instance == null) {
            instance = new RecentPlayListMgr();
        }
        return instance;
    }

    /** Moves music to the top of the recent list, dropping the oldest song past MAX_SIZE. */
    public void addMusic(Music music) {
        IListMgr listMgr = UserManager.getListManager();
        if (music == null || listMgr == null || !listMgr.isReady()) {
            return;
        }
        MusicList recent = listMgr.getUniqueList(ListType.LIST_RECENTLY_PLAY);
        if (recent == null) {
            return;
        }
        String name = recent.getName();
        int old = music.rid > 0 ? recent.findRid(music.rid) : recent.indexOf(music);
        if (old >= 0) {
            listMgr.deleteMusic(name, old);
        }
        listMgr.insertMusic(name, music, 0);
        while (recent.size() > MAX_SIZE) {
            listMgr.deleteMusic(name, recent.size() - 1);
        }
    }
}
