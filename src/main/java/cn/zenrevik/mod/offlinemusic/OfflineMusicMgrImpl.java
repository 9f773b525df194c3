/*
 * Plays the offline song list and prunes it of songs whose files are gone. Both work through the
 * offline list that the list manager keeps. The other methods do nothing.
 */
package cn.zenrevik.mod.offlinemusic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

/**
 * The offline music: songs kept for listening without network, in the offline list.
 */
public class OfflineMusicMgrImpl implements IOfflineMusicMgr {

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    private static MusicList offlineList() {
        // May be null when the list manager has no such list, and each caller checks for that.
        return UserManager.getListMgr().getUniqueList(ListType.LIST_OFFLINE_MUSIC_ALL);
    }

    @Override
    public boolean isDownloadingMusic() {
        return false;
    }

    @Override
    public boolean playOfflineMusic() {
        MusicList list = offlineList();
        if (list == null || list.isEmpty()) {
            return false;
        }
        // Playback starts from the first song, and the result is whatever the play control
        // returns.
        return UserManager.getPlayControl().play(list, 0);
    }

    @Override
    public void checkOfflineMusics() {
        MusicList list = offlineList();
        if (list == null) {
            return;
        }
        // Missing songs are gathered first and deleted after the loop, so the list is not changed
        // while it is being iterated.
        List<Music> gone = new ArrayList<Music>();
        for (Music music : list) {
            // A song with no path counts as missing, as does one whose file no longer exists.
            if (music.filePath == null || !new File(music.filePath).exists()) {
                gone.add(music);
            }
        }
        if (!gone.isEmpty()) {
            // The songs are deleted by the list's name, in one call for all the missing songs.
            UserManager.getListMgr().deleteMusic(list.getName(), gone);
        }
    }
}
