package cn.zenrevik.mod.list.temporary;

import app.core.mod.manager.UserManager;
import app.core.mod.observer.TemporaryPlaylistObserver;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.mod.playcontrol.IPlayControl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The temporary play list: songs played from pages that hold no saved list, and songs cut in to
 * play next ("inter-cut"). The list is kept in a file, so it survives a restart; inter-cut songs
 * are remembered until they are played.
 */
public final class TemporaryPlayListManager {
    /** Name and shown name of the temporary list. */
    public static final String LIST_NAME = "临时列表";
    private static final String FILE_NAME = "temporary_playlist.dat";

    private static final TemporaryPlayListManager INSTANCE = new TemporaryPlayListManager();

    private final MusicListMem list = new MusicListMem(ListType.LIST_TEMP);
    /** Hash codes of inter-cut songs not played yet. */
    private final Set<Integer> interCutHashCodes = new HashSet<>();

    private TemporaryPlayListManager() {
        list.setName(LIST_NAME);
        list.setShowName(LIST_NAME);
    }

    public static TemporaryPlayListManager getInstance() {
        return INSTANCE;
    }

    /** Loads the list saved by the last run. */
    @SuppressWarnings("unchecked")
    public synchronized void init() {
        File file = getFile();
        if (!file.isFile()) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            List<Music> saved = (List<Music>) in.readObject();
            list.clear();
            list.addAll(saved);
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            // an unreadable file starts an empty list
            file.delete();
        }
    }

    public MusicList getTemporaryPlayList() {
        return list;
    }

    /** Replaces the list with musics. */
    public synchronized void clearAndInsert(List<Music> musics) {
        list.clear();
        interCutHashCodes.clear();
        if (musics != null) {
            list.addAll(musics);
        }
        changed();
    }

    /** Empties the list. */
    public synchronized void clearAll() {
        list.clear();
        interCutHashCodes.clear();
        changed();
    }

    public void setPlayListLsrc(String lsrc) {
        list.setLsrc(lsrc);
    }

    /** Cuts music in to play after the current song; playNow starts it at once. */
    public void interCut(Music music, boolean playNow) {
        if (music == null) {
            return;
        }
        List<Music> musics = new ArrayList<>(1);
        musics.add(music);
        interCut(musics, playNow);
    }

    /** Cuts musics in to play after the current song, and starts the first when nothing plays. */
    public void interCut(List<Music> musics) {
        interCut(musics, false);
    }

    private void interCut(List<Music> musics, boolean playNow) {
        if (musics == null || musics.isEmpty()) {
            return;
        }
        IPlayControl control = UserManager.getPlayControl();
        int target;
        synchronized (this) {
            MusicList playing = control != null ? control.getNowPlayingList() : null;
            int current = control != null ? control.getNowPlayMusicIndex() : -1;
            if (playing != list) {
                // the temporary list takes over the list playing now
                list.clear();
                if (playing != null) {
                    list.addAll(playing.toList());
                }
            }
            for (Music music : musics) {
                int old = TemporaryPlayUtils.getMusicPosition(music, list.toList());
                if (old >= 0) {
                    list.delete(old);
                    if (old < current) {
                        current--;
                    }
                }
            }
            target = Math.max(0, Math.min(current + 1, list.size()));
            for (int i = 0; i < musics.size(); i++) {
                Music music = musics.get(i);
                list.insert(target + i, music);
                interCutHashCodes.add(music.hashCode());
            }
            changed();
        }
        if (control != null && (playNow || control.getNowPlayingMusic() == null)) {
            control.play(list, target);
        }
    }

    public synchronized boolean hasInterCutMusic() {
        return !interCutHashCodes.isEmpty();
    }

    /** The song is being played, so it no longer counts as cut in. */
    public synchronized void clearInterCutHashCode(Music music) {
        if (music != null) {
            interCutHashCodes.remove(music.hashCode());
        }
    }

    public synchronized void clearInterCutHashCode() {
        interCutHashCodes.clear();
    }

    /**
     * Removes the song at position of the playing list, given as musics, from the temporary list.
     */
    public synchronized void delSingleMusic(int position, List<Music> musics) {
        if (musics == null || position < 0 || position >= musics.size()) {
            return;
        }
        Music music = musics.get(position);
        int index = list.indexOf(music);
        if (index < 0) {
            return;
        }
        list.delete(index);
        interCutHashCodes.remove(music.hashCode());
        changed();
    }

    private void changed() {
        save();
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TEMPORARY_PLAYLIST_CHANGE,
                new ObserverCenter.ObserverCallback<TemporaryPlaylistObserver>() {
                    @Override
                    public void call() {
                        ob.listChanged();
                    }
                });
    }

    private void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile()))) {
            out.writeObject(new ArrayList<>(list.toList()));
        } catch (IOException e) {
            // kept in memory only
            getFile().delete();
        }
    }

    private static File getFile() {
        return new File(AppPathProvider.getPath(AppPathProvider.CONFIG), FILE_NAME);
    }
}
