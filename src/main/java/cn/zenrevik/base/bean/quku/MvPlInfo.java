package cn.zenrevik.base.bean.quku;

/**
 * An MV playlist of online content (type "mvpl"): a list whose children are its MVs.
 */
public class MvPlInfo extends BaseQukuItemList {
    private static final long serialVersionUID = -2307184536214871190L;

    private String intro;

    public MvPlInfo() {
        super(TYPE_MVPL);
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
