package cn.zenrevik.mod.lyrics;

import android.graphics.Bitmap;

import app.core.mod.manager.UserInfoSource;
import cn.zenrevik.base.bean.Music;

/**
 * Lyrics and cover pictures of the playing content.
 */
public interface ILyricsMgr extends UserInfoSource {

    /** Lyrics of the playing music, or null. */
    ILyrics getLyrics();

    /** The extended (word by word) lyrics of the playing music, or null. */
    ILyrics getExtLyrics();

    LyricsDefine.LyricsSearchStatus getLyricsSearchStatus();

    /** Downloads the lyrics of a downloaded music. */
    void downloadLyrics(Music music);

    /** Uses the chosen search result as the lyrics of the playing music. */
    void resetLyrics(LyricsDefine.LyricsListItem item);

    /** The cover of the playing content, or null. */
    Bitmap getHeadPic();

    /** Loads the cover of the playing audiobook. */
    void requestIxroVikHeadPic(String url);

    /** Loads the cover of the playing CD. */
    void requestCDHeadPic(String url);

    /** Loads the big pictures of an artist. */
    void requestArtistBigPicList(String url);

    void showBackgroundPic();

    void closeBackgroundPic();

    void resetSearchBackPicCount();

    /** Text size of the lyric views. */
    void setTextSize(int size);
}
