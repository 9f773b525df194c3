package cn.zenrevik.ui.online.extra;

/**
 * The states an online screen shows: loading, the content, and the kinds of empty or failed page.
 */
public enum OnlineFragmentState {
    LOADING,
    SUCCESS,
    FAILURE,
    EMPTY,
    ERROR,
    BILLBOARD_EMPTY,
    SHADE,
    NET_UNAVAILABLE,
    ONLY_WIFI
}
