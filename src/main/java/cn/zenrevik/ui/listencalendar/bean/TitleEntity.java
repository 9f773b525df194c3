package cn.zenrevik.ui.listencalendar.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A header row of the listening calendar's comment list: a title and the number of items under
 * it.
 */
public class TitleEntity implements MultiItemEntity {
    /** List item type of a header row. */
    public static final int ITEM_TYPE = 2;

    private String title;
    private int count;

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
