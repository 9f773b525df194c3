package cn.zenrevik.base.bean.online;

/**
 * Row item that stands for a whole section, as parsed from one JSON section object.
 */
public class OnlineSectionItem {
    private final BaseOnlineSection section;

    public OnlineSectionItem(BaseOnlineSection section) {
        this.section = section;
    }

    public BaseOnlineSection getSection() {
        return section;
    }
}
