/*
 * Drives the similar-songs page: it decides when to load recommendations for the playing song,
 * passes the model's result to the view, and runs batch download and play-next on selected songs.
 * Play-control events arrive through an observer that register attaches and unRegister detaches;
 * ready-play and play events reload only while the view is visible. mRequestedMusic holds the song
 * last requested, so repeated triggers for the same object do not refetch, and onError clears it
 * so a retry can go out. View calls are guarded by isViewAttached because model callbacks and
 * observer events arrive asynchronously.
 */
package cn.zenrevik.mod.nowplay.similar;

import android.view.View;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.flow.KwFlowManager;
import cn.zenrevik.mod.startheme.base.MvpBasePresenter;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.utils.UIUtils;

import app.vip.charge.MusicChargeManager;
import app.vip.charge.PayTrackLogger;
import app.core.mod.observer.MainPageObserver;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

import java.util.ArrayList;
import java.util.List;

public class NowPlaySimilarSongPresenter extends MvpBasePresenter<INowPlaySimilarSongContract.View>
        implements INowPlaySimilarSongContract.Presenter,NowPlaySimilarSongModel.OnNowPlaySimilarSongLoadListener{

    private Music mRequestedMusic;

    private MainPageObserver mPlayControlObserver = new PlayControlObserver() {

        @Override
        public void IPlayControlObserver_ChangeCurList() {
            // 切换列表后没有当前播放列表时显示空界面
            if(isViewAttached() && UserManager.getPlayControl().getNowPlayingList() == null){
                getView().showSimilarArtistEntranceLayout();
                getView().showEmpty();
            }
        }

        @Override
        public void IPlayControlObserver_ReadyPlay() {
            // Both play events call getSimilarSong, which refetches only when the now-playing
            // object differs from the last request.
            if(isViewAttached() && getView().isVisibleToUser()){
                //显示入口
                getView().showSimilarArtistEntranceLayout();
                getSimilarSong();
            }
        }

        @Override
        public void IPlayControlObserver_Play() {
            if(isViewAttached() && getView().isVisibleToUser()){
                //显示入口
                getView().showSimilarArtistEntranceLayout();
                getSimilarSong();
            }
        }

    };

    @Override
    public void register() {
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_PLAYCONTROL, mPlayControlObserver);
    }

    @Override
    public void unRegister() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_PLAYCONTROL, mPlayControlObserver);
    }

    @Override
    public void getSimilarSong() {
        if(!isViewAttached()){
            return;
        }
        if(!NetworkStateUtil.isAvailable()){
            getView().showError();
        } else if (NetworkStateUtil.isOnlyWifiConnect()) {
            getView().showOnlyWifi();
        } else{
            Music nowPlayingMusic = UserManager.getPlayControl().getNowPlayingMusic();
            if(nowPlayingMusic == null){
                getView().showEmpty();
                return;
            }
            // Compared by reference: a different Music object starts a new request, while the same
            // object as last time is skipped.
            if(mRequestedMusic != nowPlayingMusic){
                getView().showLoading();
                UserManager.getNowPlaySimilarModel().requestSimilarSong(nowPlayingMusic, this);
                // Set just after the asynchronous request starts; onError resets it to null.
                mRequestedMusic = nowPlayingMusic;
            }
        }
    }

    @Override
    public void batchOptDownload(final List<Music> musics) {
        final List<Music> list = filterNoCopyList(musics);
        if(list ==null || list.isEmpty()){
            ToastUtils.show("请选择歌曲");
            return;
        }
        if(NetworkStateUtil.isMobileNetwork() && !KwFlowManager.getInstance(MainActivity.getInstance()).isProxying()){
            UIUtils.showUsingMobileDownloadDialog(MainActivity.getInstance(), false,false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MusicChargeManager.getInstance().downloadMusics(list, -1, false);
                        }
                    }, null);
        }else{
            MusicChargeManager.getInstance().downloadMusics(list, -1, false);
        }
        if(isViewAttached()){
            getView().closeBatchMode();
        }
        //批量下载统计
        PayTrackLogger.sendClickLog(null, list.get(0).sourcePath, "DOWNLOAD_CLICK",
                "BATCH_DOWNLOAD", "");
    }

    /**
     * Returns a new list that is never null and keeps input order; the input must not be null.
     */
    private List<Music> filterNoCopyList(List<Music> musics){
        List<Music> list = new ArrayList<>();
        for(Music music : musics){
            if(!music.noCopyright){
                list.add(music);
            }
        }
        return list;
    }

    @Override
    public void batchOptNextPlay(List<Music> musics) {
        List<Music> list = filterNoCopyList(musics);
        if(list ==null || list.isEmpty()){
            ToastUtils.show("请选择歌曲");
            return;
        }
        MusicChargeManager.getInstance().insertNextPlay(list);
        if(isViewAttached()){
            getView().closeBatchMode();
        }
    }

    @Override
    public void onSuccess(List<BaseQukuItem> data) {
        if(isViewAttached()){
            getView().hideLoading();
            if(data != null && data.size() > 0){
                getView().setSimilarSong(data);
                Music nowMusic = UserManager.getPlayControl().getNowPlayingMusic();
                getView().refeshArtistName(nowMusic == null ? "该歌手":nowMusic.artist);
            }else{
                getView().showEmpty();
            }
        }
    }

    @Override
    public void onError(int errcode) {
        mRequestedMusic = null;
        if(isViewAttached()){
            getView().hideLoading();
            if(NowPlaySimilarSongModel.ERROR_NETWORK == errcode
                    || NowPlaySimilarSongModel.ERROR_PARSER_FAILED == errcode){
                getView().showError();
            }else if(NowPlaySimilarSongModel.ERROR_NULL == errcode){
                getView().showEmpty();
            }
        }
    }
}
