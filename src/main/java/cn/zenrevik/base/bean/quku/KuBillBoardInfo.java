package cn.zenrevik.base.bean.quku;

/**
 * A billboard of the music library: its head picture, the names of its top three songs, and the
 * billboard tabs (children) it opens into.
 */
public class KuBillBoardInfo extends BaseQukuItemList {
    private static final long serialVersionUID = 1L;

    private String intro;
    private String kuImg;
    private String radioId;
    private String name1;
    private String name2;
    private String name3;

    public KuBillBoardInfo() {
        super(TYPE_KUBILLBOARD);
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /** The head picture of the billboard page. */
    public String getHeadPicUrl() {
        return kuImg;
    }

    public void setKuImg(String kuImg) {
        this.kuImg = kuImg;
    }

    /** The radio that plays the billboard. */
    public String getRadioId() {
        return radioId;
    }

    public void setRadioId(String radioId) {
        this.radioId = radioId;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getName3() {
        return name3;
    }

    public void setName3(String name3) {
        this.name3 = name3;
    }
}
