/*
 * Presenter for the now-playing screen: it turns playback, lyrics and list events into view
 * updates, and turns the view's user actions into calls on the player, navigation and logging
 * helpers. onCreate attaches three observers to ObserverCenter and onDestroy detaches the same
 * instances; each observer callback checks isViewAttached before touching the view. Most actions
 * start by reading the current track and list from UserManager.getPlayControl() and pass them on
 * to dialogs, jumps or network requests. The presenter keeps four fields: the artist-background
 * flag, the current background bitmap, the last rid whose comment count was requested and the time
 * of the last onResume, which onPause needs to measure time on the page.
 */
package cn.zenrevik.mod.nowplay.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.ShieldInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentOptions;
import cn.zenrevik.base.http.HttpUrlHelper;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine;
import cn.zenrevik.mod.startheme.base.MvpBasePresenter;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.local.DownloadHelper;
import cn.zenrevik.service.remote.downloader.DownloadSongInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.dialog.OnlineDialogUtils;
import cn.zenrevik.ui.fragment.FlowEntryHelper;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.mine.utils.MusicUploaderUtils;
import cn.zenrevik.ui.nowplay.MVController;
import cn.zenrevik.ui.nowplay.MenuItem;
import cn.zenrevik.ui.nowplay.RecRadioDialogManager;
import cn.zenrevik.ui.nowplay.SearchLyricDialog;
import cn.zenrevik.ui.online.library.LibraryArtistTabFragment;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.web.WebFragment;

import app.log.BehaviorLogger;
import app.log.FeeSettings;
import app.log.StatLogger2;
import app.core.base.config.SampleSizeCalculator;
import cn.zenrevik.ixrovik.util.FeatureSwitch;
import app.core.mod.observer.MainPageObserver;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.mod.observer.adapter.ListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import app.core.mod.observers.adapter.LyricsObserver;
import cn.zenrevik.core.observers.ext.IPlayControlObserver;
import app.user.social.SocialUtils;
import app.vip.charge.PayTrackLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主界面 Present
 */
public class NowPlayMainPresenter extends MvpBasePresenter<INowPlayContract.MainView> implements INowPlayContract.MainPresenter {
    /**
     * Rid of the last track whose comment count was requested; -1 lets the first positive rid
     * trigger a request, and later Play/ReadyPlay events for the same rid are skipped by
     * requestCommentCountByMusic.
     */
    private long mRequestedMusicRid = -1;
    /**
     * Artist picture now shown as the background, or null while the default background is in use;
     * jumpToArtistPicFragment hands it to the next page.
     */
    private Bitmap mCurrentBgBitmap;
    /**
     * Set in onResume and read in onPause to measure how long the page was visible.
     */
    private long mStartTime;
    /**
     * Whether the artist picture is used as background; the initial true is overwritten from
     * config in each onResume, and the flag is also flipped by openOrCloseBackGround and by a
     * successful image search.
     */
    private boolean isShowAritistBkg = true;

    // 歌词Observer
    private MainPageObserver mLyricsObserver = new LyricsObserver() {
        // The last flag limits the failure toast to lyric loads that asked for it; a successful
        // load enables the lyric-adjust entry of the settings menu.
        @Override
        public void ILyricObserver_Lyrics(LyricsDefine.DownloadStatus downloadStatus, ILyrics iLyrics, ILyrics iLyrics2, boolean z) {
            if (downloadStatus == LyricsDefine.DownloadStatus.FAILED && z) {
                ToastUtils.showToast("歌词关联失败");
            }
            if (downloadStatus == LyricsDefine.DownloadStatus.SUCCESS && isViewAttached()) {
                getView().setSettingMenuAdjustEnabled(true);
            }
        }

        @Override
        public void ILyricObserver_BackgroundPic(LyricsDefine.DownloadStatus downloadStatus, Bitmap bitmap, boolean toastFailed) {
            // BEGIN switches to the default background so the previous track's picture is not
            // shown while the new one loads.
            if (downloadStatus == LyricsDefine.DownloadStatus.BEGIN) {
                setDefaultBackGround();
            } else if (downloadStatus == LyricsDefine.DownloadStatus.SUCCESS) {
                // A successful load with toastFailed set while the background is off turns the
                // feature back on and saves it. Example: flag false, toastFailed true → flag true,
                // saved, then the bitmap is shown by the next check. With toastFailed false and
                // the flag off, the bitmap is dropped.
                if (!isShowAritistBkg && toastFailed) {
                    if (isViewAttached())
                        getView().setSettingMenuBackGroundEnabled(true);

                    isShowAritistBkg = !isShowAritistBkg;
                    ConfigStore.saveBoolean("", "artist_big_picture_enable", isShowAritistBkg, false);
                }
                if (isShowAritistBkg) {
                    setBackGroundBitmap(bitmap);
                }
            } else if (downloadStatus == LyricsDefine.DownloadStatus.FAILED && toastFailed) {
                ToastUtils.showToast("网络异常，请稍后再试");
            } else if (downloadStatus == LyricsDefine.DownloadStatus.NONE && toastFailed) {
                ToastUtils.showToast("暂无写真");
            }
        }

        @Override
        public void ILyricObserver_SearchList(LyricsDefine.DownloadStatus downloadStatus, List<LyricsDefine.LyricsListItem> list) {
            // A single search result is applied at once, several open the picker dialog, and a
            // null list does nothing.
            if (downloadStatus == LyricsDefine.DownloadStatus.SUCCESS) {
                if (list != null) {
                    if (list.size() == 1) {
                        UserManager.getLyricsMgr().resetLyrics(list.get(0));
                    } else {
                        SearchLyricDialog.getInstance().showLyricList(list);
                    }
                }
            } else if (downloadStatus == LyricsDefine.DownloadStatus.FAILED) {
                ToastUtils.showToast("网络异常，请稍后再试");
            } else if (downloadStatus == LyricsDefine.DownloadStatus.NONE) {
                ToastUtils.showToast("没有找到对应的歌词");
            }
        }
    };

    // 播放控制Observer
    private MainPageObserver mPlayControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_UseAudioEffect() {
            if (isViewAttached())
                getView().setAudioEffectText();
        }

        @Override
        public void IPlayControlObserver_SetVolumn(int vol) {
            if (isViewAttached())
                getView().setVolumn(vol);
        }

        @Override
        public void IPlayControlObserver_SeekSuccess(int telSeek) {
            if (isViewAttached())
                getView().refreshSeekBarProgress();
        }

        @Override
        public void IPlayControlObserver_RealPlay() {
            if (isViewAttached())
                getView().setPlayStateBtn();
        }

        @Override
        public void IPlayControlObserver_ReadyPlay() {
            // ReadyPlay also refreshes the comment count; repeated events for the same rid do not
            // repeat the request.
            if (isViewAttached())
                getView().refreshView();

            Music music = UserManager.getPlayControl().getNowPlayingMusic();
            requestCommentCountByMusic(music);
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean isPlayOperatedByUser) {
            if (isViewAttached())
                getView().setPlayStateBtn();
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode) {
            if (isViewAttached()) {
                getView().setPlayStateBtn();
                getView().refreshSeekBarProgress();
                getView().refreshView();
            }
        }

        @Override
        public void IPlayControlObserver_Play() {
            // Clears the stored picture so a bitmap from the previous track is never passed to the
            // artist picture page; a new one arrives through the lyrics observer.
            mCurrentBgBitmap = null;
            if (isViewAttached()) {
                getView().setKeepScreenOn(true);
                getView().refreshSeekBarProgress();
                getView().setMusicQualityText();
                getView().refreshView();
                getView().resetRadioOrMusicView();
            }
            Music music = UserManager.getPlayControl().getNowPlayingMusic();
            requestCommentCountByMusic(music);
        }

        @Override
        public void IPlayControlObserver_Pause() {
            if (isViewAttached()) {
                getView().setPlayStateBtn();
                getView().setKeepScreenOn(false);
            }
        }

        @Override
        public void IPlayControlObserver_Continue() {
            if (isViewAttached()) {
                getView().setPlayStateBtn();
                getView().setKeepScreenOn(true);
            }
        }

        @Override
        public void IPlayControlObserver_ChangePlayMode(int mode) {
            if (isViewAttached())
                getView().setPlayModeStatus(mode);
        }

        @Override
        public void IPlayControlObserver_ChangeCurList() {
            // Reacts only when the now-playing list has become null, resetting seek bar, views,
            // play button and background.
            if (UserManager.getPlayControl().getNowPlayingList() == null) {
                if (isViewAttached()) {
                    getView().refreshSeekBarProgress();
                    getView().refreshView();
                    getView().setPlayStateBtn();
                    setDefaultBackGround();
                }
            }
        }

        @Override
        public void IPlayControlObserver_ChangeMusicQuality(int type) {
            if (isViewAttached())
                getView().setMusicQualityText();
        }
    };

    // 音乐列表Observer
    private MainPageObserver mMusicListObserver = new ListObserver() {
        @Override
        public void IListObserver_updateMusic(String type, List<Music> addMusic, List<Music> delMusic) {
            // Only updates of the list named "我喜欢听" matter here, since the like button reflects
            // membership of that list; a null type is ignored.
            if (type != null && type.equals("我喜欢听")) {
                if (isViewAttached())
                    getView().refreshLikeButton();
            }
        }
    };

    //编辑弹窗监听
    private UIUtils.OnEditDialogCompleteListener mEditMusicListener = new UIUtils.OnEditDialogCompleteListener() {

        @Override
        public void onComplete(Music music) {
            // After the edit dialog saves a track, every OBSERVER_CHANGE_MUSIC observer is told
            // that music info changed; ob is the observer the callback is invoked for.
            ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_CHANGE_MUSIC, new ObserverCenter.ObserverCallback<IPlayControlObserver>() {
                @Override
                public void call() {
                    ob.IPlayControlObserver_MusicInfoChanged();
                }
            });
        }
    };

    // 请求评论个数
    private NowPlayModel.OnRequestCommentCountListener mRequestCommentCountListener = new NowPlayModel.OnRequestCommentCountListener() {

        @Override
        public void onSuccess(long commentCount) {
            if (isViewAttached())
                getView().setCommentCount(commentCount);
        }

        @Override
        public void onFailed() {
            // A failed request shows zero rather than leaving the previous track's count on
            // screen.
            if (isViewAttached())
                getView().setCommentCount(0);
        }
    };

    // 歌手详情请求
    private NowPlayModel.OnRequestArtistInfoListener mRequestArtistInfoListener = new NowPlayModel.OnRequestArtistInfoListener() {

        @Override
        public void onSuccess(Map<String, String> infoMap) {
            // A found artist opens the artist page; a failure falls back to a search by the artist
            // name.
            iumpToArtistFragment(infoMap);
        }

        @Override
        public void onFailed(Music music) {
            jumpToSearchFragment(music);
        }
    };

    /**
     * 跳转到歌手主页
     *
     * @param infoMap
     */
    private void iumpToArtistFragment(Map<String, String> infoMap) {
        // Counts default to 0. The three parses share one try block, so the first missing or
        // non-numeric value stops the rest. Example: song "12", album null → songNum 12, while
        // albumNum and mvNum stay 0 because parsing null throws NumberFormatException.
        String artistSong = "";
        String artistAlbum = "";
        String artistMv = "";
        int songNum = 0;
        int albumNum = 0;
        int mvNum = 0;

        try {
            artistSong = infoMap.get("artistSongNum");
            artistAlbum = infoMap.get("artistAlbumNum");
            artistMv = infoMap.get("artistMvNum");
            songNum = Integer.parseInt(artistSong);
            albumNum = Integer.parseInt(artistAlbum);
            mvNum = Integer.parseInt(artistMv);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Name, picture and id are copied as given, so null entries stay null on the ArtistInfo.
        ArtistInfo artistInfo = new ArtistInfo();
        artistInfo.setName(infoMap.get("artistName"));
        artistInfo.setImageUrl(infoMap.get("artistPic"));
        artistInfo.setId(infoMap.get("artistID"));
        artistInfo.setSongCount(songNum);
        artistInfo.setAlbumCount(albumNum);
        artistInfo.setMvCount(mvNum);

        LibraryArtistTabFragment fragment = LibraryArtistTabFragment.newInstance("正在播放页", false, artistInfo);
        FragmentNavigator.getInstance().showFragment(fragment);
    }

    /**
     * 歌手详情不存在，直接转搜索页
     *
     * @param music
     */
    private void jumpToSearchFragment(Music music) {
        // Nothing happens without an artist name. If the now-playing page is on top, it is closed
        // first so the search results are not opened above it.
        if (music != null && !TextUtils.isEmpty(music.artist)) {
            Fragment fragment = FragmentNavigator.getInstance().getTopFragment();
            String tag = fragment == null ? "" : fragment.getTag();
            if ("NowPlayFragment".equals(tag)) {
                FragmentNavigator.getInstance().closeTopFragment();
            }
            JumperUtils.JumpToSearchResult(music.artist);
        }
    }

    /**
     * 添加到歌单日志
     *
     * @param music
     */
    private void sendAddToListLog(Music music) {
        if (music != null) {
            // Operation logs on this page use the source string "正在播放页->" followed by the track
            // name, plus rid and name.
            BehaviorLogger.sendOperationLog("ADD_TO", 2, "正在播放页->" + music.name, music.rid, music.name, "");

        }
    }

    /**
     * 下载歌曲日志
     *
     * @param music
     */
    private void sendDownLoadMusicLog(Music music) {
        // Charge log marks free downloads with "0" and paid ones with "1"; the operation log uses
        // the track's sourcePath as its source. music must be non-null, which doDownLoadMusic
        // checks.
        PayTrackLogger.sendChargeLog(music, "正在播放->" + music.name, "DOWNLOAD_CLICK", "SINGLE_DOWNLOAD", music.isDownloadFree() ? "0" : "1");
        BehaviorLogger.sendOperationLog("DOWNLOAD", 2, music.sourcePath, music.rid, music.name, "");

    }

    /**
     * 喜欢歌曲日志
     *
     * @param music
     */
    private void sendLikeMusicLog(Music music, int id) {
        //喜欢
        StatLogger2.sendEvent(FeeSettings.StatEvent.FAVORITESONG.toString(), "FAVORITETYPE:FAVORITE");
        // 普通行为统计
        if (music != null) {
            // Only the behavior log needs a track; the stat event above is sent even when music is
            // null.
            BehaviorLogger.sendOperationLog("LIKE", 2, "正在播放页->" + music.name, music.rid, music.name, "");
        }

        // 电台反馈
        MusicList musicList = UserManager.getPlayControl().getNowPlayingList();
        // Radio feedback is sent only when the current list is a radio list; a like passes code
        // "0" with zero progress and duration.
        if (music != null && musicList != null && musicList.getType() == ListType.LIST_RADIO) {
            String url = UrlManager.getRadioUrl(musicList.getRadioId(), music.rid, "0", 0, 0);
            SimpleNetworkUtil.request(url, null);
        }

    }

    /**
     * 不喜欢歌曲日志
     */
    private void sendUnLikeMusicLog() {
        // Unlike reports with code "1" and reads the track and list at the time the unlike result
        // arrives.
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        if (music != null) {
            // 电台反馈
            MusicList musicList = UserManager.getPlayControl().getNowPlayingList();
            if (musicList != null && musicList.getType() == ListType.LIST_RADIO) {
                String url = UrlManager.getRadioUrl(musicList.getRadioId(), music.rid, "1", 0, 0);
                SimpleNetworkUtil.request(url, null);
            }
        }
    }

    /**
     * 切歌时发送电台反馈
     */
    private void sendRadioOpLogWhenPlayNext(Music music, MusicList musicList) {
        // Skipping in a radio list reports code "-2" together with the current progress and the
        // track duration.
        if (music != null && musicList != null && musicList.getType() == ListType.LIST_RADIO) {
            String url = UrlManager.getRadioUrl(musicList.getRadioId(), music.rid, "-2", UserManager.getPlayControl().getCurMusicProgress(),
                    music.duration);
            SimpleNetworkUtil.request(url, null);
        }
    }

    /**
     * 删除后发送电台反馈
     */
    private void sendRadioOpLogWhenDeleteMusic() {
        // Deleting reports code "-1". It reads the now-playing track and list only when it runs,
        // which is after doDeleteMusic has already called autoPlayNext.
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        MusicList musicList = UserManager.getPlayControl().getNowPlayingList();
        if (music != null && musicList != null && musicList.getType() == ListType.LIST_RADIO) {
            String url = UrlManager.getRadioUrl(musicList.getRadioId(), music.rid, "-1", 0, 0);
            SimpleNetworkUtil.request(url, null);
        }
    }

    /**
     * 搜索歌手详情日志
     */
    private void sendSearchArtistInfoLog() {
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        if (music != null) {
            BehaviorLogger.sendOperationLog("SONG_SINGER", 2, "正在播放页->" + music.name, music.rid, music.name, "");
        }
    }

    /**
     * 歌曲专辑日志
     */
    private void sendSongAlbumLog(Music music) {
        // Album, detail, ringtone and share logs follow the same pattern, and each is skipped when
        // music is null.
        if (music != null) {
            BehaviorLogger.sendOperationLog("SONG_ALBUM", 2, "正在播放页->" + music.name, music.rid, music.name, "");
        }
    }

    /**
     * 歌曲信息日志
     */
    private void sendSongInfoLog(Music music) {
        if (music != null) {
            BehaviorLogger.sendOperationLog("SONG_DETAIL", 2, "正在播放页->" + music.name, music.rid, music.name, "");
        }
    }

    /**
     * 设置彩铃日志
     */
    private void sendSetCaiLingLog(Music music) {
        if (music != null) {
            BehaviorLogger.sendOperationLog("SET_RING", 2, "正在播放页->" + music.name, music.rid, music.name, "");
        }
    }

    /**
     * 分享歌曲日志
     */
    private void sendShareMusicLog(Music music) {
        if (music != null) {
            BehaviorLogger.sendOperationLog("SHARE", 2, "正在播放页->" + music.name, music.rid, music.name, "");
        }
    }

    /**
     * 设置背景bitmap
     *
     * @param bitmap
     */
    private void setBackGroundBitmap(Bitmap bitmap) {
        // The field is set first. A null or recycled bitmap then falls through to
        // setDefaultBackGround, which clears the field again, so a recycled bitmap is never kept.
        mCurrentBgBitmap = bitmap;
        if (mCurrentBgBitmap != null && !mCurrentBgBitmap.isRecycled()) {
            getView().setBackGround(mCurrentBgBitmap);
        } else {
            setDefaultBackGround();
        }
    }


    /**
     * 显示滑动提示
     */
    private void showScrollTip() {
        // Shown only while a track is playing and the stored count is below 1. Example: count 0 →
        // tip shown, 1 saved; on the next resume the count is 1 and the tip is skipped, so it
        // appears once.
        if (isViewAttached() && UserManager.getPlayControl().getNowPlayingMusic() != null) {
            int showCount = ConfigStore.getInt("nowplay", "nowplay_scroll_tip_show_count", 0);

            if (showCount < 1) {
                getView().showScrollTipViewStub();
                ConfigStore.saveInt("nowplay", "nowplay_scroll_tip_show_count",
                        showCount += 1, false);
            }
        }
    }

    /**
     * 喜欢后提示进入相似推荐
     */
    private void showSimilarLikePopupWindow(Music music) {
        // Needs network, an online track (rid > 0), the "key_like_wifi_dialog_show" flag already
        // false, and "key_like_show_enter_similarsong" still true. Saving false right away limits
        // the popup to a single time.
        if (NetworkStateUtil.isAvailable() && music != null && music.rid > 0
                && !ConfigStore.getBoolean("", "key_like_wifi_dialog_show", true)
                && ConfigStore.getBoolean("", "key_like_show_enter_similarsong", true)) {
            ConfigStore.saveBoolean("", "key_like_show_enter_similarsong", false, false);
            if (isViewAttached()) {
                getView().showSimilarLikePopupWindow();
            }
        }
    }

    @Override
    public void onCreate() {
        // Observers must be attached before any playback events can reach this presenter;
        // onDestroy detaches these same three instances.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_LIST, mMusicListObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_LYRICS, mLyricsObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_PLAYCONTROL, mPlayControlObserver);
    }

    @Override
    public void onDestroy() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_LIST, mMusicListObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_LYRICS, mLyricsObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_PLAYCONTROL, mPlayControlObserver);
    }

    @Override
    public void onPause() {
        // Resets the image-search counter and closes the artist picture only if it is enabled,
        // then adds the visible time in whole seconds. Example: resumed at 1,000,000 ms and paused
        // at 1,065,500 ms → 65 s, since integer division drops the rest.
        UserManager.getLyricsMgr().resetSearchBackPicCount();
        if (isShowAritistBkg) {
            UserManager.getLyricsMgr().closeBackgroundPic();
        }

        long startTime = mStartTime;
        long time = (System.currentTimeMillis() - startTime) / 1000;
        UserManager.getStatisticsMgr().addNowPlayPageDurtion(time);
    }

    @Override
    public void onResume() {
        mStartTime = System.currentTimeMillis();
        // The saved preference wins; when it has never been saved, the ARTIST_PICTURE feature
        // switch gives the default. Enabled asks the lyrics manager for a picture, which arrives
        // through ILyricObserver_BackgroundPic.
        if (ConfigStore.getBoolean("", "artist_big_picture_enable", SampleSizeCalculator.isEnabled(FeatureSwitch.ARTIST_PICTURE))) {
            isShowAritistBkg = true;
            UserManager.getLyricsMgr().showBackgroundPic();
        } else {
            isShowAritistBkg = false;
            setDefaultBackGround();
        }
        showScrollTip();
    }

    @Override
    public void doPlayMv() {
        // An empty sourcePath is filled in on the now-playing Music object itself before it is
        // handed to the MV player.
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        if (TextUtils.isEmpty(music.sourcePath)) {
            music.sourcePath = "正在播放页";
        }
        MVController.startPlayMv(MainActivity.getInstance(), music, UserManager.getPlayControl().getNowPlayingList(), false);

        // 播放MV日志
        BehaviorLogger.sendOperationLog("CLICK", 5, "正在播放页->" + music.name, music.rid, music.name, "");
    }

    @Override
    public void doDeleteMusic() {
        // Advances to the next track first; the radio feedback is sent afterwards.
        UserManager.getPlayControl().autoPlayNext();
        sendRadioOpLogWhenDeleteMusic();
    }

    @Override
    public void doDownLoadMusic() {
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        if (music != null) {
            // The downloader is given music.clone() rather than the playing instance, while the
            // log uses the original.
            MineUtility.downloadMusic(music.clone(), false);
            sendDownLoadMusicLog(music);
        }
    }

    @Override
    public void doLikeMusic(int id) {
        // Favorite results: -1 and -2 are failures with separate toasts, any other value is
        // success. Unfavorite succeeds only on 1. On success the track is read again, so the popup
        // and log use whatever is playing when the callback runs.
        MineUtility.favoriteMusic(UserManager.getPlayControl().getNowPlayingMusic(), new MineUtility.OnFavoriteMusicListener() {

            @Override
            public void onFavoritedEvent(int returnStatus) {
                if (returnStatus == -1) {
                    ToastUtils.showToast("喜欢失败");
                } else if (returnStatus == -2) {
                    ToastUtils.showToast("喜欢失败，列表已达到上限");
                } else {
                    Music music = UserManager.getPlayControl().getNowPlayingMusic();
                    showSimilarLikePopupWindow(music);
                    if (isViewAttached()) {
                        getView().setLikeMusicButton();
                        getView().updateMenuFavorite();
                    }
                    ToastUtils.showToast("已添加到我喜欢听");
                    sendLikeMusicLog(music, returnStatus);
                }
            }

            @Override
            public void onUnfavoritedEvent(int returnStatus) {
                if (returnStatus != 1) {
                    ToastUtils.showToast("喜欢失败");
                } else {
                    if (isViewAttached()) {
                        getView().setUnLikeMusicButton();
                        getView().updateMenuFavorite();
                    }
                    sendUnLikeMusicLog();
                }
            }

        }, true, id);
    }

    @Override
    public void doPlay() {
        // Any status other than PLAYING, including stopped or paused, resumes playback.
        PlayProxy.Status status = UserManager.getPlayControl().getStatus();
        if (status == PlayProxy.Status.PLAYING) {
            UserManager.getPlayControl().pause("ZT");
        } else {
            UserManager.getPlayControl().continuePlay();
        }
    }

    @Override
    public void doPlayMode() {
        // Cycles through modes 0 to 3. Example: 1 → 2, 3 → 4 → wrapped to 0; the view is then
        // updated to match.
        int play_mode = UserManager.getPlayControl().getPlayMode();
        play_mode++;
        if (play_mode >= 4)
            play_mode = 0;
        UserManager.getPlayControl().setPlayMode(play_mode);
        if (isViewAttached())
            getView().setPlayModeStatus(play_mode);
    }

    @Override
    public void doPlayNext() {
        // Radio feedback uses the track and its progress from before the skip. Null, empty and the
        // two named radio lists skip straight to playNext without the dialog.
        Music mus = UserManager.getPlayControl().getNowPlayingMusic();
        MusicList musList = UserManager.getPlayControl().getNowPlayingList();
        sendRadioOpLogWhenPlayNext(mus, musList);

        if (musList == null || musList.size() < 1 || "电台".equals(musList.getName()) || "免流量电台".equals(musList.getName())) {
            UserManager.getPlayControl().playNext();
            return;
        }

        final int listSize = musList.size();
        int playIndex = UserManager.getPlayControl().getNowPlayMusicIndex();
        // The next index is computed only to choose which track the dialog checks, and it wraps to
        // 0. Example with 5 tracks: index 2 → 3, index 4 → 0, index -1 → 0. The actual skip is
        // playNext, run from the dialog callback.
        if (playIndex <= -1 || playIndex >= listSize || playIndex == (listSize - 1)) {
            playIndex = 0;
        } else {
            playIndex++;
        }

        FlowEntryHelper.showEntryDialog(musList.get(playIndex), new FlowEntryHelper.onClickOpenUnicomFlowListener() {

            @Override
            public void onClickConnnet() {
                UserManager.getPlayControl().playNext();
            }
        });
    }

    @Override
    public void doPlayPre() {
        MusicList musList = UserManager.getPlayControl().getNowPlayingList();
        if (musList == null || musList.size() < 1 || "电台".equals(musList.getName()) || "免流量电台".equals(musList.getName())) {
            UserManager.getPlayControl().playPre();
            return;
        }
        final int listSize = musList.size();
        int playIndex = UserManager.getPlayControl().getNowPlayMusicIndex();
        // Steps backwards with wrap-around. Example with 5 tracks: index 3 → 2, index 0 → 4, index
        // 7 or -1 → 0. As in doPlayNext, the index only picks the track for the dialog and playPre
        // does the move.
        if (playIndex > -1 && playIndex < listSize) {
            if (playIndex == 0) {
                playIndex = listSize - 1;
            } else {
                playIndex--;
            }
        } else {
            playIndex = 0;
        }
        FlowEntryHelper.showEntryDialog(musList.get(playIndex), new FlowEntryHelper.onClickOpenUnicomFlowListener() {

            @Override
            public void onClickConnnet() {
                UserManager.getPlayControl().playPre();
            }
        });
    }

    @Override
    public void doShareMusic() {
        Music sharemusic = UserManager.getPlayControl().getNowPlayingMusic();
        if (sharemusic != null) {
            ShareUtils shareUtils = ShareUtils.getInstance();
            shareUtils.shareMusic(sharemusic, false);
            sendShareMusicLog(sharemusic);
        }
    }

    @Override
    public void showSimilarRadio() {
        // Needs a live MainActivity. The list is read inside the callback, so the radio id is the
        // one current when the user confirms.
        if (MainActivity.getInstance() == null) {
            return;
        }
        SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {

            @Override
            public void onClickConnect() {
                MusicList musicList = UserManager.getPlayControl().getNowPlayingList();
                if (musicList != null) {
                    RecRadioDialogManager.getInstance(MainActivity.getInstance()).show(musicList.getRadioId());
                }
            }
        });
    }

    @Override
    public void showAddToPlayList() {
        // Stops if the activity is gone or finishing. The dialog takes a list, so the single track
        // is wrapped in a one-element list.
        Activity context = MainActivity.getInstance();
        if (context == null || context.isFinishing()) {
            return;
        }
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        List<Music> list = new ArrayList<Music>(1);
        list.add(music);
        OnlineDialogUtils.showAddToPlayListDialog(context, list, false);
        // 添加到歌单日志
        sendAddToListLog(music);
    }

    @Override
    public void getArtistInfo() {
        // Offline shows a toast. Online, the WifiLimitHelper confirmation runs first, and only
        // online tracks (rid > 0) request artist info. The log is sent in both cases.
        if (NetworkStateUtil.isAvailable()) {
            WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

                @Override
                public void onClickConnnet() {
                    ToastUtils.showToast("正在查询...");
                    Music music = UserManager.getPlayControl().getNowPlayingMusic();
                    if (music != null && music.rid > 0) {
                        UserManager.getNowPlayMgr().requestArtistInfo(music, mRequestArtistInfoListener);
                    }
                }
            });
        } else {
            ToastUtils.showToast("没有联网，暂时不能用哦");
        }
        // 搜索歌手详情日志
        sendSearchArtistInfoLog();
    }

    @Override
    public void getAlbumInfo() {
        // The response is parsed as a JSON array whose first object must have album, albumid and
        // pay. A missing field or an empty array ends in the failure toast, and by then a top
        // NowPlayFragment has already been closed.
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        String url = UrlManager.getMusicPlistUrl(music);
        SimpleNetworkUtil.request(url, new SimpleNetworkUtil.SimpleNetworkListener() {

            @Override
            public void onSuccess(String result) {
                try {
                    Fragment fragment = FragmentNavigator.getInstance().getTopFragment();
                    String tag = fragment == null ? "" : fragment.getTag();
                    if ("NowPlayFragment".equals(tag)) {
                        FragmentNavigator.getInstance().closeTopFragment();
                    }
                    JSONObject json = new JSONArray(result).getJSONObject(0);
                    String album = json.getString("album");
                    String albumId = json.getString("albumid");
                    String pay = json.getString("pay");
                    JumperUtils.JumpToQukuAlbum(albumId, album, false, "", pay, null);
                } catch (Exception e) {
                    ToastUtils.showToast("跳转专辑失败");
                }
            }

            @Override
            public void onFail(SimpleNetworkUtil.FailState state) {
                ToastUtils.showToast("跳转专辑失败");
            }
        });
        // 歌曲专辑日志
        sendSongAlbumLog(music);
    }

    @Override
    public void requestNetSongInfo() {
        // Asks MusicUploaderUtils for uploader details of the current track by its rid, using type
        // 1.
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        MusicUploaderUtils musicUploaderUtils = new MusicUploaderUtils();
        musicUploaderUtils.setMusic(music);
        musicUploaderUtils.fetchUploaderInfo(1, music.rid);
        // 歌曲信息日志
        sendSongInfoLog(music);
    }

    @Override
    public void getLocalSongInfo() {
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        int musicId = -1;
        // With no filePath, the track is looked up in the "local.all" list and that list's entry
        // is shown. Otherwise an online track is matched to its download record, and the record's
        // path is written onto the playing Music. If neither matches, no dialog opens but the log
        // is still sent.
        if (TextUtils.isEmpty(music.filePath)) {
            MusicList list = UserManager.getListMgr().getList("local.all");
            if (list != null) {
                musicId = list.indexOfEx(music);
                if (musicId != -1) {
                    Music localMusic = list.get(musicId);
                    UIUtils.showInfoDialog(MainActivity.getInstance(), null, localMusic, mEditMusicListener);
                }
            }
            if (musicId == -1 && music.rid > 0) {
                DownloadSongInfo info = DownloadHelper.getDownloadSong(music.rid, 0);
                if (info != null) {
                    music.filePath = info.path;
                    UIUtils.showInfoDialog(MainActivity.getInstance(), null, music, mEditMusicListener);
                }
            }
        } else {
            UIUtils.showInfoDialog(MainActivity.getInstance(), null, music, mEditMusicListener);
        }
        // 歌曲详情日志
        sendSongInfoLog(music);
    }

    @Override
    public void jumpToCommentFragment() {
        // Popups are closed before jumping. Paid songs have no comment page, so nothing else
        // happens for them.
        FragmentNavigator.getInstance().closePopups();

        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        if (music != null && !music.isPaySong()) {
            //跳歌曲评论页
            JumperUtils.jumpToCommentListFragment(102, music.name, music.rid,
                    "15", "单曲", -1, "正在播放页");
        }

    }

    @Override
    public void jumpToCaiLingFragment() {
        // Query parameters w and sg hold the encoded track name and artist and are left out when
        // empty.
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(music.name)) {
            try {
                String encodeName = Uri.encode(music.name, "UTF-8");
                params.put("w", encodeName);
            } catch (AssertionError e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(music.artist)) {
            try {
                String encodeName = Uri.encode(music.artist, "UTF-8");
                params.put("sg", encodeName);
            } catch (AssertionError e) {
                e.printStackTrace();
            }
        }
        // ts is the last six digits of the current millisecond time, left-padded with zeros.
        // Example: remainder 42 → "42" has length 2, so the loop runs for i = 6, 5, 4, 3, adding
        // four zeros → "000042".
        String ts = Long.toString(System.currentTimeMillis() % 1000000);
        if (ts.length() < 6) {
            StringBuilder sb = new StringBuilder(6);
            for (int i = 6; i > ts.length(); i--) {
                sb.append("0");
            }
            sb.append(ts);
            ts = sb.toString();
        }
        params.put("ts", ts);
        params.put("phone", "");
        if (TextUtils.isEmpty(DisplayUtils.imei)) {
            params.put("imei", "");
        } else {
            params.put("imei", "");
        }

        String url = "http://ringback.example/ringback/thrid/arsearch";
        // The now-playing page is closed before the web page opens, in the same way as the album
        // and search jumps.
        String noEncryUrl = HttpUrlHelper.buildUrl(url, params);
        Fragment fragment = FragmentNavigator.getInstance().getTopFragment();
        String tag = fragment == null ? "" : fragment.getTag();
        if ("NowPlayFragment".equals(tag)) {
            FragmentNavigator.getInstance().closeTopFragment();
        }

        WebFragment webFragment = new WebFragment();
        webFragment.setUrl(noEncryUrl);
        webFragment.setTitleEx("相关彩铃");
        webFragment.setPagePsrc("歌曲--->相关彩铃");
        webFragment.useLoading = false;

        // The tag includes WebFragment.fTagIndex, which is post-incremented, so each web page
        // opened gets its own tag.
        FragmentNavigator.getInstance()
                .showFragmentWithOptions(webFragment,
                        new FragmentOptions.Builder()
                                .setTag(WebFragment.class.getName() + WebFragment.fTagIndex++)
                                .build());

        // 来电彩铃静态广场
        UserManager.getAdMgr().sendGameClickStaticSquare("text_ad_3305");
        // 设置彩铃日志
        sendSetCaiLingLog(music);
    }

    @Override
    public void jumpToSimilarLikeFragment() {
        // The rid is passed as a string; without network a toast is shown instead.
        if (NetworkStateUtil.isAvailable()) {
            Music music = UserManager.getPlayControl().getNowPlayingMusic();
            if (music != null) {
                JumperUtils.JumpToSimilarSong("" + music.rid, music.name);
            }
        } else {
            ToastUtils.showToast("无网不能操作哦~");
        }
    }

    @Override
    public void jumpToMusic3D() {
        JumperUtils.JumpToMusic3d();
    }

    @Override
    public void jumpToArtistPicFragment() {
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        if (music == null) {
            ToastUtils.showToast("当前没有正在唱歌的歌手哦");
            return;
        }
        // Sentences come from the main lyrics, or from the external lyrics when there are none;
        // lines stays null if both are missing.
        ILyrics lyrics = UserManager.getLyricsMgr().getLyrics();
        if (lyrics == null) {
            lyrics = UserManager.getLyricsMgr().getExtLyrics();
        }
        List<String> lines = null;
        if (lyrics != null) {
            lines = lyrics.getAllSentences();
        }

        //歌词写真开关关闭
        if (!isShowAritistBkg) {
            // With the background off, the background-selection page opens even when
            // mCurrentBgBitmap is null. With it on, a bitmap is required before the picture page
            // opens, followed by the page transition.
            JumperUtils.jumpToArtistBgSelFragment(music, mCurrentBgBitmap, lines);
            return;
        }

        if (mCurrentBgBitmap == null) {
            ToastUtils.showToast("当前暂时无法获取该歌手的写真");
            return;
        }
        JumperUtils.jumpToArtistPicFragment(music, mCurrentBgBitmap, lines);
        ActivityHelper.applyPageTransition(MainActivity.getInstance());
    }

    @Override
    public List<MenuItem> getMenuItemList(Music music) {
        // Returns null for a null track. Items are appended in display order, with numeric ids 1
        // add, 6 like, 7 download, 13 poster, 2 MV, 3 similar, 11 ringtone, 4 artist, 9/10 info, 5
        // album.
        if (music == null) {
            return null;
        }
        List<MenuItem> menuItemList = new ArrayList<MenuItem>();
        // 本地歌曲
        if (music.isLocalFile()) {
            menuItemList.add(new MenuItem(R.drawable.play_add_big_selector, "添加到", 1L, false));
        } else {
            // 添加到歌单
            menuItemList.add(new MenuItem(R.drawable.play_add_big_selector, "添加到", 1L));
            // 是否喜欢
            MusicList musicList = UserManager.getListMgr().getList("我喜欢听");
            if (musicList != null && musicList.indexOfEx(music) != -1) {
                menuItemList.add(new MenuItem(R.drawable.play_like_big_after_selector, "喜欢", 6L));
            } else {
                menuItemList.add(new MenuItem(R.drawable.play_like_big_selector, "喜欢", 6L));
            }
            // 是否已经下载
            if (UserManager.getDownloadMgr().getDownloadingQuality(music) != null) {
                menuItemList.add(new MenuItem(R.drawable.play_download_big_already_selector, "下载", 7L));
            } else if (!music.isPaySong()) {
                // 付费歌曲不显示下载按钮
                menuItemList.add(new MenuItem(R.drawable.play_download_white_big_selector, "下载", 7L));
            }
        }
        //歌手海报
        menuItemList.add(new MenuItem(R.drawable.nowplaymenu_poster_selector, "歌手海报", 13L, true));
        // 是否有MV
        if (music.hasMv) {
            menuItemList.add(new MenuItem(R.drawable.play_mv_big_selector, "MV", 2L));
        }

        // Similar, artist and album need an online rid. The ringtone item shows unless shield info
        // says it is shielded, and a null ShieldInfo counts as not shielded. Example: a local file
        // without MV, rid 0, no shield info → add, poster, ringtone, info 9.
        if (music.rid > 0) {
            menuItemList.add(new MenuItem(R.drawable.nowplay_menu_similar_selector, "相似推荐", 3L));
        }

        /**
         * 彩铃
         */
        ShieldInfo shieldInfo = UserManager.getShieldMgr().getShieldInfo();
        if (shieldInfo == null || !shieldInfo.isRingtoneShielded()) {
            menuItemList.add(new MenuItem(R.drawable.play_cailing_selector, "设置彩铃", 11L));
        }

        if (music.rid > 0) {
            menuItemList.add(new MenuItem(R.drawable.nowplay_menu_artist_selector, "查看歌手", 4L, true));
        }

        if (music.isPaySong()) {
            menuItemList.add(new MenuItem(R.drawable.play_song_info_selector, "歌曲信息", 10L, true));
        } else {
            menuItemList.add(new MenuItem(R.drawable.play_song_info_selector, "歌曲信息", 9L, true));
        }

        if (music.rid > 0) {
            menuItemList.add(new MenuItem(R.drawable.go_to_album_selector, "查看专辑", 5L, true));
        }
        return menuItemList;
    }

    @Override
    public void showSearchMusicLyricDialog() {
        // Both search dialogs open only after the WifiLimitHelper confirmation.
        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

            @Override
            public void onClickConnnet() {
                SearchLyricDialog.getInstance().show(SearchLyricDialog.SearchType.LYRIC);
            }
        });
    }

    @Override
    public void showSearchMusicImageDialog() {
        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

            @Override
            public void onClickConnnet() {
                SearchLyricDialog.getInstance().show(SearchLyricDialog.SearchType.IMAGE);
            }
        });
    }

    @Override
    public void openOrCloseBackGround() {
        // Does nothing while the view is detached. Turning the background on only asks for a
        // picture, which arrives later through the lyrics observer; turning it off resets the
        // search count, closes the picture and restores the default. The new value is saved either
        // way.
        if (!isViewAttached()) {
            return;
        }
        isShowAritistBkg = !isShowAritistBkg;
        getView().setSettingMenuBackGroundEnabled(isShowAritistBkg);
        if (isShowAritistBkg) {
            UserManager.getLyricsMgr().showBackgroundPic();
        } else {
            UserManager.getLyricsMgr().resetSearchBackPicCount();
            UserManager.getLyricsMgr().closeBackgroundPic();
            setDefaultBackGround();
        }
        ConfigStore.saveBoolean("", "artist_big_picture_enable", isShowAritistBkg, true);
    }

    @Override
    public void setDefaultBackGround() {
        // Clears the stored picture and decodes the lock_bk resource again on each call.
        mCurrentBgBitmap = null;
        Bitmap bmp = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.lock_bk);
        getView().setBackGround(bmp);
    }

    @Override
    public void requestCommentCountByMusic(Music music) {
        // Requests are made only for a new positive rid, and the rid is recorded before the result
        // arrives. Example: rid 5 requested, a second event for rid 5 is skipped. A null track or
        // rid ≤ 0 shows zero and leaves the recorded rid unchanged.
        if (music != null && music.rid > 0) {
            if (mRequestedMusicRid != music.rid) {
                // 请求评论个数
                UserManager.getNowPlayMgr().requestCommentCount(music.rid, mRequestCommentCountListener);
                mRequestedMusicRid = music.rid;
            }
        } else {
            if (isViewAttached())
                getView().setCommentCount(0);
        }
    }

    @Override
    public void setAritistBackgroundPic() {

    }

    @Override
    public void showMoreOperation() {
        // The ringtone ad click is reported only when shield info exists and ringtones are not
        // shielded.
        ShieldInfo shieldInfo = UserManager.getShieldMgr().getShieldInfo();
        if (shieldInfo == null || shieldInfo.isRingtoneShielded()) {
            // 如果关闭彩铃入口
        } else {
            // 彩铃静态广场
            UserManager.getAdMgr().sendGameClickStaticSquare("text_ad_3304");
        }
    }

    @Override
    public void setMusicQuality() {
        // Checks run in order: a track is needed, locally scanned tracks (rid 0) cannot change
        // quality, and network is required. On Wi-Fi the dialog opens directly. With the
        // Wi-Fi-only setting on mobile it goes through WifiLimitHelper, and otherwise through
        // FlowEntryHelper with the track.
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        if (music == null) {
            return;
        }
        if (music.rid == 0) {
            ToastUtils.showToast("本地扫描歌曲不能切换音质");
            return;
        }

        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.showToast("没有网络");
            return;
        }

        if (NetworkStateUtil.isWifi()) {
            UIUtils.showListenQualityDialog();
        } else if (NetworkStateUtil.isAvailable() && NetworkStateUtil.isOnlyWifiConnect()) {
            WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

                @Override
                public void onClickConnnet() {
                    UIUtils.showListenQualityDialog();
                }
            });
        } else {
            FlowEntryHelper.showEntryDialog(music, new FlowEntryHelper.onClickOpenUnicomFlowListener() {
                @Override
                public void onClickConnnet() {
                    UIUtils.showListenQualityDialog();
                }
            });
        }
    }
}
