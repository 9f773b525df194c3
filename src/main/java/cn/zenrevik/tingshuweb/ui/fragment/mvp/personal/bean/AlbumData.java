package cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean;

import cn.zenrevik.ixrovik.ui.square.SquareItem;

/**
 * An album (work) of the user, as listed on a personal page.
 */
public class AlbumData implements SquareItem {

    /** View type of the item in the personal page lists. */
    public static final int TYPE = 1008;

    private long albumId;
    private String albumName;
    private String albumImg;
    private String intro;
    private long playCnt;
    private long subsCnt;

    @Override
    public int getType() {
        return TYPE;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumImg() {
        return albumImg;
    }

    public void setAlbumImg(String albumImg) {
        this.albumImg = albumImg;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public long getPlayCnt() {
        return playCnt;
    }

    public void setPlayCnt(long playCnt) {
        this.playCnt = playCnt;
    }

    public long getSubsCnt() {
        return subsCnt;
    }

    public void setSubsCnt(long subsCnt) {
        this.subsCnt = subsCnt;
    }
}
