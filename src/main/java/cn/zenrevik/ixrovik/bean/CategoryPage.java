package cn.zenrevik.ixrovik.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A category page: its groups, its sub-categories and its focus pictures.
 */
public class CategoryPage extends ArrayList<CategoryGroup> {

    private static final long serialVersionUID = 1L;

    public List<CategoryBean> categories;
    public List<SlideItemBean> focusList;
}
