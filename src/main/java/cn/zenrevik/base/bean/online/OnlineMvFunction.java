/*
 * Holds what the function row below an MV displays: the MV name, the artist, the play count, a
 * flag for the music info and the click handlers of its two buttons. The view layer reads these
 * through the getters. Whether the download button shows is not a stored flag; it follows from
 * whether a download listener has been set.
 */
package cn.zenrevik.base.bean.online;

import android.view.View;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * The function row under an MV: title, artist, play count and the download and share buttons.
 */
public class OnlineMvFunction extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    private String mvName;
    private String artist;
    private int playCount;
    private boolean showMusicInfo = true;
    /**
     * Both listeners are transient, so they are not serialized with the section: a deserialized
     * copy has none, and isShowDownload returns false until a listener is set again.
     */
    private transient View.OnClickListener downloadClickListener;
    private transient View.OnClickListener shareClickListener;

    public OnlineMvFunction() {
        super(OnlineSectionType.MV_FUNCTION);
    }

    public String getMvName() {
        return mvName;
    }

    /**
     * Overrides the inherited setTitle without calling super, so the text lands only in mvName;
     * read it back with getMvName.
     */
    @Override
    public void setTitle(String title) {
        this.mvName = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public boolean isShowMusicInfo() {
        return showMusicInfo;
    }

    public void setShowMusicInfo(boolean showMusicInfo) {
        this.showMusicInfo = showMusicInfo;
    }

    /** The download button shows once a listener for it is set. */
    public boolean isShowDownload() {
        return downloadClickListener != null;
    }

    public View.OnClickListener getDownloadClickListener() {
        return downloadClickListener;
    }

    public void setDownloadClickListener(View.OnClickListener listener) {
        this.downloadClickListener = listener;
    }

    public View.OnClickListener getShareClickListener() {
        return shareClickListener;
    }

    public void setShareClickListener(View.OnClickListener listener) {
        this.shareClickListener = listener;
    }
}
