package cn.zenrevik.base.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * An ordered list of songs with a type and a name. Readers get read access here; the subclasses
 * decide who may change the content (MusicListMem for free in-memory lists, MusicListInner for the
 * lists the list manager keeps).
 */
public abstract class MusicList implements Iterable<Music>, Serializable, Cloneable {
    private static final long serialVersionUID = -2418046217355862107L;

    protected ListType type;
    protected String name = "";
    protected String showName;
    protected ArrayList<Music> musics = new ArrayList<Music>();

    private String picturePath;
    private int radioId;
    private String radioPsrc;
    private String lsrc;
    private String extendFlag;
    private long programId;
    private String listPath;
    private boolean useWifiDown;
    private boolean wifiDownOpened;
    private boolean modified;

    protected MusicList(ListType type) {
        this.type = type;
        if (type != null) {
            this.name = type.getListName();
        }
    }

    public ListType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The name shown to the user; falls back to the list name. */
    public String getShowName() {
        return TextUtils.isEmpty(showName) ? name : showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int size() {
        return musics.size();
    }

    public boolean isEmpty() {
        return musics.isEmpty();
    }

    /** The song at the position, or null when the position is out of range. */
    public Music get(int index) {
        if (index < 0 || index >= musics.size()) {
            return null;
        }
        return musics.get(index);
    }

    /** A copy of the songs; changing it leaves the list alone. */
    public List<Music> toList() {
        return new ArrayList<Music>(musics);
    }

    @Override
    public Iterator<Music> iterator() {
        return toList().iterator();
    }

    /** Position of this very song object, or -1. */
    public int indexOf(Music music) {
        if (music == null) {
            return -1;
        }
        for (int i = 0; i < musics.size(); i++) {
            if (musics.get(i) == music) {
                return i;
            }
        }
        return -1;
    }

    /** Position of the first song that is the same song (see Music.isSameMusic), or -1. */
    public int indexOfEx(Music music) {
        if (music == null) {
            return -1;
        }
        for (int i = 0; i < musics.size(); i++) {
            if (music.isSameMusic(musics.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Position of the first song with the same file path, or -1. */
    public int indexOfPath(Music music) {
        if (music == null || TextUtils.isEmpty(music.filePath)) {
            return -1;
        }
        for (int i = 0; i < musics.size(); i++) {
            if (music.filePath.equalsIgnoreCase(musics.get(i).filePath)) {
                return i;
            }
        }
        return -1;
    }

    /** Position of the first song with this rid, or -1. */
    public int findRid(long rid) {
        for (int i = 0; i < musics.size(); i++) {
            if (musics.get(i).rid == rid) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Position of the first song with this rid and this MV quality, or -1. An empty quality
     * matches any song with the rid.
     */
    public int findRid(long rid, String mvQuality) {
        if (TextUtils.isEmpty(mvQuality)) {
            return findRid(rid);
        }
        for (int i = 0; i < musics.size(); i++) {
            Music music = musics.get(i);
            if (music.rid == rid && mvQuality.equals(music.mvQuality)) {
                return i;
            }
        }
        return -1;
    }

    /** Songs whose name, artist or album contains the text, ignoring case. */
    public List<Music> search(String text) {
        List<Music> result = new ArrayList<Music>();
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        String key = text.toLowerCase(Locale.getDefault());
        for (Music music : musics) {
            if (contains(music.name, key) || contains(music.artist, key) || contains(music.album, key)) {
                result.add(music);
            }
        }
        return result;
    }

    private static boolean contains(String value, String key) {
        return value != null && value.toLowerCase(Locale.getDefault()).contains(key);
    }

    /**
     * Records that a song of this list changed. A changed copy replaces the entry of the same
     * song; either way the list is marked as modified.
     */
    public void MusicInfoBeModify(Music music) {
        if (music == null) {
            return;
        }
        if (indexOf(music) == -1) {
            int pos = indexOfEx(music);
            if (pos == -1) {
                return;
            }
            musics.set(pos, music);
        }
        modified = true;
    }

    /** True once a song was changed, added or removed since the flag was last cleared. */
    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /** Removes the song at the position; out of range positions are ignored. */
    public void delete(int index) {
        if (index >= 0 && index < musics.size()) {
            musics.remove(index);
            modified = true;
        }
    }

    /** Removes the first entry that is the same song. */
    public void delete(Music music) {
        int pos = indexOf(music);
        if (pos == -1) {
            pos = indexOfEx(music);
        }
        delete(pos);
    }

    // ---- changes, for the subclasses ----

    protected boolean addMusic(Music music) {
        if (music == null) {
            return false;
        }
        modified = true;
        return musics.add(music);
    }

    protected boolean addAllMusic(Collection<Music> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        boolean changed = false;
        for (Music music : list) {
            if (music != null) {
                musics.add(music);
                changed = true;
            }
        }
        modified |= changed;
        return changed;
    }

    protected void insertMusic(int index, Music music) {
        if (music == null) {
            return;
        }
        musics.add(Math.max(0, Math.min(index, musics.size())), music);
        modified = true;
    }

    protected void clearMusic() {
        if (!musics.isEmpty()) {
            musics.clear();
            modified = true;
        }
    }

    // ---- list attributes ----

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    /** The radio this list plays, 0 for lists that are no radio. */
    public int getRadioId() {
        return radioId;
    }

    public void setRadioId(int radioId) {
        this.radioId = radioId;
    }

    public String getRadioPsrc() {
        return radioPsrc;
    }

    public void setRadioPsrc(String radioPsrc) {
        this.radioPsrc = radioPsrc;
    }

    public String getLsrc() {
        return lsrc;
    }

    public void setLsrc(String lsrc) {
        this.lsrc = lsrc;
    }

    /** The lsrc to log for songs played from this list: its own, or one made from its name. */
    public String getDefaultLsrc() {
        if (!TextUtils.isEmpty(lsrc)) {
            return lsrc;
        }
        return "我的->" + getShowName();
    }

    public String getExtendFlag() {
        return extendFlag;
    }

    public void setExtendFlag(String extendFlag) {
        this.extendFlag = extendFlag;
    }

    public long getProgramId() {
        return programId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    /** For folder lists, the folder. */
    public String getListPath() {
        return listPath;
    }

    public void setListPath(String listPath) {
        this.listPath = listPath;
    }

    /** Whether the list offers download-on-wifi at all. */
    public boolean isUseWifiDown() {
        return useWifiDown;
    }

    public void setUseWifiDown(boolean useWifiDown) {
        this.useWifiDown = useWifiDown;
    }

    /** Whether download-on-wifi is switched on for the list. */
    public boolean isWifiDownOpened() {
        return useWifiDown && wifiDownOpened;
    }

    public void setWifiDownOpened(boolean wifiDownOpened) {
        this.wifiDownOpened = wifiDownOpened;
    }

    /** A copy with its own song array; the songs themselves are shared. */
    @Override
    @SuppressWarnings("unchecked")
    public MusicList clone() {
        try {
            MusicList copy = (MusicList) super.clone();
            copy.musics = (ArrayList<Music>) musics.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Lists are equal when they have the same class, type, name and songs in the same order. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MusicList other = (MusicList) o;
        if (type != other.type || !TextUtils.equals(name, other.name) || musics.size() != other.musics.size()) {
            return false;
        }
        for (int i = 0; i < musics.size(); i++) {
            if (!musics.get(i).isSameMusic(other.musics.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 31 * (type == null ? 0 : type.hashCode()) + (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + type + ", name='" + name + "', size=" + musics.size() + "}";
    }
}
