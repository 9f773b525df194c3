package cn.zenrevik.ixrovik.ui.adapter.book;

/**
 * Books of the recommended novels.
 */
public class NovelRecommendAdapter extends BookAdapter {
}
