package cn.zenrevik.ui.online.extra;

/**
 * Told by a loading task which state the page has reached, with the loaded text on SUCCESS.
 */
public interface OnlineViewListener {
    void onViewRefresh(OnlineFragmentState state, String result);
}
