package core.app.mod.observer;

import android.graphics.Bitmap;

import app.core.mod.observer.MainPageObserver;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine;

import java.util.List;

/**
 * Lyrics and picture events of the playing content, sent on ObserverType.OBSERVER_LYRICS. The
 * callbacks have empty defaults, so an observer overrides only what it needs.
 */
public interface LyricObserver extends MainPageObserver {

    /** Lyrics loaded or failed; oldLyrics are the lyrics shown before. */
    default void ILyricObserver_Lyrics(LyricsDefine.DownloadStatus status, ILyrics oldLyrics, ILyrics newLyrics,
                                       boolean visible) {
    }

    /** The artist's small picture loaded or failed. */
    default void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus status, Bitmap bitmap) {
    }

    /** The full-screen background picture loaded or failed. */
    default void ILyricObserver_BackgroundPic(LyricsDefine.DownloadStatus status, Bitmap bitmap, boolean toastFailed) {
    }

    /** A lyrics search ended with these results. */
    default void ILyricObserver_SearchList(LyricsDefine.DownloadStatus status, List<LyricsDefine.LyricsListItem> items) {
    }

    /** A list of artist picture urls loaded or failed. */
    default void ILyricObserver_ArtistPicList(LyricsDefine.DownloadStatus status, List<String> picList) {
    }

    /** Automatic lyrics download of local songs: current song out of total. */
    default void ILyricObserver_AutoDownloadNotify(int current, int total) {
    }

    default void ILyricObserver_AutoDownloadFinished(Music music) {
    }
}
