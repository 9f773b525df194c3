package cn.zenrevik.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

import java.util.Collection;

/**
 * A list kept by the list manager: the default, favourite, recent, download and user-created
 * lists. Lists synced with the cloud carry their cloud id.
 */
public class MusicListInner extends MusicList {
    private static final long serialVersionUID = -6650237720317451128L;

    private long cloudID;
    private String desc;

    public MusicListInner(ListType type) {
        super(type);
    }

    public MusicListInner(ListType type, String name) {
        super(type);
        setName(name);
    }

    public long getCloudID() {
        return cloudID;
    }

    public void setCloudID(long cloudID) {
        this.cloudID = cloudID;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /** The cover picture of the list. */
    public void setPic(String pic) {
        setPicturePath(pic);
    }

    public boolean add(Music music) {
        return addMusic(music);
    }

    public boolean addAll(Collection<Music> list) {
        return addAllMusic(list);
    }

    public void insert(int index, Music music) {
        insertMusic(index, music);
    }

    public void remove(int index) {
        delete(index);
    }

    public void remove(Music music) {
        delete(music);
    }

    public void clear() {
        clearMusic();
    }
}
