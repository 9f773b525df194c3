package cn.zenrevik.base.bean.quku;

/**
 * A hit billboard entry: its intro and the name of its top song.
 */
public class HitBillBoardInfo extends BaseQukuItem {
    private static final long serialVersionUID = 1L;

    private String intro;
    private String name1;

    public HitBillBoardInfo() {
        super(TYPE_HITBILLBOARD);
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /** The first song of the billboard. */
    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }
}
