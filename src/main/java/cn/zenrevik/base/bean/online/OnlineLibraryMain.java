package cn.zenrevik.base.bean.online;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.ui.online.adapter.OnlineSectionType;

import java.util.List;

/**
 * A category block of the library main page: its label and the entries under it.
 */
public class OnlineLibraryMain extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    public OnlineLibraryMain() {
        super(OnlineSectionType.LIBRARY_MAIN);
    }

    public String getCategoryLabel() {
        return getName();
    }

    public List<BaseQukuItem> getCategoryItems() {
        return getItems();
    }
}
