package cn.zenrevik.mod.list.temporary;

import android.content.Context;
import android.text.TextUtils;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.mod.playcontrol.IPlayControl;

import java.util.Iterator;
import java.util.List;

/**
 * Plays a list of songs that belongs to no saved list: the songs go into a temporary list, which
 * the play control plays from the chosen song.
 */
public final class TemporaryPlayUtils {

    private TemporaryPlayUtils() {
    }

    /** Index of music in musics (same object, or same rid for online songs); -1 when absent. */
    public static int getMusicPosition(Music music, List<Music> musics) {
        if (music == null || musics == null) {
            return -1;
        }
        for (int i = 0; i < musics.size(); i++) {
            Music m = musics.get(i);
            if (m == music || (music.rid > 0 && m != null && m.rid == music.rid)) {
                return i;
            }
        }
        return -1;
    }

    /** Removes the songs without copyright; also the disabled ones when alsoDisabled is set. */
    public static void filterNoCopyrightMusics(List<Music> musics, boolean alsoDisabled) {
        if (musics == null) {
            return;
        }
        for (Iterator<Music> it = musics.iterator(); it.hasNext(); ) {
            Music m = it.next();
            if (m == null || m.noCopyright || (alsoDisabled && m.disable)) {
                it.remove();
            }
        }
    }

    /** Plays list in playMode from music (from the first song when music is null or absent). */
    public static void playLocalMusic(Music music, List<Music> list, int playMode, String lsrc) {
        if (list == null || list.isEmpty()) {
            return;
        }
        MusicListMem temp = new MusicListMem(ListType.LIST_TEMP);
        String name = TextUtils.isEmpty(lsrc) ? ListType.LIST_TEMP.toString() : lsrc;
        temp.setName(name);
        temp.setShowName(name);
        temp.setLsrc(lsrc);
        temp.addAll(list);
        int index = Math.max(0, getMusicPosition(music, temp.toList()));
        IPlayControl control = UserManager.getPlayControl();
        if (control == null) {
            return;
        }
        if (playMode >= 0) {
            control.setPlayMode(playMode);
        }
        control.play(temp, index);
    }

    /**
     * Plays online songs from music, each marked with the source path psrc; songs without
     * copyright are left out when skipUnavailable is set.
     */
    public static void playOnlineMusic(Context context, Music music, List<Music> list, String psrc, String lsrc,
                                       Object extra, boolean skipUnavailable) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (!TextUtils.isEmpty(psrc)) {
            for (Music m : list) {
                if (m != null) {
                    m.psrc = psrc;
                }
            }
        }
        List<Music> songs = list;
        if (skipUnavailable) {
            songs = new java.util.ArrayList<>(list);
            filterNoCopyrightMusics(songs, false);
            if (songs.isEmpty()) {
                return;
            }
        }
        IPlayControl control = UserManager.getPlayControl();
        playLocalMusic(music, songs, control == null ? -1 : control.getPlayMode(),
                TextUtils.isEmpty(lsrc) ? psrc : lsrc);
    }

    public static void playOnlineMusic(Context context, Music music, List<Music> list, String psrc, String lsrc,
                                       Object extra) {
        playOnlineMusic(context, music, list, psrc, lsrc, extra, true);
    }
}
