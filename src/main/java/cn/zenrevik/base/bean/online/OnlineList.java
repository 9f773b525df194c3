package cn.zenrevik.base.bean.online;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.ui.online.adapter.OnlineSectionType;

import java.util.Collection;

/**
 * Section of list items (song lists, albums, areas), one a row; also the section used for any
 * type a parser does not know.
 */
public class OnlineList extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    public OnlineList() {
        super(OnlineSectionType.LIST);
    }

    public void addOnlineInfo(BaseQukuItem item) {
        add(item);
    }

    public void addOnlineInfos(Collection<? extends BaseQukuItem> items) {
        addAll(items);
    }

    /** The number of items in this page: the count the server gave, else the items held. */
    public int getPageSize() {
        return getCount() > 0 ? getCount() : getItemCount();
    }
}
