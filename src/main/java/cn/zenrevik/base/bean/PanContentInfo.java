package cn.zenrevik.base.bean;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;

/**
 * A pan-content (radio program) item of the library; its children are the program's episodes.
 */
public class PanContentInfo extends BaseQukuItemList {
    private static final long serialVersionUID = 1L;

    private String intro;

    public PanContentInfo() {
        super(TYPE_PANCONTENT);
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /** The info line of the program. */
    public void setInfo(String info) {
        setDescription(info);
    }
}
