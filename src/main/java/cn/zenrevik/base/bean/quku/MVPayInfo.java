package cn.zenrevik.base.bean.quku;

import java.io.Serializable;

/**
 * Pay flags of an MV: which video (vid) and whether playing or downloading it must be paid for
 * (non-zero means paid).
 */
public class MVPayInfo implements Serializable {
    private static final long serialVersionUID = -5129463367801252934L;

    private int vid;
    private int play;
    private int download;

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public int getPlay() {
        return play;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    /** The key the pay server knows this video by. */
    public String getPayKey() {
        return String.valueOf(vid);
    }
}
