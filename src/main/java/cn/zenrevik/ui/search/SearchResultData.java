package cn.zenrevik.ui.search;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * One row of a grouped search result: the item, and the items folded under it (other versions of
 * the same song and the like).
 */
public class SearchResultData {
    private BaseQukuItem item;
    private final List<BaseQukuItem> children = new ArrayList<BaseQukuItem>();

    public BaseQukuItem getItem() {
        return item;
    }

    public void setItem(BaseQukuItem item) {
        this.item = item;
    }

    public List<BaseQukuItem> getChildren() {
        return children;
    }

    public void addChild(BaseQukuItem child) {
        if (child != null) {
            children.add(child);
        }
    }
}
