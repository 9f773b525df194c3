package cn.zenrevik.ixrovik.utils.playcontrol;

import android.view.View;

import app.core.mod.manager.UserManager;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.PlayProxy;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the play buttons of list items in step with playback: a bound button is selected while
 * the track it stands for plays.
 */
public final class PlayControlManager {
    private static final PlayControlManager INSTANCE = new PlayControlManager();

    private final Map<View, Long> bound = new WeakHashMap<>();

    private PlayControlManager() {
    }

    public static PlayControlManager getInstance() {
        return INSTANCE;
    }

    /** Binds view to the track musicId and shows its state now. */
    public synchronized void bindState(long musicId, View view) {
        if (view == null) {
            return;
        }
        bound.put(view, musicId);
        view.setSelected(isPlaying(musicId));
    }

    /** Shows the state of every bound button again. */
    public synchronized void refresh() {
        for (Map.Entry<View, Long> e : bound.entrySet()) {
            if (e.getKey() != null) {
                e.getKey().setSelected(isPlaying(e.getValue()));
            }
        }
    }

    public synchronized void release() {
        bound.clear();
    }

    private static boolean isPlaying(long musicId) {
        IPlayControl control = UserManager.getPlayControl();
        if (control == null) {
            return false;
        }
        ChapterBean cur = control.getCurChapter();
        return cur != null && (cur.musicId == musicId || cur.rid == musicId)
                && control.getStatus() == PlayProxy.Status.PLAYING;
    }
}
