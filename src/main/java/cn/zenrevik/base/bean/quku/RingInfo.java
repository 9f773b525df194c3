package cn.zenrevik.base.bean.quku;

/**
 * A ring tone item: the ring id the ring tone service knows it by, its code and the song it is
 * cut from.
 */
public class RingInfo extends BaseQukuItem {
    private static final long serialVersionUID = 1L;

    private String ringId;
    private String codeId;
    private String artist;
    private String album;

    public RingInfo() {
        super(TYPE_RING);
    }

    public String getRingId() {
        return ringId;
    }

    public void setRingId(String ringId) {
        this.ringId = ringId;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setTitle(String title) {
        setName(title);
    }

    public void setRingName(String name) {
        setName(name);
    }
}
