package cn.zenrevik.base.bean.quku;

/**
 * A ring tone list; its children are RingInfo items.
 */
public class RingPLInfo extends BaseQukuItemList {
    private static final long serialVersionUID = 1L;

    private String intro;

    public RingPLInfo() {
        super(TYPE_RINGPL);
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
