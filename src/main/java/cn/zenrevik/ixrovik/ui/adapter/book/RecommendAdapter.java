package cn.zenrevik.ixrovik.ui.adapter.book;

/**
 * Books of the editors' recommendation list.
 */
public class RecommendAdapter extends BookAdapter {
}
