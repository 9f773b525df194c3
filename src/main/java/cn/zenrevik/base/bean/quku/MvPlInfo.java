package cn.zenrevik.base.bean.quku;

/**
 * An MV playlist item of online content (type "mvpl").
 */
public class MvPlInfo extends BaseQukuItem {
    private static final long serialVersionUID = -2307184536214871190L;

    private String intro;
    private String listDescript;

    public MvPlInfo() {
        super(TYPE_MVPL);
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getListDescript() {
        return listDescript;
    }

    public void setListDescript(String listDescript) {
        this.listDescript = listDescript;
    }

    /** Same as {@link #setDigest(String)}. */
    public void f(String digest) {
        setDigest(digest);
    }
}
