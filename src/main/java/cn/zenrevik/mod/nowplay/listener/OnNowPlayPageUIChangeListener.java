package cn.zenrevik.mod.nowplay.listener;

/**
 * What the pages inside the now-playing page (lyrics, similar songs, picture flow) ask of it.
 */
public interface OnNowPlayPageUIChangeListener {

    /** The lyrics view was tapped in state; true when the page handled it. */
    boolean onLyricViewClickEvent(int state);

    void onLyricViewTouching(boolean touching);

    void scrollRecycleViewToPosition(int position);

    void scrollViewPagerToLysicPage();

    void showSimilarArtistEntranceLayout();

    void showSimilarBatchOptLayout();

    void doSmallAdClick();

    void doSmallAdDelBtn();
}
