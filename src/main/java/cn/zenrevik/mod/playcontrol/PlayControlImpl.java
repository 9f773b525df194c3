/*
 * Decides which player handles playback (music, CD, ixrovik, KSING or TME video) and keeps that
 * decision in three fields that change together: the content type, the listener that receives
 * per-track proxy callbacks, and the observer channel used for broadcasts. The play proxy calls
 * back through the PlayDelegate_* methods, which first report events to CarPlayControlImpl and
 * then either forward them to the current listener or broadcast them on the current channel.
 * Commands from callers are routed by content type to the player singletons. Most track switches
 * pause first and run the real play step 100 ms later through ObserverCenter.runDelayed. init must
 * be called so the app observer is attached, and until the init-finished callback runs, every
 * proxy-backed query returns a fixed default.
 */
package cn.zenrevik.mod.playcontrol;

import android.text.TextUtils;

import app.log.PlayStopLogger;
import app.core.base.log.play.PauseSource;
import app.ixrovik.charge.JsBridge;
import cn.zenrevik.base.bean.CDAlbum;
import cn.zenrevik.base.bean.CDMusicInfo;
import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.listvideoview.jcnew.BaseFeedVideoPlayer;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.car.CarPlayControlImpl;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.database.IxrovikDbManager;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import core.app.mod.observer.PlayContentObserver;
import app.core.mod.listener.PlayControlListener;
import cn.zenrevik.core.observers.ext.AppObserver;

import java.util.List;
import cn.zenrevik.service.PlayDelegate.PlayContent;

/**
 * Owns the choice of current content (music, CD, ixrovik, TME video, KSING). It routes player
 * commands by that choice and forwards the play proxy's callbacks to the matching player and
 * observer channel.
 */
public class PlayControlImpl implements IPlayControl, PlayDelegate, IPlayRemoteListener.OnPlayContentChangedListener {
    private static final String TAG = "PlayControlImpl";
    /**
     * Receives the proxy's per-track callbacks (progress, stop, failure, buffering). It stays null
     * until init finishes, which is why every forwarding method tests it first.
     */
    private IPlayRemoteListener mCurRemoteListener = null;
    /**
     * Observer channel for broadcasts such as continue, pause, mute, volume and FFT data. It is
     * null before init finishes, so the broadcast methods that check it against the five known
     * channels take their else branch in that window.
     */
    private ObserverType mCurMessageID = null;

    /**
     * Stays IXROVIK until init finished decides the real value.
     */
    private PlayDelegate.PlayContent mCurContent = PlayDelegate.PlayContent.IXROVIK; // 当前播放列表类型
    /**
     * Set to true only by the init-finished callback, and nothing in this class sets it back, so
     * after release it still reads true. It gates proxy access, speed, seek and chapter updates.
     */
    private boolean bInit = false;
    /**
     * Attached in init and detached in release. Its init-finished callback is the only place,
     * outside notifyPlayContentChange, that sets the content, listener and channel.
     */
    private AppObserver appObserver = new AppObserver() { // app状态监听回调
        @Override
        public void IAppObserver_InitFinished() {
            // All three players are marked initialized before the content is chosen, so by the
            // time notifyReady runs below, the player being restored already reports init.
            PlayControlImpl.this.bInit = true;
            PlayMusicImpl.getInstance().setIsInit(true);
            PlayCDImpl.getInstance().setIsInit(true);

            PlayIxrovikImpl.getInstance().setIsInited(true);
            // Restores the last content type and defaults to IXROVIK. A saved TME_VIDEO is
            // restored as IXROVIK, not as video.
            String is_play_list = ConfigStore.getString("cd_play", "is_play_list", PlayDelegate.PlayContent.IXROVIK.name());
            // 音频播放
            if (is_play_list.equals(PlayDelegate.PlayContent.IXROVIK.name()) || is_play_list.equals(PlayDelegate.PlayContent.TME_VIDEO.name())) {
                // Ixrovik is restored only when a recent listening record exists. Otherwise the
                // music player is used.
                if (IxrovikDbManager.getInstance().getLatestRecent() != null) {
                    // All three fields are assigned together so the listener, the channel and the
                    // content never disagree. Only the restored player gets notifyReady; the music
                    // fallback at the else branch gets none.
                    PlayControlImpl.this.mCurRemoteListener = PlayIxrovikImpl.getInstance();
                    PlayControlImpl.this.mCurMessageID = ObserverType.OBSERVER_TINGSHUCONTROL;
                    PlayControlImpl.this.mCurContent = PlayDelegate.PlayContent.IXROVIK;
                    PlayIxrovikImpl.getInstance().notifyReady();
                } else {
                    // A saved IXROVIK or TME_VIDEO with no recent record lands on MUSIC, and the
                    // write-back below then stores MUSIC in place of the saved value.
                    PlayControlImpl.this.mCurRemoteListener = PlayMusicImpl.getInstance();
                    PlayControlImpl.this.mCurMessageID = ObserverType.OBSERVER_PLAYCONTROL;
                    PlayControlImpl.this.mCurContent = PlayDelegate.PlayContent.MUSIC;
                }
            } else if (is_play_list.equals(PlayDelegate.PlayContent.CD.name()) && PlayCDImpl.getInstance().isLoadDataSuccess()) {
                // A saved CD is honoured only when the CD player reports a successful data load.
                // Otherwise control drops to the final else and MUSIC is chosen.
                PlayControlImpl.this.mCurRemoteListener = PlayCDImpl.getInstance();
                PlayControlImpl.this.mCurMessageID = ObserverType.OBSERVER_CDCONTROL;
                PlayControlImpl.this.mCurContent = PlayDelegate.PlayContent.CD;
                PlayCDImpl.getInstance().notifyReady();
            } else {
                // Covers every other saved name, including MUSIC, KSING and a CD whose data failed
                // to load. So a saved KSING comes back as MUSIC.
                PlayControlImpl.this.mCurRemoteListener = PlayMusicImpl.getInstance();
                PlayControlImpl.this.mCurMessageID = ObserverType.OBSERVER_PLAYCONTROL;
                PlayControlImpl.this.mCurContent = PlayDelegate.PlayContent.MUSIC;
            }

            // Writes back the type actually chosen, so a fallback to MUSIC or IXROVIK replaces the
            // saved value.
            ConfigStore.setString("cd_play", "is_play_list", PlayControlImpl.this.mCurContent.name(), false);

            // The check is followed by a real null test, so a missing proxy only skips delegate
            // registration, and this object then receives no proxy callbacks.
            BitmapChecker.check(ServiceMgr.getPlayProxy() != null, "MainService.getPlayProxy()为空！");
            if (ServiceMgr.getPlayProxy() != null) {
                // Registration comes after the three fields are set, so callbacks arriving through
                // this registration find a chosen listener and channel.
                ServiceMgr.getPlayProxy().setDelegate(PlayControlImpl.this);
            }
        }

        @Override
        public void IAppObserver_OnForground() {
        }
    };

    /**
     * Switches to a new content type. A null type, or the type already current, returns at once,
     * so repeated requests neither clear players nor broadcast again. Example: going from MUSIC to
     * CD calls onBeforeChangePlayContent on the music player, saves "CD", selects the CDCONTROL
     * channel and the CD listener, clears the ixrovik player, stores is_play_cd_list as true, then
     * broadcasts the change.
     */
    private void notifyPlayContentChange(final PlayContent contentType) {
        if (contentType == null || contentType == this.mCurContent) {
            return;
        }
        if (this.mCurRemoteListener != null) {
            // Called on the outgoing listener, because the field is replaced in the switch below.
            this.mCurRemoteListener.onBeforeChangePlayContent();
        }
        this.mCurContent = contentType;
        // Saved right away so the init-finished callback restores this type on the next start.
        ConfigStore.setString("cd_play", "is_play_list", this.mCurContent.name(), false);

        switch (this.mCurContent) {
            // Music clears both the CD and the ixrovik players and sets the CD-list flag to false.
            case MUSIC:
                this.mCurMessageID = ObserverType.OBSERVER_PLAYCONTROL;
                this.mCurRemoteListener = PlayMusicImpl.getInstance();
                PlayCDImpl.getInstance().clear();
                PlayIxrovikImpl.getInstance().clear();
                ConfigStore.setBoolean("cd_play", "is_play_cd_list", false, false);
                break;
            // CD clears only the ixrovik player. The music player keeps its state, and the CD-list
            // flag is set to true.
            case CD:
                this.mCurMessageID = ObserverType.OBSERVER_CDCONTROL;
                this.mCurRemoteListener = PlayCDImpl.getInstance();
                PlayIxrovikImpl.getInstance().clear();
                ConfigStore.setBoolean("cd_play", "is_play_cd_list", true, false);
                break;
            // Ixrovik clears the CD player and closes the ad that is open under the current TME
            // video ad post id.
            case IXROVIK:
                this.mCurMessageID = ObserverType.OBSERVER_TINGSHUCONTROL;
                this.mCurRemoteListener = PlayIxrovikImpl.getInstance();
                PlayCDImpl.getInstance().clear();
                UserManager.getAdManager().closeNowAd(UserManager.getTmeVideoControl().getCurAdPostId());
                ConfigStore.setBoolean("cd_play", "is_play_cd_list", false, false);
                break;
            // KSING changes only the channel. mCurRemoteListener keeps whatever the previous
            // content set, so proxy callbacks such as progress and stop still go to that player.
            case KSING:
                this.mCurMessageID = ObserverType.OBSERVER_KSINGCONTROL;
                PlayCDImpl.getInstance().clear();
                PlayIxrovikImpl.getInstance().clear();
                ConfigStore.setBoolean("cd_play", "is_play_cd_list", false, false);
                break;
            // TME video neither clears any player nor writes is_play_cd_list, so the flag keeps
            // its previous value.
            case TME_VIDEO:
                this.mCurMessageID = ObserverType.OBSERVER_TME_VIDEO;
                this.mCurRemoteListener = UserManager.getTmeVideoControl();
                break;
            // Any other enum value leaves the channel and listener unchanged, apart from the check
            // call.
            default:
                BitmapChecker.check(false, "不存在的类型");
                break;
        }
        // The callback reads mCurContent when it runs, not when it is posted. If another switch
        // happens before delivery, observers receive the later value, and they receive it twice.
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAY_CONTENT_CHANGED, new ObserverCenter.ObserverCallback<PlayContentObserver>() {
            @Override
            public void call() {
                ob.IPlayContentChangedObservice_OnChanged(PlayControlImpl.this.mCurContent, true);
            }
        });
    }

    @Override
    public void PlayDelegate_Continue() {
        // The car side is told first, with the now-playing music from the music list. Observers on
        // the current channel are told afterwards, asynchronously.
        CarPlayControlImpl.getInstance().playControl(CarPlayControlImpl.PLAY_CONTINUE, UserManager.getPlayControl().getNowPlayingMusic());
        // The accepted channels are the five set by the content switch. A null channel, as before
        // init, goes to the else branch.
        if (this.mCurMessageID != null && (this.mCurMessageID == ObserverType.OBSERVER_PLAYCONTROL ||
                this.mCurMessageID == ObserverType.OBSERVER_KSINGCONTROL ||
                this.mCurMessageID == ObserverType.OBSERVER_CDCONTROL ||
                this.mCurMessageID == ObserverType.OBSERVER_TINGSHUCONTROL ||
                this.mCurMessageID == ObserverType.OBSERVER_TME_VIDEO)) {
            ObserverCenter.getInstance().asyncNotify(this.mCurMessageID, new ObserverCenter.ObserverCallback<PlayControlListener>() {
                @Override
                public void call() {
                    ob.IPlayControlObserver_Continue();
                }
            });
        } else {
            BitmapChecker.check(false, "mCurMessageID 必须是OBSERVER_PLAYCONTROL || OBSERVER_KSINGCONTROL || OBSERVER_CDCONTROL类型");
        }
    }

    @Override
    public void PlayDelegate_DownloadFinished(String path, long musicID) {
        // Goes only to the current listener. With KSING current, that is the listener left over
        // from the earlier content.
        if (this.mCurRemoteListener != null) {
            this.mCurRemoteListener.onDownloadFinished(path, musicID);
        }
    }

    @Override
    public void PlayDelegate_Failed(PlayDelegate.ErrorCode errCode, HttpResult response) {
        // PLAY_FAIL is always sent. A network-exception event may follow, and the listener is told
        // last.
        CarPlayControlImpl.getInstance().playControl(CarPlayControlImpl.PLAY_FAIL, null);
        // Ordinals compare by enum declaration order, and the test is strict on both sides, so the
        // BEGIN and END markers themselves are not network errors. A code inside the range reports
        // a network exception only when NetworkStateUtil says no network is available, while
        // NO_NETWORK reports one unconditionally.
        if (errCode.ordinal() > PlayDelegate.ErrorCode.NETWORK_ERROR_BEGIN.ordinal() && errCode.ordinal() < PlayDelegate.ErrorCode.NETWORK_ERROR_END.ordinal()) {
            if (!NetworkStateUtil.isAvailable()) {
                CarPlayControlImpl.getInstance().playControl(CarPlayControlImpl.PLAY_NETWORK_EXCEPTION, null);
            }
        } else if (errCode == PlayDelegate.ErrorCode.NO_NETWORK) {
            CarPlayControlImpl.getInstance().playControl(CarPlayControlImpl.PLAY_NETWORK_EXCEPTION, null);
        }
        if (this.mCurRemoteListener != null) {
            this.mCurRemoteListener.onFailed(errCode, response);
        }
    }

    @Override
    public void PlayDelegate_OnRestart() {
        // Forwarded without a car event, unlike pause, stop and failure.
        if (this.mCurRemoteListener != null) {
            this.mCurRemoteListener.onOnRestart();
        }
    }

    @Override
    public void PlayDelegate_Pause() {
        // The car side gets PLAY_PAUSE with no music attached, before observers hear about the
        // pause.
        CarPlayControlImpl.getInstance().playControl(CarPlayControlImpl.PLAY_PAUSE, null);
        if (this.mCurMessageID != null && (this.mCurMessageID == ObserverType.OBSERVER_PLAYCONTROL ||
                this.mCurMessageID == ObserverType.OBSERVER_KSINGCONTROL ||
                this.mCurMessageID == ObserverType.OBSERVER_CDCONTROL ||
                this.mCurMessageID == ObserverType.OBSERVER_TINGSHUCONTROL ||
                this.mCurMessageID == ObserverType.OBSERVER_TME_VIDEO)) {
            ObserverCenter.getInstance().asyncNotify(this.mCurMessageID, new ObserverCenter.ObserverCallback<PlayControlListener>() {
                @Override
                public void call() {
                    ob.IPlayControlObserver_Pause();
                }
            });
        } else {
            BitmapChecker.check(false, "mCurMessageID 必须是OBSERVER_PLAYCONTROL || OBSERVER_KSINGCONTROL || OBSERVER_CDCONTROL || OBSERVER_TINGSHUCONTROL类型");
        }
    }

    @Override
    public void PlayDelegate_PlayProgress(int seconds, int nTotalTime, int percent) {
        // Progress goes only to the listener. Neither the car side nor the observer channel sees
        // it.
        if (this.mCurRemoteListener != null) {
            this.mCurRemoteListener.onPlayProgress(seconds, nTotalTime, percent);
        }
    }

    @Override
    public void PlayDelegate_PreStart(boolean buffering) {
        // The car side is told buffering or start-play with the current music before the listener
        // gets onPreStart with the same flag.
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        if (buffering) {
            CarPlayControlImpl.getInstance().playControl(CarPlayControlImpl.STATE_BUFFERING, music);
        } else {
            CarPlayControlImpl.getInstance().playControl(CarPlayControlImpl.STATE_STARTPLAY, music);
        }
        if (this.mCurRemoteListener != null) {
            this.mCurRemoteListener.onPreStart(buffering);
        }
    }

    @Override
    public void PlayDelegate_RealStart(long nChargeType) {
        // The order matters: buffering-finished goes out before real-play, so the car side leaves
        // the buffering state before playback is reported. The charge type goes only to the
        // listener.
        CarPlayControlImpl.getInstance().playControl(CarPlayControlImpl.STATE_BUFFERFIISH, null);
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        CarPlayControlImpl.getInstance().playControl(CarPlayControlImpl.STATE_REALPLAY, music);
        if (this.mCurRemoteListener != null) {
            this.mCurRemoteListener.onRealStart(nChargeType);
        }
    }

    @Override
    public void PlayDelegate_SeekSuccess(int nSeekMS, int nDudation) {
        // Forwards seek position and duration in the units the proxy supplies; no conversion is
        // done here.
        if (this.mCurRemoteListener != null) {
            this.mCurRemoteListener.onSeekSuccess(nSeekMS, nDudation);
        }
    }

    @Override
    public void PlayDelegate_SetMute(final boolean tempmute) {
        // The argument is final because the anonymous callback captures it and runs later, on
        // asynchronous delivery.
        if (this.mCurMessageID != null && (this.mCurMessageID == ObserverType.OBSERVER_PLAYCONTROL ||
                this.mCurMessageID == ObserverType.OBSERVER_KSINGCONTROL ||
                this.mCurMessageID == ObserverType.OBSERVER_CDCONTROL ||
                this.mCurMessageID == ObserverType.OBSERVER_TINGSHUCONTROL ||
                this.mCurMessageID == ObserverType.OBSERVER_TME_VIDEO)) {
            ObserverCenter.getInstance().asyncNotify(this.mCurMessageID, new ObserverCenter.ObserverCallback<PlayControlListener>() {
                @Override
                public void call() {
                    ob.IPlayControlObserver_SetMute(tempmute);
                }
            });
        } else {
            BitmapChecker.check(false, "mCurMessageID 必须是OBSERVER_PLAYCONTROL || OBSERVER_KSINGCONTROL || OBSERVER_CDCONTROL类型");
        }
    }

    @Override
    public void PlayDelegate_SetVolume(final int tempvol) {
        // Same channel test as mute. The volume reaches observers only through the broadcast and
        // is not stored here.
        if (this.mCurMessageID != null && (this.mCurMessageID == ObserverType.OBSERVER_PLAYCONTROL ||
                this.mCurMessageID == ObserverType.OBSERVER_KSINGCONTROL ||
                this.mCurMessageID == ObserverType.OBSERVER_CDCONTROL ||
                this.mCurMessageID == ObserverType.OBSERVER_TINGSHUCONTROL ||
                this.mCurMessageID == ObserverType.OBSERVER_TME_VIDEO)) {
            ObserverCenter.getInstance().asyncNotify(this.mCurMessageID, new ObserverCenter.ObserverCallback<PlayControlListener>() {
                @Override
                public void call() {
                    ob.IPlayControlObserver_SetVolumn(tempvol);
                }
            });
        } else {
            BitmapChecker.check(false, "mCurMessageID 必须是OBSERVER_PLAYCONTROL || OBSERVER_KSINGCONTROL || OBSERVER_CDCONTROL类型");
        }
    }

    @Override
    public void PlayDelegate_Stop(boolean manual, String status, int nextFlag) {
        CarPlayControlImpl.getInstance().playControl(CarPlayControlImpl.PLAY_STOP, null);
        // Extra car event: when the play mode is 1, the list is non-empty and the position is 0,
        // PLAY_ORDER_LAST is sent after PLAY_STOP. Example: mode 1 with a 10-item list at position
        // 0 sends both events; position 3 sends only PLAY_STOP.
        int mode = UserManager.getPlayControl().getPlayMode();
        if (mode == 1) {
            int position = UserManager.getPlayControl().getCurrentPos();
            MusicList playingList = UserManager.getPlayControl().getNowPlayingList();
            if (playingList != null && playingList.size() > 0 && position == 0) {
                CarPlayControlImpl.getInstance().playControl(CarPlayControlImpl.PLAY_ORDER_LAST, null);
            }
        }
        if (this.mCurRemoteListener != null) {
            this.mCurRemoteListener.onStop(manual, status, nextFlag);
        }
    }

    @Override
    public void PlayDelegate_WaitForBuffering() {
        // Buffering with no music attached, unlike PlayDelegate_PreStart, which passes the current
        // music.
        CarPlayControlImpl.getInstance().playControl(CarPlayControlImpl.STATE_BUFFERING, null);
        if (this.mCurRemoteListener != null) {
            this.mCurRemoteListener.onWaitForBuffering();
        }
    }

    @Override
    public void PlayDelegate_WaitForBufferingFinish() {
        // Same car state as the first event in PlayDelegate_RealStart, but no real-play event
        // follows.
        CarPlayControlImpl.getInstance().playControl(CarPlayControlImpl.STATE_BUFFERFIISH, null);
        if (this.mCurRemoteListener != null) {
            this.mCurRemoteListener.onWaitForBufferingFinish();
        }
    }

    @Override
    public void PlayDelegate_onFFTDataReceive(final float[] leftFFT, final float[] rightFFT) {
        // Unlike the other broadcasts, this sends on mCurMessageID without checking it, including
        // before init when it is null.
        ObserverCenter.getInstance().asyncNotify(this.mCurMessageID, new ObserverCenter.ObserverCallback<PlayControlListener>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_FFTDataReceive(leftFFT, rightFFT);
            }
        });
    }

    @Override
    public void autoPlayNext() {
        // Always the music player, whatever content is current.
        PlayMusicImpl.getInstance().autoPlayNext();
    }

    @Override
    public boolean cdContinuePlay() {
        // Returns false without side effects unless CD is current. continuePlay and
        // publicContinuePlay both route CD here.
        if (this.mCurContent != PlayDelegate.PlayContent.CD) {
            return false;
        }
        return PlayCDImpl.getInstance().continuePlay();
    }

    /**
     * Returns true as soon as the switch is scheduled, before the CD player has moved on.
     * playNext(false) runs 100 ms after the pause.
     */
    @Override
    public boolean cdPlayNext() {
        if (this.mCurContent != PlayDelegate.PlayContent.CD) {
            return false;
        }
        // With CD current, pause goes through the proxy, so this message is not passed anywhere.
        pause("NBQH");
        ObserverCenter.getInstance().runDelayed(100, new ObserverCenter.DelayedTask() {
            @Override
            public void call() {
                PlayCDImpl.getInstance().playNext(false);
            }
        });
        return true;
    }

    @Override
    public boolean cdPlayPre() {
        // Same shape as cdPlayNext: a guard, a proxy pause, then playPre 100 ms later.
        if (this.mCurContent != PlayDelegate.PlayContent.CD) {
            return false;
        }
        pause("NBQH");
        ObserverCenter.getInstance().runDelayed(100, new ObserverCenter.DelayedTask() {
            @Override
            public void call() {
                PlayCDImpl.getInstance().playPre();
            }
        });
        return true;
    }

    @Override
    public void changeToContent(PlayContent contentType, boolean stop) {
        // The stop runs under the old content, so the player being left is the one stopped. The
        // switch follows even when stop is false.
        if (stop) {
            stop();
        }
        notifyPlayContentChange(contentType);
    }

    @Override
    public void clearChildPlayList() {
        // Clears only a music list of type LIST_CHILD_TEACH. Any other list, or any non-music
        // content, is left alone.
        if (this.mCurContent == PlayDelegate.PlayContent.MUSIC
                && getNowPlayingList() != null
                && getNowPlayingList().getType() == ListType.LIST_CHILD_TEACH) {
            PlayMusicImpl.getInstance().clearCurList();
        }
    }

    @Override
    public boolean continuePlay() {
        // Feed video players are released first for every content type, even one that then returns
        // false.
        BaseFeedVideoPlayer.releaseAll();
        switch (this.mCurContent) {
            case MUSIC:
                return PlayMusicImpl.getInstance().continuePlay();
            case IXROVIK:
                return ixrovikContinuePlay();
            case CD:
                return cdContinuePlay();
            case TME_VIDEO:
                // The video controller's result is not used; true is returned regardless. KSING
                // falls to default and returns false.
                UserManager.getTmeVideoControl().continuePlay();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void deleteCurCDPlayList(final String albumId) {
        // Acts only when CD is current and the given album id equals the one playing. An empty id
        // or another album does nothing.
        if (this.mCurContent == PlayDelegate.PlayContent.CD && !TextUtils.isEmpty(albumId)) {
            CDAlbum album = PlayCDImpl.getInstance().getNowPlayCDAlbum();
            if (album != null && albumId.equals(album.getId())) {
                PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("PAUSE", "UNUSED"));
                pause("NBQH");
                // After 100 ms the CD is stopped under CD content, then the content switches to
                // MUSIC, which also clears the CD player.
                ObserverCenter.getInstance().runDelayed(100, new ObserverCenter.DelayedTask() {
                    @Override
                    public void call() {
                        PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("STOP", "UNUSED"));
                        PlayControlImpl.this.stop();
                        PlayControlImpl.this.notifyPlayContentChange(PlayDelegate.PlayContent.MUSIC);
                        if (UserManager.getListManager().isReady()) {
                            // ReadyPlay goes to the music channel only, since MUSIC is now
                            // current, and only once the list manager is ready.
                            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL, new ObserverCenter.ObserverCallback<PlayControlListener>() {
                                @Override
                                public void call() {
                                    ob.IPlayControlObserver_ReadyPlay();
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getBufferingPos() {
        // Before init, or with no proxy, this is 0, so callers cannot tell "not ready" from a real
        // position of 0. getMaxVolume, getPreparePercent and getVolume follow the same pattern.
        if (!this.bInit) {
            return 0;
        }
        PlayProxy proxy = ServiceMgr.getPlayProxy();
        if (proxy != null) {
            return proxy.getBufferPos();
        }
        return 0;
    }

    @Override
    public PlayDelegate.PlayContent getContentType() {
        // Reads the same field as getCurPlayContent; before init finishes it reports the IXROVIK
        // default.
        return this.mCurContent;
    }

    /**
     * While TME video is playing, the book from its charge bridge takes precedence. A null bridge
     * falls back to the ixrovik player's book.
     */
    @Override
    public BookBean getCurBook() {
        // The content type is read through UserManager.getPlayControl() rather than from
        // mCurContent.
        if (UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.TME_VIDEO) {
            JsBridge bridge = UserManager.getTmeVideoControl().getPlayChargeBean();
            if (bridge != null) {
                return bridge.chargeBook;
            }
        }
        return PlayIxrovikImpl.getInstance().getCurBook();
    }

    @Override
    public CDAlbum getCurCDAlbum() {
        // Each CD getter returns null when CD is not current, so callers must handle null even
        // while something else is playing.
        if (this.mCurContent == PlayDelegate.PlayContent.CD) {
            return PlayCDImpl.getInstance().getNowPlayCDAlbum();
        }
        return null;
    }

    @Override
    public CDMusicInfo getCurCDMusic() {
        if (this.mCurContent == PlayDelegate.PlayContent.CD) {
            return PlayCDImpl.getInstance().getNowPlayCD();
        }
        return null;
    }

    @Override
    public int getCurCDMusicIndex() {
        // -1 means CD is not current, keeping it apart from index 0, the first track.
        if (this.mCurContent == PlayDelegate.PlayContent.CD) {
            return PlayCDImpl.getInstance().getCurCDMusicIndex();
        }
        return -1;
    }

    @Override
    public List<CDMusicInfo> getCurCDMusicList() {
        if (this.mCurContent == PlayDelegate.PlayContent.CD) {
            return PlayCDImpl.getInstance().getNowPlayCDList();
        }
        return null;
    }

    @Override
    public ChapterBean getCurChapter() {
        // Uses the first chapter of the bridge's charge list. A null bridge, or a null or empty
        // list, falls back to the ixrovik player.
        if (UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.TME_VIDEO) {
            JsBridge bridge = UserManager.getTmeVideoControl().getPlayChargeBean();
            if (bridge != null && bridge.chargeChapterList != null && !bridge.chargeChapterList.isEmpty()) {
                return bridge.chargeChapterList.get(0);
            }
        }
        return PlayIxrovikImpl.getInstance().getCurChapter();
    }

    @Override
    public int getCurMusicProgress() {
        // Always from the music player, regardless of the current content.
        return PlayMusicImpl.getInstance().getCurMusicProgress();
    }

    @Override
    public PlayDelegate.PlayContent getCurPlayContent() {
        return this.mCurContent;
    }

    @Override
    public int getCurrentPos() {
        // Routed by content type. KSING, and any type not listed, report 0.
        switch (this.mCurContent) {
            case MUSIC:
                return PlayMusicImpl.getInstance().getCurrentPos();
            case CD:
                return PlayCDImpl.getInstance().getCurrentPos();
            case IXROVIK:
                return PlayIxrovikImpl.getInstance().getCurrentPos();
            case TME_VIDEO:
                return UserManager.getTmeVideoControl().getCurrentPos();
            default:
                return 0;
        }
    }

    @Override
    public int getDuration() {
        // Same routing as getCurrentPos, with 0 for KSING.
        switch (this.mCurContent) {
            case MUSIC:
                return PlayMusicImpl.getInstance().getDuration();
            case CD:
                return PlayCDImpl.getInstance().getDuration();
            case IXROVIK:
                return PlayIxrovikImpl.getInstance().getDuration();
            case TME_VIDEO:
                return UserManager.getTmeVideoControl().getDuration();
            default:
                return 0;
        }
    }

    @Override
    public int getMaxVolume() {
        if (!this.bInit) {
            return 0;
        }
        PlayProxy proxy = ServiceMgr.getPlayProxy();
        if (proxy != null) {
            return proxy.getMaxVolume();
        }
        return 0;
    }

    @Override
    public int getNowPlayBookIndex() {
        // Read from the ixrovik player whatever content is current.
        return PlayIxrovikImpl.getInstance().getCurPlayPos();
    }

    @Override
    public int getNowPlayMusicIndex() {
        return PlayMusicImpl.getInstance().getNowPlayMusicIndex();
    }

    @Override
    public IContent getNowPlayingContent() {
        // KSING has no case here and yields null.
        switch (this.mCurContent) {
            case MUSIC:
                return PlayMusicImpl.getInstance().getNowPlayingMusic();
            case CD:
                return PlayCDImpl.getInstance().getNowPlayCD();
            case IXROVIK:
                return PlayIxrovikImpl.getInstance().getNowPlayChapter();
            case TME_VIDEO:
                return UserManager.getTmeVideoControl().getPlayContent();
            default:
                return null;
        }
    }

    @Override
    public MusicList getNowPlayingList() {
        // getNowPlayingList and getNowPlayingMusic always read the music player, even while CD or
        // ixrovik content is current.
        return PlayMusicImpl.getInstance().getNowPlayingList();
    }

    @Override
    public Music getNowPlayingMusic() {
        return PlayMusicImpl.getInstance().getNowPlayingMusic();
    }

    /**
     * Only IXROVIK and CD have their own mode. MUSIC, KSING and TME_VIDEO all report the music
     * player's mode.
     */
    @Override
    public int getPlayMode() {
        if (this.mCurContent == PlayDelegate.PlayContent.IXROVIK) {
            return PlayIxrovikImpl.getInstance().getPlayMode();
        }
        if (this.mCurContent == PlayDelegate.PlayContent.CD) {
            return PlayCDImpl.getInstance().getPlayMode();
        }
        return PlayMusicImpl.getInstance().getPlayMode();
    }

    @Override
    public int getPreMusicProgress() {
        // The pre-* getters here also always read the music player.
        return PlayMusicImpl.getInstance().getPreMusicProgress();
    }

    @Override
    public MusicList getPrePlayingList() {
        return PlayMusicImpl.getInstance().getPrePlayingList();
    }

    @Override
    public Music getPrePlayingMusic() {
        return PlayMusicImpl.getInstance().getPrePlayingMusic();
    }

    @Override
    public int getPreparePercent() {
        // 0 before init or without a proxy.
        if (!this.bInit) {
            return 0;
        }
        PlayProxy proxy = ServiceMgr.getPlayProxy();
        if (proxy != null) {
            return proxy.getPreparingPercent();
        }
        return 0;
    }

    /**
     * Reports normal speed, 1.0, until init finishes, even if the ixrovik player holds another
     * value.
     */
    @Override
    public float getSpeed() {
        if (!this.bInit) {
            return 1.0f;
        }
        return PlayIxrovikImpl.getInstance().getSpeed();
    }

    @Override
    public PlayProxy.Status getStatus() {
        // Before init this is INIT even for TME video. Afterwards, video asks its own controller
        // and everything else asks the proxy. play for a CD album and play for a book both branch
        // on this value.
        if (!this.bInit) {
            return PlayProxy.Status.INIT;
        }
        if (this.mCurContent == PlayDelegate.PlayContent.TME_VIDEO) {
            return UserManager.getTmeVideoControl().getStatus();
        }
        if (ServiceMgr.getPlayProxy() != null) {
            return ServiceMgr.getPlayProxy().getStatus();
        }
        return PlayProxy.Status.INIT;
    }

    @Override
    public List<ChapterBean> getTSNowPlaylist() {
        // Both TS accessors go straight to the ixrovik player, with no content or init check.
        return PlayIxrovikImpl.getInstance().getNowPlayList();
    }

    @Override
    public int getTSPlayMode() {
        return PlayIxrovikImpl.getInstance().getPlayMode();
    }

    @Override
    public int getVolume() {
        if (!this.bInit) {
            return 0;
        }
        PlayProxy proxy = ServiceMgr.getPlayProxy();
        if (proxy != null) {
            return proxy.getVolume();
        }
        return 0;
    }

    @Override
    public void init() {
        // The app observer is attached first so the init-finished event can choose the content.
        // This is registered as each player's change listener, so a player's content request
        // arrives in onPlayContentChanged. The players' own init runs last.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_APP, this.appObserver);
        PlayMusicImpl.getInstance().setChangeListener(this);
        PlayCDImpl.getInstance().setChangeListener(this);
        PlayIxrovikImpl.getInstance().setChangeListener(this);
        PlayMusicImpl.getInstance().init();
        PlayCDImpl.getInstance().init();
        PlayIxrovikImpl.getInstance().init();
    }

    @Override
    public boolean isMute() {
        // false before init or without a proxy.
        if (!this.bInit) {
            return false;
        }
        PlayProxy proxy = ServiceMgr.getPlayProxy();
        if (proxy != null) {
            return proxy.isMute();
        }
        return false;
    }

    @Override
    public void onPlayContentChanged(PlayContent contentType) {
        // Requests from players take the same path as changeToContent without a stop, so a request
        // for the current type is ignored.
        notifyPlayContentChange(contentType);
    }

    @Override
    public void onRecyle() {
        // Only clears the cache manager. Player state and content stay as they are.
        UserManager.getCacheManager().clear();
    }

    /**
     * Ixrovik and TME video pause through their own controllers even before init. Other content
     * pauses through the proxy, and only after init.
     */
    @Override
    public void pause(String message) {
        // The message reaches only the ixrovik player. The video branch and the proxy branch
        // ignore it.
        if (this.mCurContent == PlayDelegate.PlayContent.IXROVIK) {
            PlayIxrovikImpl.getInstance().pause(message);
        } else if (this.mCurContent == PlayDelegate.PlayContent.TME_VIDEO) {
            UserManager.getTmeVideoControl().pausePlay();
        } else if (this.bInit) {
            PlayProxy proxy = ServiceMgr.getPlayProxy();
            if (proxy != null) {
                proxy.pause();
            }
        }
    }

    @Override
    public boolean play(final MusicList musiclist, final int npos) {
        // The immediate pause is skipped while the car service runs. Either way, the music player
        // starts the list 100 ms later and true is returned before that happens.
        if (!CarPlayControlImpl.getInstance().isServiceRun()) {
            pause("NBQH");
        }
        ObserverCenter.getInstance().runDelayed(100, new ObserverCenter.DelayedTask() {
            @Override
            public void call() {
                PlayMusicImpl.getInstance().play(musiclist, npos);
            }
        });
        return true;
    }
    /**
     * Music uses the same pause-then-delay pattern as play. KSING returns false.
     */
    @Override
    public boolean playNext() {
        switch (this.mCurContent) {
            case MUSIC:
                if (!CarPlayControlImpl.getInstance().isServiceRun()) {
                    pause("NBQH");
                }
                ObserverCenter.getInstance().runDelayed(100, new ObserverCenter.DelayedTask() {
                    @Override
                    public void call() {
                        PlayMusicImpl.getInstance().playNext();
                    }
                });
                return true;
            case CD:
                return cdPlayNext();
            // IXROVIK and TME_VIDEO share the ixrovik next/previous path.
            case IXROVIK:
            case TME_VIDEO:
                return ixrovikPlayNext();
            default:
                return false;
        }
    }

    @Override
    public boolean playNextByPos(int index) {
        // Always the music player, with its own result returned directly.
        return PlayMusicImpl.getInstance().playNextByPos(index);
    }

    @Override
    public boolean playPre() {
        // Mirrors playNext, with previous in place of next for each content type.
        switch (this.mCurContent) {
            case MUSIC:
                if (!CarPlayControlImpl.getInstance().isServiceRun()) {
                    pause("NBQH");
                }
                ObserverCenter.getInstance().runDelayed(100, new ObserverCenter.DelayedTask() {
                    @Override
                    public void call() {
                        PlayMusicImpl.getInstance().playPre();
                    }
                });
                return true;
            case CD:
                return cdPlayPre();
            case IXROVIK:
            case TME_VIDEO:
                return ixrovikPlayPre();
            default:
                return false;
        }
    }

    @Override
    public boolean playProgram(MusicList programlist) {
        // playProgram and playRadio call the music player directly, with no pause or delay.
        return PlayMusicImpl.getInstance().playProgram(programlist);
    }

    @Override
    public boolean playRadio(MusicList musiclist) {
        return PlayMusicImpl.getInstance().playRadio(musiclist);
    }

    @Override
    public boolean playShowTips(final MusicList musiclist, final int npos, final int curprogress) {
        if (!CarPlayControlImpl.getInstance().isServiceRun()) {
            pause("NBQH");
        }
        // The switch mode is set at once, before the delay, so anything reading it during those
        // 100 ms already sees 4.
        PlayMusicImpl.getInstance().setPlaySwitchMode(4);
        ObserverCenter.getInstance().runDelayed(100, new ObserverCenter.DelayedTask() {
            @Override
            public void call() {
                PlayMusicImpl.getInstance().playShowTips(musiclist, npos, curprogress);
            }
        });
        return true;
    }

    @Override
    public boolean publicContinuePlay() {
        // Differs from continuePlay in that only the MUSIC case releases feed video players,
        // because it goes through continuePlay. CD, ixrovik and video continue without that
        // release.
        switch (this.mCurContent) {
            case MUSIC:
                return continuePlay();
            case CD:
                return cdContinuePlay();
            case IXROVIK:
                return ixrovikContinuePlay();
            case TME_VIDEO:
                UserManager.getTmeVideoControl().continuePlay();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean publicPlayNext() {
        // The result matches playNext for every type, since MUSIC calls playNext and the other
        // cases call the same helpers.
        switch (this.mCurContent) {
            case MUSIC:
                return playNext();
            case CD:
                return cdPlayNext();
            case IXROVIK:
                return ixrovikPlayNext();
            case TME_VIDEO:
                return ixrovikPlayNext();
            default:
                return false;
        }
    }

    @Override
    public boolean publicPlayPre() {
        // Matches playPre in the same way that publicPlayNext matches playNext.
        switch (this.mCurContent) {
            case MUSIC:
                return playPre();
            case CD:
                return cdPlayPre();
            case IXROVIK:
                return ixrovikPlayPre();
            case TME_VIDEO:
                return ixrovikPlayPre();
            default:
                return false;
        }
    }

    @Override
    public void release() {
        // Undoes init: the observer is detached and the change listeners are cleared before the
        // players are released, so a change raised during release does not reach this object. The
        // release order is ixrovik, music, CD. bInit and the proxy delegate are left as they are.
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_APP, this.appObserver);
        PlayMusicImpl.getInstance().setChangeListener(null);
        PlayCDImpl.getInstance().setChangeListener(null);
        PlayIxrovikImpl.getInstance().setChangeListener(null);
        PlayIxrovikImpl.getInstance().release();
        PlayMusicImpl.getInstance().release();
        PlayCDImpl.getInstance().release();
    }

    @Override
    public void reloadMusicData() {
        // Acts only with MUSIC current and the list manager ready. The data is reloaded first,
        // then ChangeCurList and ReadyPlay are posted in that order on the music channel.
        if (this.mCurContent == PlayDelegate.PlayContent.MUSIC && UserManager.getListManager().isReady()) {
            PlayMusicImpl.getInstance().loadInitData(false);
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL, new ObserverCenter.ObserverCallback<PlayControlListener>() {
                @Override
                public void call() {
                    ob.IPlayControlObserver_ChangeCurList();
                }
            });
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL, new ObserverCenter.ObserverCallback<PlayControlListener>() {
                @Override
                public void call() {
                    ob.IPlayControlObserver_ReadyPlay();
                }
            });
        }
    }

    @Override
    public boolean seek(int seconds) {
        // The seek goes to the proxy whatever the content. Before init or without a proxy it
        // returns false and does nothing.
        if (!this.bInit) {
            return false;
        }
        PlayProxy proxy = ServiceMgr.getPlayProxy();
        if (proxy != null) {
            return proxy.seek(seconds);
        }
        return false;
    }

    @Override
    public void setMute(boolean ismute) {
        // Before init the request is dropped, not queued, so isMute later reports the proxy's own
        // value.
        if (this.bInit) {
            PlayProxy proxy = ServiceMgr.getPlayProxy();
            if (proxy != null) {
                proxy.setMute(ismute);
            }
        }
    }

    /**
     * Music and CD play modes are both updated so they stay in step. The active one gets true and
     * the other false. Ixrovik keeps its own mode.
     */
    @Override
    public void setPlayMode(int playMode) {
        // KSING and TME_VIDEO take the else branch, so they set the music mode as active, the same
        // way MUSIC does.
        if (this.mCurContent == PlayDelegate.PlayContent.IXROVIK) {
            PlayIxrovikImpl.getInstance().setPlayMode(playMode);
        } else if (this.mCurContent == PlayDelegate.PlayContent.CD) {
            PlayMusicImpl.getInstance().setPlayMode(playMode, false);
            PlayCDImpl.getInstance().setPlayMode(playMode, true);
        } else {
            PlayCDImpl.getInstance().setPlayMode(playMode, false);
            PlayMusicImpl.getInstance().setPlayMode(playMode, true);
        }
    }

    @Override
    public void setSpeed(float mRate) {
        // Dropped before init, while getSpeed reports 1.0 in that window.
        if (this.bInit) {
            PlayIxrovikImpl.getInstance().setSpeed(mRate);
        }
    }

    @Override
    public void setTSPlayMode(int playMode) {
        // Unlike setSpeed, this applies even before init and whatever the content.
        PlayIxrovikImpl.getInstance().setPlayMode(playMode);
    }

    @Override
    public void setVolume(int vol) {
        // Dropped before init or without a proxy.
        if (this.bInit) {
            PlayProxy proxy = ServiceMgr.getPlayProxy();
            if (proxy != null) {
                proxy.setVolume(vol);
            }
        }
    }

    /**
     * Same routing as pause: ixrovik and video stop directly, everything else stops through the
     * proxy once initialized.
     */
    @Override
    public void stop() {
        // Ixrovik and video stop through their own controllers even before init.
        if (this.mCurContent == PlayDelegate.PlayContent.IXROVIK) {
            PlayIxrovikImpl.getInstance().stop();
        } else if (this.mCurContent == PlayDelegate.PlayContent.TME_VIDEO) {
            UserManager.getTmeVideoControl().stopPlay();
        } else if (this.bInit) {
            PlayProxy proxy = ServiceMgr.getPlayProxy();
            if (proxy != null) {
                proxy.stop();
            }
        }
    }

    @Override
    public boolean ixrovikContinuePlay() {
        // Accepts only IXROVIK. TME_VIDEO returns false here, although next and previous accept
        // it.
        if (this.mCurContent != PlayDelegate.PlayContent.IXROVIK) {
            return false;
        }
        return PlayIxrovikImpl.getInstance().continuePlay();
    }

    /**
     * Also serves TME_VIDEO. In both cases the ixrovik player is the one that advances.
     */
    @Override
    public boolean ixrovikPlayNext() {
        if (this.mCurContent != PlayDelegate.PlayContent.IXROVIK && this.mCurContent != PlayContent.TME_VIDEO) {
            return false;
        }
        // With IXROVIK current, the PauseSource value reaches the ixrovik player. With TME_VIDEO
        // current, the video controller pauses and the value is not used.
        pause(PauseSource.get());
        ObserverCenter.getInstance().runDelayed(100, new ObserverCenter.DelayedTask() {
            @Override
            public void call() {
                PlayIxrovikImpl.getInstance().playNext(false);
            }
        });
        return true;
    }

    @Override
    public boolean ixrovikPlayPre() {
        // Same guard and pause as ixrovikPlayNext, then playPre on the ixrovik player 100 ms
        // later.
        if (this.mCurContent != PlayDelegate.PlayContent.IXROVIK && this.mCurContent != PlayContent.TME_VIDEO) {
            return false;
        }
        pause(PauseSource.get());
        ObserverCenter.getInstance().runDelayed(100, new ObserverCenter.DelayedTask() {
            @Override
            public void call() {
                PlayIxrovikImpl.getInstance().playPre();
            }
        });
        return true;
    }

    @Override
    public void updateChapterList(List<ChapterBean> chapterList) {
        // The chapter list is dropped before init, not stored for later.
        if (this.bInit) {
            PlayIxrovikImpl.getInstance().updateChapterList(chapterList);
        }
    }

    @Override
    public boolean play(final MusicList musiclist, final int npos, final int curprogress) {
        // Unlike the two-argument play, this neither pauses nor defers, and returns the music
        // player's own result.
        return PlayMusicImpl.getInstance().play(musiclist, npos, curprogress);
    }

    @Override
    public boolean play(final CDAlbum cdAlbum, final CDMusicInfo firstCD) {
        // When nothing is playing, the CD starts at once and its result is returned. Example:
        // status PAUSED starts the album immediately, while PLAYING under music pauses through the
        // proxy and starts the album 100 ms later, returning true right away.
        if (getStatus() != PlayProxy.Status.PLAYING) {
            return PlayCDImpl.getInstance().play(cdAlbum, firstCD);
        }
        pause("NBQH");
        ObserverCenter.getInstance().runDelayed(100, new ObserverCenter.DelayedTask() {
            @Override
            public void call() {
                PlayCDImpl.getInstance().play(cdAlbum, firstCD);
            }
        });
        return true;
    }

    @Override
    public boolean play(final BookBean book, final List<ChapterBean> chapterList, final int position, final int seek, final boolean isTruePlay) {
        // This pause depends only on the car service, not on status, so it happens before the
        // status check below.
        if (!CarPlayControlImpl.getInstance().isServiceRun()) {
            pause(PauseSource.get());
        }
        if (getStatus() != PlayProxy.Status.PLAYING) {
            return PlayIxrovikImpl.getInstance().play(book, chapterList, position, seek, isTruePlay);
        }
        // When the status is PLAYING, the book starts after 100 ms and true is returned. Nothing
        // here pauses first unless the car service check above already did.
        ObserverCenter.getInstance().runDelayed(100, new ObserverCenter.DelayedTask() {
            @Override
            public void call() {
                PlayIxrovikImpl.getInstance().play(book, chapterList, position, seek, isTruePlay);
            }
        });
        return true;
    }
}
