/*
 * Drives the album program-list screen: it picks the play button's label and action code, maps
 * those codes to player calls, builds 50-chapter page-selector lists, and keeps rows in step with
 * player, download, login, payment and video-unlock events. register attaches seven observers to
 * ObserverCenter and unRegister detaches the same ones and stops the end-time timer, so the two
 * calls must be paired. State shared across these paths is the album and recent record from
 * setAlbumInfo, a report-once flag, and the playing row index and chapter held by
 * PlayStateObserver. Resuming a recent record runs checkWifiLimit, then the dialog listener's
 * fetch, then onChapterListLoaded, a charge check and finally playChapters.
 */
package cn.zenrevik.ixrovik.ui.album.program;

import android.text.TextUtils;

import cn.zenrevik.mod.startheme.base.MvpBasePresenter;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.DownloadBean;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.download.DownloadState2;
import cn.zenrevik.ixrovik.observer.DownloadObserver;
import cn.zenrevik.ixrovik.observer.DownloadObserverAdapter;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.module.album.bean.PageItem;
import cn.zenrevik.ixrovik.helper.ChapterEndTimeManager;
import cn.zenrevik.ui.fragment.MiniPlayController;
import cn.zenrevik.ui.fragment.WifiLimitHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.core.base.log.stat.MediaType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.observers.PayObserver;
import app.core.mod.observers.PlayProgressObserver;
import core.app.mod.observer.TmeVideoPlayObserver;
import app.core.mod.observers.VideoUnlockObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import app.core.mod.observers.adapters.PlayVideoAdapter;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import lib.app.tingshu.ui.PlaybackLauncher;
import app.ixrovik.charge.ChargeChecker;
import app.ixrovik.charge.JsBridge;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.List;

public class ProgramPresenter extends MvpBasePresenter<ProgramFragment> implements ProgramContract.Presenter {

    /**
     * Set by setAlbumInfo and dereferenced by actions, reports and chapter loads without null
     * checks. setAlbumInfo must therefore run before any of them.
     */
    Album album;
    /**
     * Null when there is no recent record. In that case checkWifiLimit does nothing, the play
     * button offers play-all (action 4), and locatePlayingChapter returns early.
     */
    RecentBean recent;
    private PlayStateObserver playObserver = new PlayStateObserver();
    /**
     * Tracks chapter end times. startDownloadTracking starts it, a successful charge check feeds
     * it the view's chapters, a video unlock feeds it single chapters, and unRegister stops its
     * timer.
     */
    private ChapterEndTimeManager downloadManager = new ChapterEndTimeManager();
    /**
     * Makes reportPlayRecord send its report at most once per presenter instance.
     */
    private boolean reported;
    /**
     * Converts the reported download bean to a chapter so its row can be matched by id; null beans
     * are ignored.
     */
    private DownloadObserver downloadObserver = new DownloadObserverAdapter() {
        @Override
        public void onReport_State(DownloadBean bean, DownloadState2 state) {
            if (isViewAttached() && bean != null) {
                ChapterBean chapter = bean.toChapterBean();
                notifyDownloadStateChanged(chapter);
            }
        }
    };
    /**
     * Only a successful login (flag true) triggers a charge re-check of every listed chapter.
     */
    private UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean flag, String from, String outMsg) {
            if (!flag || !isViewAttached()) return;
            refreshAllChapters();
        }
    };
    private PayObserver payObserver = new PayObserver() {
        @Override
        public void onPayFinished(JsBridge bridge, String from) {
            if (!isViewAttached())
                return;
            refreshAllChapters();
        }
    };
    /**
     * Looks up the unlocked chapter by id in the view's list and fetches its end time. An empty
     * list or no match does nothing.
     */
    private VideoUnlockObserver unlockObserver = new VideoUnlockObserver() {
        @Override
        public void onVideoUnlockSuccess(long id) {
            if (!isViewAttached()) {
                return;
            }
            List<ChapterBean> list = getView().getChapters();
            if (list == null || list.isEmpty()) {
                return;
            }
            ChapterBean chapter = null;
            for (int i = 0; i < list.size(); i++) {
                ChapterBean temp = list.get(i);
                if (temp.id == id) {
                    chapter = temp;
                    break;
                }
            }
            if (chapter != null) {
                downloadManager.fetchChapterEndTime(chapter);
            }
        }
    };
    /**
     * When video playback starts, this moves the highlight: the old tracked row is reset to normal
     * and the player's current row shows pause. If no row was tracked, the old row is seeded from
     * the recent chapter. The tracked index and chapter are then replaced.
     */
    private final TmeVideoPlayObserver videoPlayObserver = new PlayVideoAdapter() {
        @Override
        public void IPlayVideo_Start() {
            if (playObserver == null) return;
            //重新定位
            playObserver.locatePlayingChapter();
            int index = playObserver.findPlayingIndex();
            notifyItemPayload(playObserver.playingIndex, "play_state_normal");
            notifyItemPayload(index, "play_state_pause");
            playObserver.playingIndex = index;
            playObserver.playingChapter = UserManager.getPlayer().getCurChapter();
        }
    };

    @Override
    public void register() {
        super.register();
        // The same PlayStateObserver instance is also attached for play progress below, since it
        // implements both observer types.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_TINGSHUCONTROL, playObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_TS_DOWNLOAD, downloadObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_PAY_FINISHED, payObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_PLAY_PROGRESS, playObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_TME_VIDEO_UNLOCK_SUCCESS, unlockObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_TME_VEDEO_PLAY, videoPlayObserver);
    }

    @Override
    public void unRegister() {
        // Must mirror register type by type; it also stops the end-time timer so no ticks reach a
        // detached view.
        super.unRegister();
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_TINGSHUCONTROL, playObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_TS_DOWNLOAD, downloadObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_PAY_FINISHED, payObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_PLAY_PROGRESS, playObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_TME_VIDEO_UNLOCK_SUCCESS, unlockObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_TME_VEDEO_PLAY, videoPlayObserver);
        releaseDownloader();
    }

    private void releaseDownloader() {
        if (downloadManager != null) {
            downloadManager.stopTimer();
        }
    }

    /**
     * album is assigned before updatePlayButton because that method compares album's id with the
     * playing book. The label stays unchanged while the view is detached.
     */
    @Override
    public void setAlbumInfo(Album album, RecentBean recentBean) {
        this.album = album;
        this.recent = recentBean;
        updatePlayButton();
    }

    /**
     * Action 1 is dropped here, so only codes 2 to 4 reach onPlayAction, and non-positive codes do
     * nothing. The play record is still reported for any code once the view is attached.
     */
    @Override
    public void onMenuItemClick(int action, PsrcInfo psrcInfo) {
        if (!isViewAttached())
            return;
        if (action > 0 && action != 1) {
            onPlayAction(action, getView().getAdapter().getData(), psrcInfo);
        }
        reportPlayRecord();
    }

    @Override
    public void onBuyClick(PsrcInfo psrcInfo) {
        LoginHelper.showBuyDialog(album, psrcInfo);
    }

    @Override
    public void showVideoUnlockTip(String url, PsrcInfo psrcInfo) {
        LoginHelper.showDialog(url, "视频解锁使用说明", "", PsrcUtils.build(psrcInfo).toParam());
    }

    /**
     * Starts playback through PlaybackLauncher with a listener that never asks to stop. On a
     * result it clears the play-page-open flag when the result is not 2 and the page is open. It
     * then redraws every row, refreshes the download UI and reports the play record.
     */
    @Override
    public void playChapters(BookBean book, final List<ChapterBean> list, final PsrcInfo psrcInfo, final int index, final int sortOrder) {
        PlaybackLauncher.startPlayback(book, list, index, sortOrder, psrcInfo, new PlaybackLauncher.PlaybackListener() {
            @Override
            public boolean shouldStop() {
                return false;
            }

            @Override
            public void onPlaybackResult(int result) {
                if (!isViewAttached())
                    return;
                if (result != 2 && MiniPlayController.isIsOpenPlayPage()) {
                    LoginHelper.setPlayPageOpen(false);
                }
                getView().getAdapter().notifyDataSetChanged();
                getView().updateDownloadUi();
                reportPlayRecord();
            }

            @Override
            public void onFail() {

            }
        });
    }


    @Override
    public void playChapter(ChapterBean bean, final PsrcInfo psrcInfo) {
        UserManager.getDownloader().downloadChapter(album.getBookId(), bean, psrcInfo, null);
    }

    /**
     * With no recent record there is nothing to resume, so no dialog is shown. Confirming the
     * dialog runs ChapterFetchClickListener.onClickConnnet.
     */
    @Override
    public void checkWifiLimit(PsrcInfo psrcInfo) {
        if (recent == null)
            return;
        WifiLimitHelper.showLimitDialog(new ChapterFetchClickListener(this, psrcInfo));
    }

    /**
     * Starts the timer and installs the listener before fetching end times for timeStamp. Expired
     * indexes get a download_state payload shifted by the header count in notifyItemPayload, while
     * a general change redraws the whole adapter.
     */
    @Override
    public void startDownloadTracking(long timeStamp) {
        downloadManager.startTimer();
        downloadManager.setListener(new ChapterEndTimeManager.ChapterStateListener() {
            @Override
            public void onExpiredIndexes(List<Integer> expired) {
                if (!isViewAttached()) {
                    return;
                }
                for (Integer index : expired) {
                    notifyItemPayload(index, "download_state");
                }
            }

            @Override
            public void onChaptersChanged() {
                if (!isViewAttached()) {
                    return;
                }
                getView().notifyAdapter();
            }
        });
        downloadManager.fetchAlbumEndTimes(timeStamp);
    }

    /**
     * Wraps the chapters in a JsBridge with its loading indicator turned off. When
     * ChargeChecker.check returns true, resume runs at once with the bridge's charge chapter list.
     * Otherwise only the bridge's overridden callbacks report the outcome. resume reports success
     * to the caller first, then gives the view's current chapters to the end-time manager.
     */
    @Override
    public void checkChargeAndRun(List<ChapterBean> list, final ProgramContract.Callback callback) {
        if (!isViewAttached())
            return;
        JsBridge bridge = new JsBridge(album.getBookId(), list) {
            @Override
            public void netFailed() {
                if (!isViewAttached())
                    return;
                callback.onFailed();
            }

            @Override
            public void resume(List<ChapterBean> downloaded) {
                if (!isViewAttached())
                    return;
                callback.onSuccess();
                downloadManager.setChapters(getView().getChapters());
            }

            @Override
            public void buySucceed() {

            }
        };
        bridge.setShowLoading(false);
        if (ChargeChecker.check(bridge, false)) {
            bridge.resume(bridge.getChargeChapterList());
        }
    }

    /**
     * Requires both the base presenter's attachment and the fragment's own attached state, so late
     * callbacks after the fragment detaches are ignored.
     */
    @Override
    public boolean isViewAttached() {
        return super.isViewAttached() && getView().isAttached();
    }

    /**
     * The codes match the labels set in updatePlayButton. 1 pauses the player, 2 continues it, 3
     * resumes the recent record through the network-limit check, and 4 plays the whole list from
     * index 0 with sort order 0.
     */
    @Override
    public void onPlayAction(int action, List<ChapterBean> list, final PsrcInfo psrcInfo) {
        if (action == 1) {
            UserManager.getPlayer().pause("ZT");
        } else if (action == 2) {
            UserManager.getPlayer().continuePlay();
        } else if (action == 3) {//继续播放
            checkWifiLimit(psrcInfo);
        } else if (action == 4) {//全部播放
            playChapters(album.getBookId(), list, psrcInfo, 0, 0);
        }
    }

    /**
     * size is the total chapter count. page is a 1-based chapter number, and the range containing
     * it is marked selected.
     */
    @Override
    public List<PageItem> buildPageList(int size, int page, boolean ascending) {
        return ascending ? buildAscendingPageList(size, page) : buildDescendingPageList(size, page);
    }

    /**
     * Builds full 50-chapter ranges, then a final short range when there is a remainder. For size
     * 120 this gives 1-50, 51-100 and 101-120, and page 75 selects the second. Size 30 has no full
     * range, so end stays 0 and the only item is 1-30. Size 0 gives an empty list.
     */
    private List<PageItem> buildAscendingPageList(int size, int selected) {
        List<PageItem> list = new ArrayList<>();
        int pageSize = 50;
        int count = size / pageSize;
        int start;
        int end = 0;
        for (int i = 0; i < count; i++) {
            PageItem item = new PageItem();
            start = pageSize * i + 1;
            end = pageSize * (i + 1);
            item.setTitle(start + "-" + end);
            if (selected >= start && selected <= end) {
                item.setSelected(true);
            }
            list.add(item);
        }
        if (size % pageSize != 0) {
            PageItem item = new PageItem();
            start = end + 1;
            end = size;
            item.setTitle(start + "-" + end);
            if (selected >= start && selected <= end) {
                item.setSelected(true);
            }
            list.add(item);
        }
        return list;
    }

    /**
     * Ranges run from high to low, so the selection test swaps its bounds. For size 120 this gives
     * 120-71, 70-21 and then 20-1. For size 30 end starts at 31, giving the single item 30-1.
     */
    private List<PageItem> buildDescendingPageList(int size, int selected) {
        List<PageItem> list = new ArrayList<>();
        int pageSize = 50;
        int count = size / pageSize;
        int start;
        // one past the last chapter, so a single short page still starts at size
        int end = size + 1;
        for (int i = 0; i < count; i++) {
            PageItem item = new PageItem();
            start = size - i * pageSize;
            end = start - pageSize + 1;
            item.setTitle(start + "-" + end);
            if (selected >= end && selected <= start) {
                item.setSelected(true);
            }
            list.add(item);
        }
        if (size % pageSize != 0) {
            PageItem item = new PageItem();
            start = end - 1;
            end = 1;
            item.setTitle(start + "-" + end);
            if (selected >= end && selected <= start) {
                item.setSelected(true);
            }
            list.add(item);
        }
        return list;
    }

    /**
     * Reports only when the album has a media type, using type 1 when it has a title tag and 0
     * otherwise. A null media type leaves the flag false, so later calls try again.
     */
    private void reportPlayRecord() {
        MediaType media = album.getMediaType();
        if (!reported && media != null) {
            int type = TextUtils.isEmpty(album.getTitleTag()) ? 0 : 1;
            media.report(album.getId(), album.getName(), type);
            reported = true;
        }
    }

    /**
     * If no book is playing or the player's book id differs from this album, the button shows
     * continue (3) when a recent record exists, else play-all (4). For this album it shows
     * continue-player (2) when the status is INIT, PAUSE or STOP, otherwise pause (1).
     */
    private void updatePlayButton() {
        if (!isViewAttached())
            return;
        BookBean playing = UserManager.getPlayer().getCurBook();
        PlayProxy.Status status = UserManager.getPlayer().getStatus();
        if (playing == null || playing.id != album.getId()) {
            if (recent != null) {
                getView().setPlayButtonText("继续播放", 3);
            } else {
                getView().setPlayButtonText("全部播放", 4);
            }
        } else {
            if (status == PlayProxy.Status.INIT || status == PlayProxy.Status.PAUSE || status == PlayProxy.Status.STOP) {
                getView().setPlayButtonText("继续播放", 2);
            } else {
                getView().setPlayButtonText("暂停播放", 1);
            }
        }
    }

    /**
     * Uses getView before checkChargeAndRun's own attachment check, so callers check
     * isViewAttached first. An empty adapter does nothing; otherwise every row is re-checked and
     * the adapter is redrawn on success.
     */
    private void refreshAllChapters() {
        final BaseQuickAdapter adapter = getView().getAdapter();
        List<ChapterBean> list = adapter.getData();
        if (list.isEmpty()) {
            return;
        }
        checkChargeAndRun(list, new ProgramContract.Callback() {
            @Override
            public void onSuccess() {
                if (!isViewAttached())
                    return;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Leaves out rows that are both downloaded and pending, and sends the rest through the charge
     * check. The adapter is redrawn on success.
     */
    private void refreshPendingChapters() {
        final BaseQuickAdapter adapter = getView().getAdapter();
        List<ChapterBean> source = adapter.getData();
        List<ChapterBean> pending = new ArrayList<>();
        for (ChapterBean bean : source) {
            if (bean.downloaded && bean.pending) {
                continue;
            }
            pending.add(bean);
        }
        if (pending.isEmpty()) {
            return;
        }
        checkChargeAndRun(pending, new ProgramContract.Callback() {
            @Override
            public void onSuccess() {
                if (!isViewAttached())
                    return;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Puts the fetched page into the view first. After a successful charge check it starts
     * playback from the row holding recent.lastChapterId, using the recent sort order.
     */
    final void onChapterListLoaded(AlbumPageResult<List<ChapterBean>> page, final PsrcInfo psrcInfo) {
        if (!isViewAttached())
            return;
        getView().setChapters(page.getChapters());
        checkChargeAndRun(page.getChapters(), new ProgramContract.Callback() {
            @Override
            public void onSuccess() {
                if (!isViewAttached())
                    return;
                // recent is dereferenced without a check. This path starts from checkWifiLimit,
                // which returns early when recent is null.
                int offset = PlaybackLauncher.indexOf(page.getChapters(), recent.lastChapterId);
                playChapters(album.getBookId(), page.getChapters(), psrcInfo, offset, recent.sortOrder);
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Only the first row whose id matches gets the download_state payload, at its index plus the
     * header count.
     */
    private void notifyDownloadStateChanged(ChapterBean chapter) {
        if (!isViewAttached()) {
            return;
        }
        BaseQuickAdapter adapter = getView().getAdapter();
        List<ChapterBean> list = adapter.getData();
        for (int i = 0; i < list.size(); i++) {
            ChapterBean temp = list.get(i);
            if (temp.id == chapter.id) {
                adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount(), "download_state");
                break;
            }
        }
    }

    /**
     * Adds the header row count to turn a data index into an adapter position, so with one header,
     * index 0 becomes position 1. A -1 or out-of-range position is ignored, so callers may pass a
     * not-found index directly.
     */
    private void notifyItemPayload(int index, Object payload) {
        if (index < 0) {
            return;
        }
        BaseQuickAdapter adapter = getView().getAdapter();
        int position = index + adapter.getHeaderLayoutCount();
        if (position >= 0 && position < adapter.getItemCount()) {
            adapter.notifyItemChanged(position, payload);
        }
    }

    /**
     * playingIndex (-1 when unknown) and playingChapter record which row currently carries the
     * play-state mark. They are replaced on Play and video start, and seeded from the recent
     * record while unknown.
     */
    private class PlayStateObserver extends PlayControlObserver implements PlayProgressObserver {
        private ChapterBean playingChapter;
        private int playingIndex = -1;

        /**
         * Returns the adapter-data index of the player's current chapter, matched by id. Returns
         * -1 when nothing is playing or the chapter is not listed.
         */
        private int findPlayingIndex() {
            ChapterBean chapter = UserManager.getPlayer().getCurChapter();
            if (chapter != null) {
                List<ChapterBean> list = getView().getAdapter().getData();
                for (int i = 0; i < list.size(); i++) {
                    ChapterBean temp = list.get(i);
                    if (temp.id == chapter.id) {
                        return i;
                    }
                }
            }
            return -1;
        }

        /**
         * Seeds the tracked row only when none is tracked and a recent record exists. The first
         * Pause or Play after opening therefore acts on the row of the recent chapter.
         */
        private void locatePlayingChapter() {
            if (recent == null) {
                return;
            }
            if (playingIndex != -1) {
                return;
            }
            List<ChapterBean> source = getView().getAdapter().getData();
            for (int i = 0; i < source.size(); i++) {
                ChapterBean temp = source.get(i);
                if (temp.id == recent.lastChapterId) {
                    playingIndex = i;
                    playingChapter = temp;
                    break;
                }
            }
        }

        @Override
        public void IPlayControlObserver_Continue() {
            updatePlayButton();
            int index = findPlayingIndex();
            notifyItemPayload(index, "play_state_playing");
        }

        /**
         * Marks rows only when the tracked chapter is still in the list, which depends on
         * ChapterBean's equals. In both branches the pause payload lands on the tracked row's
         * index.
         */
        @Override
        public void IPlayControlObserver_Pause() {
            locatePlayingChapter();
            int index = findPlayingIndex();
            updatePlayButton();
            if (getView().getAdapter().getData().contains(playingChapter)) {
                if (playingIndex == index) {
                    notifyItemPayload(index, "play_state_pause");
                } else {
                    notifyItemPayload(playingIndex, "play_state_pause");
                }
            }
        }

        /**
         * The old tracked index is read for the normal payload before being overwritten. Reversing
         * these steps would leave the previous row still marked.
         */
        @Override
        public void IPlayControlObserver_Play() {
            locatePlayingChapter();
            int index = findPlayingIndex();
            notifyItemPayload(playingIndex, "play_state_normal");
            notifyItemPayload(index, "play_state_buffering");
            playingIndex = index;
            playingChapter = UserManager.getPlayer().getCurChapter();
        }

        /**
         * Refreshes the button and marks the player's current row as playing. If the chapter is
         * not listed, the -1 index is dropped.
         */
        @Override
        public void IPlayControlObserver_RealPlay() {
            updatePlayButton();
            int index = findPlayingIndex();
            notifyItemPayload(index, "play_state_playing");
        }

        /**
         * Copies the progress into the matching row's bean and refreshes both that row and the
         * tracked playing row. With no match nothing changes.
         */
        @Override
        public void onPlayProgress(ChapterBean progressChapter) {
            if (progressChapter == null) {
                return;
            }
            //找到对应自己
            List<ChapterBean> source = getView().getAdapter().getData();
            for (int i = 0; i < source.size(); i++) {
                ChapterBean temp = source.get(i);
                if (temp.id == progressChapter.id) {
                    temp.playProgress = progressChapter.playProgress;
                    //播放索引更新也刷新
                    notifyItemPayload(playingIndex, "play_progress");
                    notifyItemPayload(i, "play_progress");
                    break;
                }
            }
        }
    }
}
