package cn.zenrevik.base.bean.quku;

/**
 * A category of song lists; opening it shows the song lists filed under it.
 */
public class CategoryListInfo extends BaseQukuItemList {
    private static final long serialVersionUID = 1L;

    public CategoryListInfo() {
        super(TYPE_CATEGORY_SONGLIST);
    }
}
