package cn.zenrevik.base.bean;

import java.util.Collection;

/**
 * A music list that lives only in memory: built by a page for playing, batch operations or
 * the local views, and changed freely by whoever holds it.
 */
public class MusicListMem extends MusicList {
    private static final long serialVersionUID = 5328916404215826427L;

    public MusicListMem(ListType type) {
        super(type);
    }

    public boolean add(Music music) {
        return addMusic(music);
    }

    public boolean addAll(Collection<Music> list) {
        return addAllMusic(list);
    }

    /** Inserts at the position; positions beyond the ends go to the nearest end. */
    public void insert(int index, Music music) {
        insertMusic(index, music);
    }

    /** Removes the first entry that is the same song. */
    public void remove(Music music) {
        delete(music);
    }

    public void clear() {
        clearMusic();
    }
}
