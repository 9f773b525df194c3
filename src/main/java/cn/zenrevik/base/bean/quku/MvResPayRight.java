package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The pay rights of one MV as the pay server answers them: per quality (FD, BD, FHD, HD, SD)
 * what must be paid and what the user holds, plus the text and link of the pay box.
 */
public class MvResPayRight implements Serializable {
    private static final long serialVersionUID = 3071695324105498762L;

    /** webViewType of a pay page shown as a transparent web layer. */
    public static final String WEB_TYPE_TRANSPARENT = "1";

    private int vid;
    private String digest;
    private String mvJson;
    private String buttonText;
    private String buttonUrl;
    private String boxText;
    private String webViewType;

    private FMTBean fdBean;
    private FMTBean bdBean;
    private FMTBean fhdBean;
    private FMTBean hdBean;
    private FMTBean sdBean;

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getMvJson() {
        return mvJson;
    }

    public void setMvJson(String mvJson) {
        this.mvJson = mvJson;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public void setButtonUrl(String buttonUrl) {
        this.buttonUrl = buttonUrl;
    }

    public String getBoxText() {
        return boxText;
    }

    public void setBoxText(String boxText) {
        this.boxText = boxText;
    }

    public String getWebType() {
        return webViewType;
    }

    public void setWebViewType(String webViewType) {
        this.webViewType = webViewType;
    }

    /** The pay page is shown as a transparent web layer over the player. */
    public boolean isTransparentWeb() {
        return WEB_TYPE_TRANSPARENT.equals(webViewType);
    }

    /**
     * The pay page for the given key (a quality, a psrc or a live id), i.e. the button link with
     * the key added as parameter "key"; the plain link when the key is empty; null without a link.
     */
    public String getPayUrl(String key) {
        if (TextUtils.isEmpty(buttonUrl)) {
            return null;
        }
        if (TextUtils.isEmpty(key)) {
            return buttonUrl;
        }
        return buttonUrl + (buttonUrl.contains("?") ? "&" : "?") + "key=" + key;
    }

    public FMTBean getFdRight() {
        return fdBean;
    }

    public void setFdBean(FMTBean fdBean) {
        this.fdBean = fdBean;
    }

    public FMTBean getBdRight() {
        return bdBean;
    }

    public void setBdBean(FMTBean bdBean) {
        this.bdBean = bdBean;
    }

    public FMTBean getFhdRight() {
        return fhdBean;
    }

    public void setFhdBean(FMTBean fhdBean) {
        this.fhdBean = fhdBean;
    }

    public FMTBean getHdRight() {
        return hdBean;
    }

    public void setHdBean(FMTBean hdBean) {
        this.hdBean = hdBean;
    }

    public FMTBean getSdRight() {
        return sdBean;
    }

    public void setSdBean(FMTBean sdBean) {
        this.sdBean = sdBean;
    }

    /** Pay info and held right of one quality. */
    public static class FMTBean implements Serializable {
        private static final long serialVersionUID = -1893412240936915538L;

        private PayInfo payInfo;
        private RightInfo rightInfo;

        public PayInfo getPayInfo() {
            return payInfo;
        }

        public void setPayInfo(PayInfo payInfo) {
            this.payInfo = payInfo;
        }

        public RightInfo getRightInfo() {
            return rightInfo;
        }

        public void setRightInfo(RightInfo rightInfo) {
            this.rightInfo = rightInfo;
        }

        @Override
        public String toString() {
            return "FMTBean{payInfo=" + payInfo + ", rightInfo=" + rightInfo + '}';
        }
    }

    /** What must be paid for one quality: non-zero play/download means paid. */
    public static class PayInfo implements Serializable {
        private static final long serialVersionUID = 5532904170364457110L;

        private int play;
        private int download;
        private String feeType;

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

        public String getFeeType() {
            return feeType;
        }

        public void setFeeType(String feeType) {
            this.feeType = feeType;
        }

        @Override
        public String toString() {
            return "PayInfo{play=" + play + ", download=" + download + ", feeType=" + feeType + '}';
        }
    }

    /**
     * The right the user holds for one quality: play/download are 1 when held. {@link #getStatus()}
     * folds them into one code where a value up to 100 means the full right (play and download).
     */
    public static class RightInfo implements Serializable {
        private static final long serialVersionUID = -4420987330135106675L;

        /** Play and download are held. */
        public static final int STATUS_FULL = 0;
        /** Only play is held. */
        public static final int STATUS_PLAY_ONLY = 200;
        /** No right is held. */
        public static final int STATUS_NONE = 300;

        private int play;
        private int download;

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

        /** One of the STATUS_ codes. */
        public int getStatus() {
            if (play == 1 && download == 1) {
                return STATUS_FULL;
            }
            return play == 1 ? STATUS_PLAY_ONLY : STATUS_NONE;
        }

        @Override
        public String toString() {
            return "RightInfo{play=" + play + ", download=" + download + '}';
        }
    }
}
