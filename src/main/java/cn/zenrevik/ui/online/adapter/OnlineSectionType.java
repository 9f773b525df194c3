package cn.zenrevik.ui.online.adapter;

/**
 * The kinds of section an online page is built from; each section class reports one, and items
 * can be tagged with the kind of section that shows them.
 */
public enum OnlineSectionType {
    DEFAULT,
    LIST,
    MUSIC,
    MV,
    BANNER,
    SQUARE,
    SQUARE_3S,
    SQUARE_4S,
    ROUND_3S,
    BUSINESS,
    EXTENSION,
    MY_MODULE,
    ADD_MORE,
    MV_SQUARE,
    MV_RECOMMEND,
    MV_FUNCTION,
    PAN_BANNER,
    PAN_SQUARE,
    PAN_TAG_SQUARE,
    ARTIST_LIST,
    TANGRAM,
    COMMENT,
    BUTTON,
    TITLE_LEFT,
    RECAD,
    LIBRARY_MAIN
}
