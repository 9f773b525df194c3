/*
 * Declares what an audiobook now-playing presenter can ask of its page: redraw the whole view or
 * one part, show playback progress and the seek float, and set counts, timing, download state and
 * the ad parts. Every method is abstract except onOffsetChanged, whose empty default lets pages
 * without a collapsing header skip it.
 */
package core.lib.tingshu.play.contract.nowplay;

import org.json.JSONObject;

import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.download.DownloadState2;

/**
 * The audiobook now-playing page, as its presenter drives it.
 */
public interface NowPlayView {

    void refreshView();

    void refreshPlayState();

    void refreshSpeed();

    void refreshLikeButton();

    /** Texts and position of the progress bar (ms). */
    void updateProgress(String currentTime, String totalTime, int progress, int duration);

    void resetProgress();

    void showSeekFloat();

    void hideSeekFloat();

    /**
     * Takes the same time texts as updateProgress, but no bar position.
     */
    void updateSeekText(String currentTime, String totalTime);

    void showLoading(boolean loading);

    void setPanelVisible(boolean visible);

    /** The page's collapsing header moved: offset of range pixels. */
    default void onOffsetChanged(int offset, int range) {
    }

    void setKeepScreenOn(boolean keep);

    void setCommentCount(long count);

    void setDanmakuCount(ChapterBean chapter, int count);

    void setAudioEffectText();

    void setPlayModeStatus(int mode);

    void setVolumn(int volume);

    void initTiming();

    void cancelTiming();

    void updateDownloadState(DownloadState2 state, ChapterBean current);

    void updateTmeVideoState(boolean isTmeVideo);

    void showAdCover(boolean isVip);

    void updateAdInfo(String title, String subTitle, JSONObject preInfo, JSONObject bookInfo);

    void updateRewardTime(long seconds);

    void showInfoFlowAd();

    void skipAd();
}
