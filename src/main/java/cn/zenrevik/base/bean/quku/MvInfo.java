package cn.zenrevik.base.bean.quku;

/**
 * An MV item of online content (type "mv"). Like MusicInfo it wraps a Music, which carries the
 * MV's rid, name, artist, duration and qualities.
 */
public class MvInfo extends MusicInfo {
    private static final long serialVersionUID = 4718020561873904126L;

    public MvInfo() {
        super(TYPE_MV);
    }

    /** An MV of another item type (the outside MVs of ExtMvInfo). */
    protected MvInfo(String itemType) {
        super(itemType);
    }

    /** Length of the MV in seconds. */
    public int getDuration() {
        return getMusic().duration;
    }
}
