package cn.zenrevik.mod.mobilead.audioad;

import java.io.Serializable;

/**
 * The pictures and click targets of a song's audio ad: a big picture for the lyric dialog and a
 * small one for the bottom bar, each with its jump type, title, URL and statistics id.
 */
public class SongAdInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bigImgPath;
    private String bigJump;
    private String bigJumpType;
    private String bigJumpTitle;
    private String countIdBig;
    private String smallImgPath;
    private String smallJump;
    private String smallJumpType;
    private String smallJumpTitle;
    private String countIdSmall;

    public String getBigImgPath() {
        return bigImgPath;
    }

    public String getBigJump() {
        return bigJump;
    }

    public String getBigJumpType() {
        return bigJumpType;
    }

    public String getBigJumpTitle() {
        return bigJumpTitle;
    }

    public String getCountIdBig() {
        return countIdBig;
    }

    public String getSmallImgPath() {
        return smallImgPath;
    }

    public String getSmallJump() {
        return smallJump;
    }

    public String getSmallJumpType() {
        return smallJumpType;
    }

    public String getSmallJumpTitle() {
        return smallJumpTitle;
    }

    public String getCountIdSmall() {
        return countIdSmall;
    }
}
