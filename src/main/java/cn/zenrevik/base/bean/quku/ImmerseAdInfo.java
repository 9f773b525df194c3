package cn.zenrevik.base.bean.quku;

/**
 * An ad page inside the full-screen (immersive) video list. The video player skips it.
 */
public class ImmerseAdInfo extends BaseQukuItem {

    /** Its own type: items of type "ad" are AdInfo. */
    public static final String TYPE_IMMERSE_AD = "immerse_ad";

    public ImmerseAdInfo() {
        super(TYPE_IMMERSE_AD);
    }
}
