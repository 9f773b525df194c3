package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

/**
 * A template area (zone) of the library: a page the server builds from a template, found by its
 * numeric id.
 */
public class TemplateAreaInfo extends BaseQukuItemList {
    private static final long serialVersionUID = 1L;

    private String intro;

    public TemplateAreaInfo() {
        super(TYPE_TEMPLATE_AREA);
    }

    public long getLongId() {
        return getId();
    }

    public long getIdAsLong() {
        return getId();
    }

    public long getTemplateId() {
        return getId();
    }

    public long getPageId() {
        return getId();
    }

    public void setAreaId(long id) {
        setId(id);
    }

    public void setNumericId(long id) {
        setId(id);
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /** The intro, else the list text, else the description. */
    public String getDesc() {
        if (!TextUtils.isEmpty(intro)) {
            return intro;
        }
        if (!TextUtils.isEmpty(getListDescript())) {
            return getListDescript();
        }
        return getDescription();
    }
}
