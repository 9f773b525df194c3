package cn.zenrevik.ui.mine.manager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ui.mine.adapter.MineAdapter;
import cn.zenrevik.ui.mine.fragment.DefaultListManager;

/**
 * Work behind the "mine" page lists: which lists show, and how many songs of each Wi-Fi download
 * list are already on the device.
 */
public final class MineFragmentManager {
    private static final MineFragmentManager INSTANCE = new MineFragmentManager();

    private MineFragmentManager() {
    }

    public static MineFragmentManager getInstance() {
        return INSTANCE;
    }

    /** Takes out the lists the page does not show: hidden default lists and temporary lists. */
    public void filterList(List<MusicList> lists) {
        if (lists == null) {
            return;
        }
        Iterator<MusicList> it = lists.iterator();
        while (it.hasNext()) {
            MusicList list = it.next();
            if (list == null) {
                continue;
            }
            if (list.getType() == ListType.LIST_TEMP || list.getType() == ListType.LIST_RADIO
                    || DefaultListManager.isHidden(list)) {
                it.remove();
            }
        }
    }

    /** The number of songs of the list that have a file on the device. */
    public int getLocalFileNum(MusicList list) {
        if (list == null) {
            return 0;
        }
        int count = 0;
        for (Music music : list.toList()) {
            if (music != null && (music.isLocalFile()
                    || UserManager.getListMgr().isDownloadFinishedMusic(music))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts the local files of every Wi-Fi download list (only the lists holding newMusic when a
     * song has just finished) and shows the counts in the adapter. Runs off the main thread.
     */
    public void checkAllListMusic(boolean checkingAll, List<MusicList> lists, Music newMusic,
                                  final MineAdapter adapter) {
        if (lists == null || adapter == null) {
            return;
        }
        final List<MusicList> targets = new ArrayList<MusicList>();
        for (MusicList list : new ArrayList<MusicList>(lists)) {
            if (list == null || !list.isUseWifiDown()) {
                continue;
            }
            if (newMusic != null && !checkingAll && list.indexOf(newMusic) < 0) {
                continue;
            }
            targets.add(list);
        }
        for (final MusicList list : targets) {
            final int num = getLocalFileNum(list);
            ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    adapter.localListFileNum.put(list.getShowName(), num);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
