package cn.zenrevik.ixrovik.ui.adapter.category;

/**
 * Grouped books of a common category tab.
 */
public class CategoryAdapter extends BaseCategoryAdapter {

    public CategoryAdapter(String catName) {
        super(catName);
    }
}
