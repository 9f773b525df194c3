package cn.zenrevik.mod.nowplay.main;

import android.graphics.Bitmap;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.mobilead.lyricsearchad.LyricSearchAdInfo;
import cn.zenrevik.mod.mobilead.lyricsearchad.SimpleOnClickAdListener;
import cn.zenrevik.ui.nowplay.MenuItem;

import java.util.List;

/**
 * The now-playing page: its view, the presenter of the song and the presenter of the ads.
 */
public interface INowPlayContract {

    /** What the song presenter shows on the page. */
    interface MainView {
        void refreshView();

        void refreshLikeButton();

        void refreshSeekBarProgress();

        void resetRadioOrMusicView();

        void updateMenuFavorite();

        void setBackGround(Bitmap bitmap);

        void setMusicQualityText();

        void setAudioEffectText();

        void setCommentCount(long count);

        void setKeepScreenOn(boolean keepScreenOn);

        void setLikeMusicButton();

        void setUnLikeMusicButton();

        void setPlayModeStatus(int mode);

        void setPlayStateBtn();

        void setVolumn(int volume);

        void showSimilarLikePopupWindow();

        void setSettingMenuAdjustEnabled(boolean enabled);

        void setSettingMenuBackGroundEnabled(boolean enabled);

        void showScrollTipViewStub();
    }

    /** The ads and hint bubbles of the page. */
    interface AdView {
        void showBigAd(LyricSearchAdInfo ad, SimpleOnClickAdListener listener);

        /** showOrClose 1 shows the small ad, 0 closes it. */
        void showSmallAdView(LyricSearchAdInfo ad, int scene, int showOrClose, int screenType, boolean postStatic);

        void disappearBigAdByAnim();

        void disappearSmallAd();

        void doSmallAdClick();

        void doSmallAdDelBtn();

        void hideBothAdView();

        /** The bubble inviting to like the song. */
        void showLikePop();

        /** The bubble offering a better quality, of type quality, for the song rid. */
        void showQualityPop(int quality, long rid);
    }

    /** The song presenter: what the page's buttons ask for. */
    interface MainPresenter {
        void onCreate();

        void onResume();

        void onPause();

        void onDestroy();

        void doPlay();

        void doPlayNext();

        void doPlayPre();

        void doPlayMode();

        void doPlayMv();

        void doLikeMusic(int id);

        void doDownLoadMusic();

        void doDeleteMusic();

        void doShareMusic();

        void getAlbumInfo();

        void getArtistInfo();

        void getLocalSongInfo();

        List<MenuItem> getMenuItemList(Music music);

        void jumpToArtistPicFragment();

        void jumpToCaiLingFragment();

        void jumpToCommentFragment();

        void jumpToMusic3D();

        void jumpToSimilarLikeFragment();

        void openOrCloseBackGround();

        void requestCommentCountByMusic(Music music);

        void requestNetSongInfo();

        void setAritistBackgroundPic();

        void setDefaultBackGround();

        void setMusicQuality();

        void showAddToPlayList();

        void showMoreOperation();

        void showSearchMusicImageDialog();

        void showSearchMusicLyricDialog();

        void showSimilarRadio();
    }

    /** Song details the page loads from the server. */
    interface INowPlayModel {
        void init();

        void release();

        void requestArtistInfo(Music music, NowPlayModel.OnRequestArtistInfoListener listener);

        void requestCommentCount(long rid, NowPlayModel.OnRequestCommentCountListener listener);
    }
}
