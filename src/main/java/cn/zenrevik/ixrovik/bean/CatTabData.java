package cn.zenrevik.ixrovik.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a category tab: its groups of books, its recommended categories and new books.
 */
public class CatTabData extends ArrayList<BookGroup> {

    private static final long serialVersionUID = 1L;

    public List<CategoryBean> categories;
    public List<BookBean> newBooks;
}
