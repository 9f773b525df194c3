package cn.zenrevik.sing.ui.adapter.feed;

/**
 * A row of a feed list: the feed item(s) it draws.
 */
public interface FeedAdapter {

    /** The item of the row at position within the row (a one-item row answers it for 0). */
    Object getItem(int position);
}
