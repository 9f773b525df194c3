package cn.zenrevik.ixrovik.ui.adapter.book;

/**
 * Books of the recommended music lists.
 */
public class MusicRecommendAdapter extends BookAdapter {
}
