package cn.zenrevik.mod.nowplay.main;

import app.core.message.observers.INowPlayObserver;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vipnew.QualityUtils;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.mod.mobilead.lyricsearchad.LyricSearchAdInfo;
import cn.zenrevik.mod.startheme.base.MvpBasePresenter;

import java.util.ArrayList;

/**
 * The ads and hint bubbles of the now-playing page: the lyric search ad of the song, the bubble
 * inviting to like a song (once a day) and the bubble offering a better quality (once a week per
 * quality).
 */
public class NowPlayAdPresenter extends MvpBasePresenter<INowPlayContract.AdView> {
    private static final String SECTION = "nowplay";
    private static final String KEY_LIKE_POP = "like_pop_time";
    private static final String KEY_QUALITY_POP = "quality_pop_time_";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final long QUALITY_POP_INTERVAL_MS = 7 * DAY_MS;
    /** The highest play quality the bubble offers. */
    private static final int MAX_QUALITY = 3;

    /** The like bubble was shown in this run. */
    public static boolean hasShowLike;
    /** The big lyric ad may still show for the song playing. */
    public static boolean isNeedShowBigAdInCurSong = true;

    private final INowPlayObserver adObserver = new INowPlayObserver() {
        @Override
        public void INowPlayObserver_RequestAndGetAdInfo(ArrayList<?> adInfos) {
            onAdsLoaded(adInfos);
        }
    };

    public void onCreate() {
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_NOWPLAY, adObserver);
    }

    public void onDestroy() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_NOWPLAY, adObserver);
    }

    /** A new song is shown: its ads start hidden until they load. */
    public void requestAdByMusic(Music music) {
        isNeedShowBigAdInCurSong = music != null;
        if (isViewAttached()) {
            getView().hideBothAdView();
        }
    }

    private void onAdsLoaded(ArrayList<?> adInfos) {
        if (!isViewAttached() || adInfos == null || adInfos.isEmpty()
                || !(adInfos.get(0) instanceof LyricSearchAdInfo)) {
            return;
        }
        getView().showSmallAdView((LyricSearchAdInfo) adInfos.get(0), 0, 1, 0, true);
    }

    public void doClickSmallAd() {
        if (isViewAttached()) {
            getView().disappearSmallAd();
        }
    }

    /** The small ad was closed by the user: no big ad for this song either. */
    public void doClickSmallAdDelteBtn() {
        isNeedShowBigAdInCurSong = false;
        if (isViewAttached()) {
            getView().disappearSmallAd();
        }
    }

    /** Shows the like bubble unless it was shown in this run or within a day. */
    public void showLikePop() {
        long last = ConfigStore.getLong(SECTION, KEY_LIKE_POP, 0L);
        if (hasShowLike || System.currentTimeMillis() - last < DAY_MS || !isViewAttached()) {
            return;
        }
        getView().showLikePop();
    }

    public void saveLikePopTime() {
        ConfigStore.setLong(SECTION, KEY_LIKE_POP, System.currentTimeMillis(), false);
    }

    /** Offers the next better quality for music, once a week per quality. */
    public void showQualityPop(Music music) {
        if (music == null || !isViewAttached()) {
            return;
        }
        int suggested = QualityUtils.getQuality(music) + 1;
        if (suggested > MAX_QUALITY) {
            return;
        }
        long last = ConfigStore.getLong(SECTION, KEY_QUALITY_POP + suggested, 0L);
        if (System.currentTimeMillis() - last < QUALITY_POP_INTERVAL_MS) {
            return;
        }
        getView().showQualityPop(suggested, music.rid);
    }

    public void saveQualityPopTime(int quality) {
        ConfigStore.setLong(SECTION, KEY_QUALITY_POP + quality, System.currentTimeMillis(), false);
    }
}
