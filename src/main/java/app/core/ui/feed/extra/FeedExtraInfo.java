package app.core.ui.feed.extra;

import app.core.feed.adapter.extra.FeedExtra;

/**
 * Feed list data with the source code of the page that shows the list.
 */
public class FeedExtraInfo extends FeedExtra {

    /** Statistics source code of the page (146 the video feed). */
    public final int from;

    public FeedExtraInfo(int from, String psrc) {
        super(psrc);
        this.from = from;
    }
}
