/*
 * A mutable record of where a song was started from: an id, names, a list id, a digest, several
 * position counters, a section and an extra text. Fields hold their Java defaults (0 or null)
 * until set, and no setter checks or derives any value.
 */
package cn.zenrevik.base.bean;

/**
 * Where a song was started from, for the play log: the list it sits in and its position there.
 */
public class PlaySongPsrc {
    private long rid;
    private String name;
    private String sourceName;
    /**
     * pid, position, listPosition, index and pos are separate fields, and setting one never
     * changes another. Each caller must fill the ones its log entry reads.
     */
    private long pid;
    private String digest;
    private int position;
    private int listPosition;
    private int index;
    private int pos;
    private int sec;
    private String extra;

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /** Id of the list the song was started from. */
    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    /** Section of the page the list sits in. */
    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    /**
     * Returns the same value as getSec. There is no setSection, so setSec is the only way to
     * change it.
     */
    public int getSection() {
        return getSec();
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
