package cn.zenrevik.tingshuweb.mvp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Sections and rows of the expandable "mine" page: the playing section, the music section
 * (local, downloads, recent, liked, bought) and the album section (my albums, favourites).
 */
public final class MineConstants {

    /** Section of what is playing. */
    public static final int PLAYING_PARENT_TYPE = 0;
    /** Section of the music entries. */
    public static final int MUSIC_PARENT_TYPE = 1;
    /** Section of the albums. */
    public static final int ALBUM_PARENT_TYPE = 2;

    /** Row of what is playing. */
    public static final int PLAYING_CHILD_TYPE = 10;
    /** Row of the user's own albums. */
    public static final int MY_ALBUM_TYPE = 11;
    /** Row of the albums the user keeps. */
    public static final int FAVORITE_ALBUM_TYPE = 12;
    /** An entry of the music section. */
    public static final int MUSIC_CHILD_TYPE = 13;

    /** Position of the "bought music" entry in the music section. */
    public static final int PURCHASE_ITEM_INDEX = 4;

    private MineConstants() {
    }

    /** A row of the page. */
    public static class MineItem implements MultiItemEntity {

        public final int type;
        public final String title;
        public final int iconRes;
        /** Index of the playing item, on the playing row. */
        public int playingIndex = -1;

        public MineItem(int type, String title, int iconRes) {
            this.type = type;
            this.title = title;
            this.iconRes = iconRes;
        }

        @Override
        public int getItemType() {
            return type;
        }
    }

    /** An entry of the music section with a text beside it (e.g. what was bought last). */
    public static class PurchaseItem extends MineItem {

        public String info;

        public PurchaseItem(String title, int iconRes, String info) {
            super(MUSIC_CHILD_TYPE, title, iconRes);
            this.info = info;
        }
    }
}
