package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.bean.SkinInfo;

/**
 * A recommended skin in an online list (item type "focusskin"): the skin and its banner.
 */
public class SkinRecommendInfo extends BaseQukuItem {
    private static final long serialVersionUID = 1L;

    private SkinInfo skinInfo;
    private String mp4Url;
    private String focuSid;

    public SkinRecommendInfo() {
        super(TYPE_FOCUSSKIN);
    }

    public SkinInfo getSkinInfo() {
        return skinInfo;
    }

    public void setSkinInfo(SkinInfo skinInfo) {
        this.skinInfo = skinInfo;
    }

    /** Video shown instead of the banner picture, if any. */
    public String getMp4Url() {
        return mp4Url;
    }

    public void setMp4Url(String mp4Url) {
        this.mp4Url = mp4Url;
    }

    /** Id of the focus position the skin is recommended in. */
    public String getFocuSid() {
        return focuSid;
    }

    public void setFocuSid(String focuSid) {
        this.focuSid = focuSid;
    }
}
