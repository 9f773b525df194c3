package cn.zenrevik.mod.mobilead.lyricsearchad;

/**
 * A tap on a shown lyric or search ad.
 */
public interface SimpleOnClickAdListener {

    void onClick();
}
