package app.core.service.play;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.mod.playcontrol.IPlayControl;

import java.util.List;

/**
 * Plays a song again from the start of its list, e.g. after its quality changed.
 */
public final class PlayHelper {
    private static final PlayHelper INSTANCE = new PlayHelper();

    private PlayHelper() {
    }

    public static PlayHelper getInstance() {
        return INSTANCE;
    }

    /** Plays list again from music, in the current play mode. */
    public void replay(Music music, List<Music> list) {
        IPlayControl control = UserManager.getPlayControl();
        TemporaryPlayUtils.playLocalMusic(music, list, control == null ? -1 : control.getPlayMode(),
                control == null || control.getNowPlayingList() == null ? "" : control.getNowPlayingList().getLsrc());
    }
}
