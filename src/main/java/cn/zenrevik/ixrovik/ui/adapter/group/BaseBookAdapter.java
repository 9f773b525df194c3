package cn.zenrevik.ixrovik.ui.adapter.group;

import cn.zenrevik.ixrovik.ui.adapter.category.BaseCategoryAdapter;

/**
 * Grouped books of the book tabs (home, novels, music ranks).
 */
public abstract class BaseBookAdapter extends BaseCategoryAdapter {

    protected BaseBookAdapter(String catName) {
        super(catName);
    }
}
