package cn.zenrevik.tingshuweb.mvp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Blocks and rows of the block "mine" page: the entries block (downloads, subscriptions, bought,
 * history), the music block and the album block.
 */
public final class MineData {

    /** Block of the entry squares. */
    public static final int ENTRY_BLOCK = 0;
    /** Block of the music entries. */
    public static final int MUSIC_BLOCK = 1;
    /** Block of the albums. */
    public static final int ALBUM_BLOCK = 2;

    /** The entry that shows a count. */
    public static final int COUNTED_ENTRY_CHILD = 10;
    /** Row of the user's own albums. */
    public static final int MY_ALBUM_CHILD = 11;
    /** Row of the albums the user keeps. */
    public static final int FAVORITE_ALBUM_CHILD = 12;
    /** An entry of the music block. */
    public static final int MUSIC_ENTRY_CHILD = 13;

    /** Position of the "bought music" entry in the music block. */
    public static final int MUSIC_BOUGHT_INDEX = 4;

    private MineData() {
    }

    /** An entry square. */
    public static class Entry implements MultiItemEntity {

        public final int type;
        public final String title;
        public final int iconRes;
        /** Count shown on the square. */
        public int count;

        public Entry(int type, String title, int iconRes) {
            this.type = type;
            this.title = title;
            this.iconRes = iconRes;
        }

        @Override
        public int getItemType() {
            return type;
        }
    }

    /** An entry of the music block with a count text. */
    public static class MusicEntry implements MultiItemEntity {

        public final String title;
        public final int iconRes;
        public String countText;

        public MusicEntry(String title, int iconRes, String countText) {
            this.title = title;
            this.iconRes = iconRes;
            this.countText = countText;
        }

        @Override
        public int getItemType() {
            return MUSIC_ENTRY_CHILD;
        }
    }
}
