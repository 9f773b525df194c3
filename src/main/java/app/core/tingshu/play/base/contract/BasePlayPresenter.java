package app.core.tingshu.play.base.contract;

import android.content.Context;
import android.text.TextUtils;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.Locale;

import app.core.mod.manager.UserManager;
import app.mine.ixrovik.presenter.PagePresenter;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.download.DownloadState2;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import core.lib.tingshu.play.contract.nowplay.NowPlayView;

/**
 * Base of the audiobook playing page presenters. The page is held as {@link #view}, seen through
 * the calls the presenter makes; the book playing is the model. onCreate refreshes the page and
 * attaches the observers (refreshData); onDestroy detaches them (bindObservers).
 * <p>
 * The page calls some operations by short names (togglePlay, playNext …); they delegate to the
 * presenter's full ones.
 */
public abstract class BasePlayPresenter extends PagePresenter<NowPlayView, BookPlayView> {

    /** The attached page, or null. */
    public PlayView view;

    /** The playing page as the presenter drives it. */
    public static class PlayView {

        private final NowPlayView page;

        PlayView(NowPlayView page) {
            this.page = page;
        }

        public Context getContext() {
            return page instanceof Fragment ? ((Fragment) page).getContext() : null;
        }

        public void refreshView() {
            page.refreshView();
        }

        public void refreshPlayStatus() {
            page.refreshPlayState();
        }

        public void refreshSpeed() {
            page.refreshSpeed();
        }

        public void refreshLikeButton() {
            page.refreshLikeButton();
        }

        public void refreshBackground() {
            page.refreshView();
        }

        /** Another page was shown over or under the playing page. */
        public void onFragmentChanged() {
            page.refreshPlayState();
        }

        public void releaseView() {
            page.showLoading(false);
        }

        public void showLoading(boolean loading) {
            page.showLoading(loading);
        }

        public void setAudioEffectText() {
            page.setAudioEffectText();
        }

        public void setDanmakuCount(ChapterBean chapter, int count) {
            page.setDanmakuCount(chapter, count);
        }

        public void setDownloadState(DownloadState2 state, ChapterBean chapter) {
            page.updateDownloadState(state, chapter);
        }

        public void setPlayModeStatus(int mode) {
            page.setPlayModeStatus(mode);
        }

        public void setVolumn(int volume) {
            page.setVolumn(volume);
        }

        public void setTmeVideoMode(boolean tmeVideo) {
            page.updateTmeVideoState(tmeVideo);
        }

        /** Moves the progress bar to pos ms; a negative pos resets it. */
        public void setProgressPos(long pos) {
            if (pos < 0) {
                page.resetProgress();
                return;
            }
            int duration = UserManager.getPlayControl() != null ? UserManager.getPlayControl().getDuration() : 0;
            page.updateProgress(formatTime(pos), formatTime(duration), (int) pos, duration);
        }

        /** A background ad covers the page's controls while it shows. */
        public void showBgAd(boolean show) {
            page.setPanelVisible(!show);
        }

        /** The page shows no play statistics. */
        public void showStats(boolean show) {
        }

        /** The page shows no play statistics. */
        public void setStatsText(String top, String bottom, String topIcon, String bottomIcon) {
        }

        public void showToast(String text) {
            if (!TextUtils.isEmpty(text)) {
                ToastUtils.show(text);
            }
        }

        private static String formatTime(long ms) {
            long seconds = Math.max(0, ms / 1000);
            return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        }
    }

    @Override
    public void attachView(NowPlayView page) {
        super.attachView(page);
        view = page != null ? new PlayView(page) : null;
    }

    @Override
    public void detachView() {
        super.detachView();
        view = null;
    }

    @Override
    public void onCreate() {
        refreshData();
    }

    @Override
    public void onDestroy() {
        bindObservers();
        onPageDestroyed();
        detachView();
    }

    /** Detaches the observers the page needed. */
    public void bindObservers() {
    }

    /** Refreshes the page and attaches the observers it needs. */
    public abstract void refreshData();

    public abstract void refreshProgress();

    public abstract void refreshChapterState();

    public abstract void togglePlayPause();

    public abstract void playPreviousChapter();

    public abstract void playNextChapter();

    public abstract void togglePlayMode();

    /** Seeks duration ms forward or back. */
    public abstract void seekRelative(boolean forward, int duration);

    public abstract void shareBook();

    /** Downloads the current chapter; false when it cannot be. */
    public abstract boolean onDownloadClick();

    public abstract void toggleSubscribe();

    public abstract void showPlaylistSheet();

    public abstract void showIxrovikDialog();

    public abstract void openBookDetail();

    public abstract void openBuyPage();

    public abstract void openMusic3d();

    public abstract void openTemplateList();

    public abstract SeekBar.OnSeekBarChangeListener createSeekBarListener();

    /** A message from the page's Weex part. */
    public abstract void onWeexMessage(JSONObject message);

    /** A topic was shared to platform type. */
    public abstract void onTopicShareResult(int type);

    // ---------------------------------------------------------------- names the page uses

    public void togglePlay() {
        togglePlayPause();
    }

    public void playPrevious() {
        playPreviousChapter();
    }

    public void playNext() {
        playNextChapter();
    }

    public void switchPlayMode() {
        togglePlayMode();
    }

    public void seekBy(boolean forward, int duration) {
        seekRelative(forward, duration);
    }

    public void share() {
        shareBook();
    }

    public void downloadChapter() {
        onDownloadClick();
    }

    public void refreshDownloadState() {
        refreshChapterState();
    }

    public void refreshState() {
        refreshProgress();
    }

    public void openChapterList() {
        showPlaylistSheet();
    }

    public void openArtist() {
        openBookDetail();
    }

    public void onAdClick() {
        openBuyPage();
    }

    public void openAudioEffect() {
        openMusic3d();
    }

    /** The skip-head and skip-tail times are set in the settings page. */
    public void openSkipSetting() {
        LoginHelper.openSetting(null);
    }

    public void openTimingDialog() {
        LoginHelper.openSleepTimer();
    }
}
