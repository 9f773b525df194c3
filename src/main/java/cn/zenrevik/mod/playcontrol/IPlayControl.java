/*
 * Declares the playback control surface for music lists, novel chapters, CD albums, programs and
 * radio. It covers transport (next, previous, pause, continue, stop, seek) as well as play mode,
 * volume, speed and the current list, item and position. The default methods only wrap other ones:
 * pause() passes null, and the radio overloads build a psrc and delegate to RadioPlayer.
 */
package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.bean.CDAlbum;
import cn.zenrevik.base.bean.CDMusicInfo;
import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;

import app.core.mod.manager.UserInfoSource;

import java.util.List;

/**
 * 播放控制器接口，主要是处理用户的一些播放控制
 */
public interface IPlayControl extends UserInfoSource {
    // ==================播放音乐====================
    boolean play(MusicList list, int position);

    boolean play(MusicList list, int position, int playPos);

    // ==============小说部分的播放处理====================================
    void updateChapterList(List<ChapterBean> chapterIds);

    boolean play(BookBean curBook, List<ChapterBean> playlist, int chapterState,
                 int position, boolean needBKPoint);
    //==================end===============================

    boolean playNext();

    boolean playNextByPos(int playPos);

    boolean playPre();

    /**
     * 继续播放
     */
    boolean continuePlay();

    /**
     * 暂停播放
     */
    void pause(String str);

    /**
     * Implementations of pause(String) must accept null, which this overload passes.
     */
    default void pause() { pause(null); }

    /**
     * 停止播放
     */
    void stop();

    /**
     * HeadsetControlReceiver cycles this through 0 to 3 by adding one to getPlayMode and wrapping
     * 4 to 0.
     */
    void setPlayMode(int mode);

    int getPlayMode();

    MusicList getNowPlayingList();

    Music getNowPlayingMusic();

    IContent getNowPlayingContent();

    int getNowPlayMusicIndex();

    int getNowPlayBookIndex();

    /**
     * 当前CD的歌曲列表
     */
    List<CDMusicInfo> getCurCDMusicList();

    /**
     * 播放CD
     */
    boolean play(CDAlbum album, CDMusicInfo cdSuffix);

    /**
     * 播放上一首CD
     */
    boolean cdPlayPre();

    /**
     * 播放下一首CD
     */
    boolean cdPlayNext();

    /**
     * 播放上一首小说
     */
    boolean ixrovikPlayPre();

    /**
     * 播放下一首小说
     */
    boolean ixrovikPlayNext();

    List<ChapterBean> getTSNowPlaylist();

    ChapterBean getCurChapter();

    BookBean getCurBook();

    /**
     * 继续播放CD
     */
    boolean cdContinuePlay();

    boolean ixrovikContinuePlay();

    CDAlbum getCurCDAlbum();

    CDMusicInfo getCurCDMusic();

    int getCurCDMusicIndex();

    PlayDelegate.PlayContent getContentType();

    void setTSPlayMode(int playmode);

    int getTSPlayMode();

    /**
     * 节目播放
     */
    boolean playProgram(MusicList playinglist);

    /**
     * 电台播放
     */
    boolean playRadio(MusicList playinglist);

    /**
     * Plays the radio with this id: a radio list named after it (source psrc) becomes the play
     * list, and its songs, fetched from the radio server, play from the first.
     */
    default boolean playRadio(long radioId, String name, String psrc) {
        // Passes this control to RadioPlayer so that it can start playback through it.
        return RadioPlayer.play(this, (int) radioId, name, psrc);
    }

    /** Plays the radio with this id; its psrc is the page's psrc followed by the radio's label. */
    default boolean playRadio(int radioId, String name, String label, String pagePsrc) {
        // The int id widens to long, so this call resolves to the three-argument default above and
        // does not recurse.
        return playRadio(radioId, name, app.core.base.log.psrc.PsrcUtils.appendPsrc(pagePsrc, label));
    }

    boolean playShowTips(MusicList playinglist, int index, int position);

    /**
     * 重新加载音乐数据
     */
    void reloadMusicData();

    /**
     * 清空子播放列表
     **/
    void clearChildPlayList();

    MusicList getPrePlayingList();

    Music getPrePlayingMusic();

    void changeToContent(PlayDelegate.PlayContent content, boolean addToHistory);

    void deleteCurCDPlayList(String cdID);

    /**
     * HeadsetControlReceiver compares this with PLAYING to choose between pausing and continuing.
     */
    PlayProxy.Status getStatus();

    void autoPlayNext();

    int getCurrentPos();

    int getDuration();

    int getBufferingPos();

    // ===========播放控制===========
    boolean seek(int seekTime);

    /**
     * The headset receiver uses these public variants for next, previous and toggle resume, and
     * uses continuePlay for an explicit play command.
     */
    boolean publicPlayNext();

    boolean publicPlayPre();

    boolean publicContinuePlay();


    void setMute(boolean mute);

    boolean isMute();

    int getVolume();

    void setVolume(int volume);

    int getPreparePercent();

    int getMaxVolume();

    void setSpeed(float speed);

    int getCurMusicProgress();

    int getPreMusicProgress();

    /**
     * 当前播放速度
     */
    float getSpeed();
}
