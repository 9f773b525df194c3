package app.core.feed.adapter.extra;

/**
 * Data shared by the adapters of one feed list: the statistics path (psrc) of the list.
 */
public class FeedExtra {

    public String psrc;

    public FeedExtra(String psrc) {
        this.psrc = psrc;
    }
}
