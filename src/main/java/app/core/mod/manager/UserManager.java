/*
 * Keeps one lazily created instance per string key in a process-wide map and hands it out through
 * typed static getters. Many getters just forward to another getter and so return the same object.
 * Each primary getter passes a key and an anonymous factory to module(), which creates the
 * instance under the map's lock. For UserInfoSource modules it then runs init() once outside the
 * lock, while other threads asking for that key wait. releaseAll() empties the map and calls
 * release() in reverse creation order, so later getters build fresh instances. Four getters bypass
 * the map: the ring player field and the getInstance()-backed account sync, user data and push
 * managers.
 */
package app.core.mod.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.vip.VipManager;
import app.vip.VipManagerImpl;
import cn.zenrevik.ixrovik.download.DownloadManager2;
import cn.zenrevik.ixrovik.recognize.Book61Manager;
import cn.zenrevik.ixrovik.user.data.UserDataManager;
import cn.zenrevik.mod.audioeffect.AudioEffectMgrImpl;
import cn.zenrevik.mod.audioeffect.IAudioEffectMgr;
import cn.zenrevik.mod.comment.CommentMgrImpl;
import cn.zenrevik.mod.comment.ICommentMgr;
import cn.zenrevik.mod.crowdfunding.CrowdFundingMgrImpl;
import cn.zenrevik.mod.crowdfunding.ICrowdFundingMgr;
import cn.zenrevik.mod.download.CDDownloadMgrImpl;
import cn.zenrevik.mod.download.DownloadMgrImpl;
import cn.zenrevik.mod.download.ICDDownloadMgr;
import cn.zenrevik.mod.download.IDownloadMgr;
import cn.zenrevik.mod.download.IUpgradeMusicDownloadMgr;
import cn.zenrevik.mod.download.UpgradeMusicDownloadMgrImpl;
import cn.zenrevik.mod.list.CloudMgrImpl;
import cn.zenrevik.tingshuweb.control.cloud.CloudSyncController;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.list.ListMgrImpl;
import cn.zenrevik.mod.local.ILocalMgr;
import cn.zenrevik.mod.local.LocalMgrImpl;
import cn.zenrevik.mod.lyrics.ILyricsMgr;
import cn.zenrevik.mod.lyrics.LyricsMgrImpl;
import cn.zenrevik.mod.mobilead.AdMgrImpl;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.mod.mobilead.audioad.AudioAdMgrImpl;
import cn.zenrevik.mod.mobilead.audioad.IAudioAdMgr;
import cn.zenrevik.mod.mobilead.config.AdConfigMgr;
import cn.zenrevik.mod.mobilead.config.IAdConfigMgr;
import cn.zenrevik.mod.mobilead.longaudio.PlayVideoAdImpl;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.ILongAdMgr;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.LongAdMgrImpl;
import cn.zenrevik.mod.mobilead.rewardvideo.TMERewardVideoAdMgr;
import cn.zenrevik.mod.mobilead.rewardvideo.TMERewardVideoPlayMgr;
import cn.zenrevik.mod.mvcache.IMVCacheMgr;
import cn.zenrevik.mod.mvcache.MVCacheMgrImpl;
import cn.zenrevik.mod.mvdown.IMVDownloadMgr;
import cn.zenrevik.mod.mvdown.MVDownloadMgrImpl;
import cn.zenrevik.mod.notification.INotificationMgr;
import cn.zenrevik.mod.notification.NotificationMgrImpl;
import cn.zenrevik.mod.offlinemusic.IOfflineMusicMgr;
import cn.zenrevik.mod.offlinemusic.OfflineMusicMgrImpl;
import cn.zenrevik.mod.nowplay.main.INowPlayContract;
import cn.zenrevik.mod.nowplay.main.NowPlayModel;
import cn.zenrevik.mod.nowplay.similar.INowPlaySimilarSongContract;
import cn.zenrevik.mod.nowplay.similar.NowPlaySimilarSongModel;
import cn.zenrevik.mod.pancontent.IMyProgramMgr;
import cn.zenrevik.mod.pancontent.MyProgramMgrImpl;
import cn.zenrevik.mod.picflow.IPicFlowMgr;
import cn.zenrevik.mod.picflow.PicFlowMgrImpl;
import cn.zenrevik.mod.pictorial.IPictorialMgr;
import cn.zenrevik.mod.pictorial.PictorialMgrImpl;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlayControlImpl;
import cn.zenrevik.mod.poster.IPosterMgr;
import cn.zenrevik.mod.poster.PosterMgrImpl;
import cn.zenrevik.mod.push.PushManager;
import cn.zenrevik.mod.quicklogin.ICmLoginMgr;
import cn.zenrevik.mod.quicklogin.JVerificationLoginMgr;
import cn.zenrevik.mod.recomapp.AppRecomMgrImpl;
import cn.zenrevik.mod.recomapp.IAppRecomMgr;
import cn.zenrevik.mod.search.ISearchMgr;
import cn.zenrevik.mod.search.SearchMgrImpl;
import cn.zenrevik.mod.shield.IShieldMgr;
import cn.zenrevik.mod.shield.ShieldMgrImpl;
import cn.zenrevik.mod.subscribe.ISubscribe;
import cn.zenrevik.mod.subscribe.SubscribeManager;
import cn.zenrevik.mod.ugc.IUGCMgr;
import cn.zenrevik.mod.ugc.UGCMgrImpl;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import cn.zenrevik.mod.userinfo.UserInfoMgrImpl;
import cn.zenrevik.mod.vipconfig.IVipConfigMgr;
import cn.zenrevik.mod.vipconfig.VipConfigMgrImpl;
import cn.zenrevik.ui.ring.IRingPlayControl;
import cn.zenrevik.ui.ring.RingPlayControlImpl;

/**
 * The module manager: every module of the app is reached through one of its getters. A module
 * is created on its first use, initialised once and kept until {@link #releaseAll()}. Several
 * getters name the same module.
 */
public final class UserManager {

    /** Creates a module. */
    private interface Factory<T> {
        /**
         * Called with MODULES locked whenever its key has no cached instance. A factory that calls
         * another getter on the same thread re-enters that lock and works, and the nested module
         * is stored before the outer one.
         */
        T create();
    }

    /**
     * A LinkedHashMap, so iteration follows insertion order. That order is creation order, since a
     * module is put right after its factory returns. Its monitor also guards INITIALISING and is
     * the object waiting getters wait on.
     */
    private static final Map<String, Object> MODULES = new LinkedHashMap<String, Object>();

    /** Keys of modules whose init is running, with the thread running it; guarded by MODULES. */
    private static final Map<String, Thread> INITIALISING = new HashMap<String, Thread>();

    private UserManager() {
    }

    /**
     * Returns the cached instance for key, creating it with factory when absent. A thread other
     * than the one running a key's init blocks until that init ends, so it never gets a module
     * whose init is still running. The initialising thread may call the same getter from inside
     * init() and gets the instance back at once. The cast is unchecked; each key here is used by
     * exactly one getter with one factory type, so it holds while keys are not reused with another
     * type.
     */
    @SuppressWarnings("unchecked")
    private static <T> T module(String key, Factory<T> factory) {
        Object module;
        boolean created = false;
        synchronized (MODULES) {
            boolean interrupted = false;
            Thread owner;
            // A loop rather than a single wait, because notifyAll wakes waiters of every key and
            // each must re-check its own. The owner check lets init() re-enter without waiting on
            // itself.
            while ((owner = INITIALISING.get(key)) != null && owner != Thread.currentThread()) {
                try {
                    MODULES.wait();
                } catch (InterruptedException e) {
                    // An interrupt does not end the wait; the flag is remembered and restored
                    // after the loop so callers can still see it.
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            // Read after any wait: if another thread just finished init, the entry is already
            // present and is returned without creating again.
            module = MODULES.get(key);
            // A null entry, including one left by a factory that returned null, counts as absent,
            // so the factory runs again on the next call.
            if (module == null) {
                // Runs while MODULES is locked, so creation of every key is serialised across
                // threads; a getter called from a constructor on this thread re-enters the lock.
                module = factory.create();
                // Stored before init runs, so getters called from inside init() find it. This also
                // makes releaseAll order follow creation, not the end of init.
                MODULES.put(key, module);
                created = true;
                if (module instanceof UserInfoSource) {
                    // Only modules with an init are marked; any other module is usable as soon as
                    // it is stored, and its getter never waits.
                    INITIALISING.put(key, Thread.currentThread());
                }
            }
        }
        // init runs outside the lock: it takes other locks (databases) whose holders ask for modules
        if (created && module instanceof UserInfoSource) {
            // If init throws, the finally block still clears the mark and wakes waiters. The
            // exception reaches this caller, the instance stays cached, and no later call runs
            // init on it again.
            try {
                ((UserInfoSource) module).init();
            } finally {
                synchronized (MODULES) {
                    INITIALISING.remove(key);
                    // notifyAll rather than notify, because waiters for different keys share this
                    // one monitor.
                    MODULES.notifyAll();
                }
            }
        }
        return (T) module;
    }

    /** Releases every module created so far; a later getter creates it again. */
    public static void releaseAll() {
        List<Object> modules;
        synchronized (MODULES) {
            // The map is copied and cleared under the lock, and release() runs outside it. A
            // release() that calls a getter neither blocks here nor gets the dropped instance; it
            // creates a new one.
            modules = new ArrayList<Object>(MODULES.values());
            MODULES.clear();
        }
        // Walks backwards through creation order. Example: if A's constructor calls B's getter, B
        // is stored first, the list is [B, A], and A.release() runs before B.release().
        for (int i = modules.size() - 1; i >= 0; i--) {
            Object module = modules.get(i);
            // Modules that are not UserInfoSource are only dropped from the map. The ring player
            // field and the getInstance()-backed getters live outside the map and are untouched.
            if (module instanceof UserInfoSource) {
                ((UserInfoSource) module).release();
            }
        }
    }

    /** Forgets every module, as the process ends. */
    public static void clear() {
        // Same effect as releaseAll(); nothing else is cleared.
        releaseAll();
    }

    // ------------------------------------------------------------------ start-up

    public static void initLogin() {
        // Each init method calls getters only to force creation, and init for UserInfoSource
        // modules, ahead of first use. The results are discarded, and a repeat call costs only a
        // map lookup.
        getUserInfoMgr();
    }

    public static void initVip() {
        getVipManager();
    }

    public static void initDownload() {
        // Two separate modules: the "download" one and the audiobook DownloadManager2 under
        // "bookDownload".
        getDownloadMgr();
        getDownloadManager();
    }

    public static void initLocal() {
        getLocalMgr();
    }

    public static void initFavorite() {
        getListMgr();
    }

    public static void initHistory() {
        // Creates the search module, which getHistoryMgr() and getHistoryManager() also return.
        getSearchMgr();
    }

    public static void initSubscribe() {
        getSubscribeMgr();
    }

    public static void initMessage() {
        getNotificationMgr();
    }

    public static void initSync() {
        // getAccountSyncMgr() does not go through the map, so only the cloud sync controller is
        // created and cached here.
        getAccountSyncMgr();
        getCloudSyncMgr();
    }

    // ------------------------------------------------------------------ playing

    public static IPlayControl getPlayControl() {
        // One instance under "playControl"; the ten getters that follow return this same object,
        // so state set through one is seen through all.
        return module("playControl", new Factory<IPlayControl>() {
            @Override
            public IPlayControl create() {
                return new PlayControlImpl();
            }
        });
    }

    public static IPlayControl getPlayer() {
        return getPlayControl();
    }

    public static IPlayControl getPlayManager() {
        return getPlayControl();
    }

    public static IPlayControl getPlayController() {
        return getPlayControl();
    }

    public static IPlayControl getPlayProxy() {
        return getPlayControl();
    }

    /**
     * Returns the play control, not a separate book module.
     */
    public static IPlayControl getBookManager() {
        return getPlayControl();
    }

    /**
     * Returns the play control, while getPlayerManager() returns the local module.
     */
    public static IPlayControl getPlayerMgr() {
        return getPlayControl();
    }

    public static IPlayControl getPlayContentMgr() {
        return getPlayControl();
    }

    public static IPlayControl getCDPlayListMgr() {
        return getPlayControl();
    }

    public static IPlayControl getRadioMgr() {
        return getPlayControl();
    }

    public static IPlayControl getRadioControl() {
        return getPlayControl();
    }

    public static IAudioEffectMgr getAudioEffectMgr() {
        return module("audioEffect", new Factory<IAudioEffectMgr>() {
            @Override
            public IAudioEffectMgr create() {
                return new AudioEffectMgrImpl();
            }
        });
    }

    public static IAudioEffectMgr getAudioEffect() {
        return getAudioEffectMgr();
    }

    public static ILyricsMgr getLyricsMgr() {
        // Ten getters below share this lyrics instance, among them getMusicPlayer(),
        // getIxrovikPlayer() and getTextPaint(); none of them builds a separate object.
        return module("lyrics", new Factory<ILyricsMgr>() {
            @Override
            public ILyricsMgr create() {
                return new LyricsMgrImpl();
            }
        });
    }

    public static ILyricsMgr getLyricsManager() {
        return getLyricsMgr();
    }

    public static ILyricsMgr getLyricManager() {
        return getLyricsMgr();
    }

    public static ILyricsMgr getCoverMgr() {
        return getLyricsMgr();
    }

    public static ILyricsMgr getIxrovikPlayer() {
        return getLyricsMgr();
    }

    public static ILyricsMgr getMusicPlayer() {
        return getLyricsMgr();
    }

    public static ILyricsMgr getPlayMessageMgr() {
        return getLyricsMgr();
    }

    public static ILyricsMgr getBackgroundPicManager() {
        return getLyricsMgr();
    }

    public static ILyricsMgr getHeadPicMgr() {
        return getLyricsMgr();
    }

    public static ILyricsMgr getCDMgr() {
        return getLyricsMgr();
    }

    public static ILyricsMgr getTextPaint() {
        return getLyricsMgr();
    }

    public static IMyProgramMgr getMyProgramMgr() {
        return module("myProgram", new Factory<IMyProgramMgr>() {
            @Override
            public IMyProgramMgr create() {
                return new MyProgramMgrImpl();
            }
        });
    }

    public static IMyProgramMgr getProgramMgr() {
        return getMyProgramMgr();
    }

    /** The ring tone preview player; set to null to drop it, a later getter makes a new one. */
    public static IRingPlayControl ringPlayControl;

    /**
     * Locks UserManager.class, not MODULES, and keeps its instance in the public field rather than
     * the map. releaseAll() neither releases nor drops it; assigning null to the field is the only
     * way to get a new one.
     */
    public static synchronized IRingPlayControl getRingPlayControl() {
        if (ringPlayControl == null) {
            ringPlayControl = new RingPlayControlImpl();
        }
        return ringPlayControl;
    }

    public static IRingPlayControl getRingControl() {
        return getRingPlayControl();
    }

    public static INowPlayContract.INowPlayModel getNowPlayMgr() {
        // A module of its own, separate from the similar-song model under "nowPlaySimilar".
        return module("nowPlay", new Factory<INowPlayContract.INowPlayModel>() {
            @Override
            public INowPlayContract.INowPlayModel create() {
                return new NowPlayModel();
            }
        });
    }

    public static INowPlaySimilarSongContract.INowPlaySimilarSongModel getNowPlaySimilarModel() {
        return module("nowPlaySimilar", new Factory<INowPlaySimilarSongContract.INowPlaySimilarSongModel>() {
            @Override
            public INowPlaySimilarSongContract.INowPlaySimilarSongModel create() {
                return new NowPlaySimilarSongModel();
            }
        });
    }

    // ------------------------------------------------------------------ user

    public static IUserInfoMgr getUserInfoMgr() {
        // Created ahead of use by initLogin(); the seven getters below, getLogMgr() among them,
        // return this same instance.
        return module("userInfo", new Factory<IUserInfoMgr>() {
            @Override
            public IUserInfoMgr create() {
                return new UserInfoMgrImpl();
            }
        });
    }

    public static IUserInfoMgr getUserInfoManager() {
        return getUserInfoMgr();
    }

    public static IUserInfoMgr getUserMgr() {
        return getUserInfoMgr();
    }

    public static IUserInfoMgr getLoginManager() {
        return getUserInfoMgr();
    }

    public static IUserInfoMgr getUserInfoSource() {
        return getUserInfoMgr();
    }

    public static IUserInfoMgr getUserState() {
        return getUserInfoMgr();
    }

    public static IUserInfoMgr getUserInfo() {
        return getUserInfoMgr();
    }

    public static IUserInfoMgr getLogMgr() {
        return getUserInfoMgr();
    }

    public static VipManager getVipManager() {
        // The VipManager under "vip" is a different object from the config module that getVipMgr()
        // and getVipInfoManager() return.
        return module("vip", new Factory<VipManager>() {
            @Override
            public VipManager create() {
                return new VipManagerImpl();
            }
        });
    }

    public static IVipConfigMgr getVipConfig() {
        return module("vipConfig", new Factory<IVipConfigMgr>() {
            @Override
            public IVipConfigMgr create() {
                return new VipConfigMgrImpl();
            }
        });
    }

    public static IVipConfigMgr getVipConfigManager() {
        return getVipConfig();
    }

    public static IVipConfigMgr getVipDialogConfig() {
        return getVipConfig();
    }

    /**
     * Returns the VIP config module, not getVipManager()'s instance.
     */
    public static IVipConfigMgr getVipMgr() {
        return getVipConfig();
    }

    public static IVipConfigMgr getVipInfoManager() {
        return getVipConfig();
    }

    public static ICmLoginMgr getCmLoginManager() {
        // The factory builds JVerificationLoginMgr, and getCmLoginMgr() returns the same object.
        return module("cmLogin", new Factory<ICmLoginMgr>() {
            @Override
            public ICmLoginMgr create() {
                return new JVerificationLoginMgr();
            }
        });
    }

    public static ICmLoginMgr getCmLoginMgr() {
        return getCmLoginManager();
    }

    public static CloudMgrImpl getAccountSyncMgr() {
        // Not cached here; each call returns whatever CloudMgrImpl.getInstance() returns, and
        // releaseAll() does not reach it.
        return CloudMgrImpl.getInstance();
    }

    /** The listening-history cloud sync: it follows the logins from its creation on. */
    public static CloudSyncController getCloudSyncMgr() {
        // Cached under "cloudSync", so after releaseAll() the next call builds a new controller.
        return module("cloudSync", new Factory<CloudSyncController>() {
            @Override
            public CloudSyncController create() {
                return new CloudSyncController();
            }
        });
    }

    public static UserDataManager getUserDataMgr() {
        // Like getAccountSyncMgr(), bypasses the map and is unaffected by releaseAll().
        return UserDataManager.getInstance();
    }

    // ------------------------------------------------------------------ lists and local music

    public static IListMgr getListMgr() {
        return module("list", new Factory<IListMgr>() {
            @Override
            public IListMgr create() {
                // Takes the class's own getInstance() instead of constructing. After releaseAll(),
                // the next call caches whatever getInstance() returns at that time and runs init
                // on it if it is a UserInfoSource.
                return ListMgrImpl.getInstance();
            }
        });
    }

    /**
     * This and the four getters after it return the list module.
     */
    public static IListMgr getListManager() {
        return getListMgr();
    }

    public static IListMgr getMusicListManager() {
        return getListMgr();
    }

    public static IListMgr getMusicListMgr() {
        return getListMgr();
    }

    public static IListMgr getMusicManager() {
        return getListMgr();
    }

    public static IListMgr getMusicStore() {
        return getListMgr();
    }

    public static ILocalMgr getLocalMgr() {
        // Six getters below share this instance, including getPathManager() and
        // getPlayerManager().
        return module("local", new Factory<ILocalMgr>() {
            @Override
            public ILocalMgr create() {
                return new LocalMgrImpl();
            }
        });
    }

    public static ILocalMgr getLocalManager() {
        return getLocalMgr();
    }

    public static ILocalMgr getLocalMusicManager() {
        return getLocalMgr();
    }

    public static ILocalMgr getLocalMusicMgr() {
        return getLocalMgr();
    }

    public static ILocalMgr getLocalScanManager() {
        return getLocalMgr();
    }

    public static ILocalMgr getPathManager() {
        return getLocalMgr();
    }

    /**
     * Returns the local module, unlike getPlayerMgr(), which returns the play control.
     */
    public static ILocalMgr getPlayerManager() {
        return getLocalMgr();
    }

    public static ISearchMgr getSearchMgr() {
        return module("search", new Factory<ISearchMgr>() {
            @Override
            public ISearchMgr create() {
                return new SearchMgrImpl();
            }
        });
    }

    public static ISearchMgr getSearchManager() {
        return getSearchMgr();
    }

    public static ISearchMgr getHistoryMgr() {
        return getSearchMgr();
    }

    public static ISearchMgr getHistoryManager() {
        return getSearchMgr();
    }

    public static ISubscribe getSubscribeMgr() {
        return module("subscribe", new Factory<ISubscribe>() {
            @Override
            public ISubscribe create() {
                // Same pattern as the list module: the cached value is whatever
                // SubscribeManager.getInstance() returns.
                return SubscribeManager.getInstance();
            }
        });
    }

    public static IOfflineMusicMgr getOfflineMusicMgr() {
        return module("offlineMusic", new Factory<IOfflineMusicMgr>() {
            @Override
            public IOfflineMusicMgr create() {
                return new OfflineMusicMgrImpl();
            }
        });
    }

    public static IUGCMgr getUGCMgr() {
        // getUgcMgr() and getUploadManager() return this same instance.
        return module("ugc", new Factory<IUGCMgr>() {
            @Override
            public IUGCMgr create() {
                return new UGCMgrImpl();
            }
        });
    }

    public static IUGCMgr getUgcMgr() {
        return getUGCMgr();
    }

    public static IUGCMgr getUploadManager() {
        return getUGCMgr();
    }

    // ------------------------------------------------------------------ downloads

    public static IDownloadMgr getDownloadMgr() {
        // The "download" module, distinct from getDownloadManager(), which returns the audiobook
        // DownloadManager2.
        return module("download", new Factory<IDownloadMgr>() {
            @Override
            public IDownloadMgr create() {
                return new DownloadMgrImpl();
            }
        });
    }

    /** The HiFi CD album downloads. */
    public static ICDDownloadMgr getDownloadCDMgr() {
        return module("cdDownload", new Factory<ICDDownloadMgr>() {
            @Override
            public ICDDownloadMgr create() {
                // getCDDownloadMgr() and getCdDownloadMgr() return this same instance.
                return new CDDownloadMgrImpl();
            }
        });
    }

    public static ICDDownloadMgr getCDDownloadMgr() {
        return getDownloadCDMgr();
    }

    public static ICDDownloadMgr getCdDownloadMgr() {
        return getDownloadCDMgr();
    }

    /** The audiobook chapter downloads. */
    public static DownloadManager2 getDownloadManager() {
        return module("bookDownload", new Factory<DownloadManager2>() {
            @Override
            public DownloadManager2 create() {
                DownloadManager2 manager = new DownloadManager2();
                // Called inside create, so it runs with MODULES locked and before the instance is
                // cached; every other thread's getter blocks until it returns.
                manager.init();
                return manager;
            }
        });
    }

    public static DownloadManager2 getDownloader() {
        return getDownloadManager();
    }

    public static DownloadManager2 getFinishedTaskMgr() {
        return getDownloadManager();
    }

    public static IUpgradeMusicDownloadMgr getUpgradeMgr() {
        return module("upgradeMusic", new Factory<IUpgradeMusicDownloadMgr>() {
            @Override
            public IUpgradeMusicDownloadMgr create() {
                return new UpgradeMusicDownloadMgrImpl();
            }
        });
    }

    public static IMVDownloadMgr getMVDownloadMgr() {
        // Three getters below share this instance.
        return module("mvDownload", new Factory<IMVDownloadMgr>() {
            @Override
            public IMVDownloadMgr create() {
                return new MVDownloadMgrImpl();
            }
        });
    }

    public static IMVDownloadMgr getMvDownloadMgr() {
        return getMVDownloadMgr();
    }

    /**
     * Returns the MV download module, not the cache module that getMvCacheMgr() returns.
     */
    public static IMVDownloadMgr getMvCacheManager() {
        return getMVDownloadMgr();
    }

    public static IMVDownloadMgr getDownloadedMusicMgr() {
        return getMVDownloadMgr();
    }

    public static IMVCacheMgr getMvCacheMgr() {
        // Four getters below share this cache instance, getCacheManager() and
        // getFileCacheManager() among them.
        return module("mvCache", new Factory<IMVCacheMgr>() {
            @Override
            public IMVCacheMgr create() {
                return new MVCacheMgrImpl();
            }
        });
    }

    public static IMVCacheMgr getMvMgr() {
        return getMvCacheMgr();
    }

    public static IMVCacheMgr getCacheMgr() {
        return getMvCacheMgr();
    }

    public static IMVCacheMgr getFileCacheManager() {
        return getMvCacheMgr();
    }

    public static IMVCacheMgr getCacheManager() {
        return getMvCacheMgr();
    }

    public static INotificationMgr getNotificationMgr() {
        // Created ahead of use by initMessage(); seven getters below, including getPlayStateMgr()
        // and getDownloadNotifier(), return this same instance.
        return module("notification", new Factory<INotificationMgr>() {
            @Override
            public INotificationMgr create() {
                return new NotificationMgrImpl();
            }
        });
    }

    public static INotificationMgr getNotificationManager() {
        return getNotificationMgr();
    }

    public static INotificationMgr getNotifyManager() {
        return getNotificationMgr();
    }

    public static INotificationMgr getNotifyMgr() {
        return getNotificationMgr();
    }

    public static INotificationMgr getPlayNotifier() {
        return getNotificationMgr();
    }

    public static INotificationMgr getPlayNotifyMgr() {
        return getNotificationMgr();
    }

    public static INotificationMgr getPlayStateMgr() {
        return getNotificationMgr();
    }

    public static INotificationMgr getDownloadNotifier() {
        return getNotificationMgr();
    }

    public static PushManager getPushManager() {
        // Not cached here; returns whatever PushManager.getPushManager() returns, outside
        // releaseAll().
        return PushManager.getPushManager();
    }

    // ------------------------------------------------------------------ online content

    public static ICommentMgr getCommentMgr() {
        // getCommentManager(), getLikeService() and getRecommendManager() return this same
        // instance.
        return module("comment", new Factory<ICommentMgr>() {
            @Override
            public ICommentMgr create() {
                return new CommentMgrImpl();
            }
        });
    }

    public static ICommentMgr getCommentManager() {
        return getCommentMgr();
    }

    public static ICommentMgr getLikeService() {
        return getCommentMgr();
    }

    public static ICommentMgr getRecommendManager() {
        return getCommentMgr();
    }

    public static IPicFlowMgr getPicFlowManager() {
        return module("picFlow", new Factory<IPicFlowMgr>() {
            @Override
            public IPicFlowMgr create() {
                return new PicFlowMgrImpl();
            }
        });
    }

    public static IPicFlowMgr getUserMvMgr() {
        return getPicFlowManager();
    }

    /**
     * Returns the pic flow module, while getStatistics() and getStatisticsManager() return the ad
     * module.
     */
    public static IPicFlowMgr getStatisticsMgr() {
        return getPicFlowManager();
    }

    public static IPictorialMgr getPictorialManager() {
        return module("pictorial", new Factory<IPictorialMgr>() {
            @Override
            public IPictorialMgr create() {
                return new PictorialMgrImpl();
            }
        });
    }

    public static IPosterMgr getPosterManager() {
        return module("poster", new Factory<IPosterMgr>() {
            @Override
            public IPosterMgr create() {
                return new PosterMgrImpl();
            }
        });
    }

    public static ICrowdFundingMgr getUserCore() {
        // Returns the "crowdFunding" module as an ICrowdFundingMgr.
        return module("crowdFunding", new Factory<ICrowdFundingMgr>() {
            @Override
            public ICrowdFundingMgr create() {
                return new CrowdFundingMgrImpl();
            }
        });
    }

    public static IShieldMgr getShieldMgr() {
        // getShieldManager() and getShieldModule() return this same instance.
        return module("shield", new Factory<IShieldMgr>() {
            @Override
            public IShieldMgr create() {
                return new ShieldMgrImpl();
            }
        });
    }

    public static IShieldMgr getShieldManager() {
        return getShieldMgr();
    }

    public static IShieldMgr getShieldModule() {
        return getShieldMgr();
    }

    public static Book61Manager getBook61Manager() {
        return module("book61", new Factory<Book61Manager>() {
            @Override
            public Book61Manager create() {
                return new Book61Manager();
            }
        });
    }

    /** The recording of the reading-along book, reset when a chapter starts. */
    public static Book61Manager getPlayRecordMgr() {
        // Same instance as getBook61Manager().
        return getBook61Manager();
    }

    // ------------------------------------------------------------------ business and ads

    public static IAdMgr getAdMgr() {
        // Thirteen getters below return this same instance, and getNetDataModule() returns it cast
        // to AdMgrImpl.
        return module("ad", new Factory<IAdMgr>() {
            @Override
            public IAdMgr create() {
                return new AdMgrImpl();
            }
        });
    }

    public static IAdMgr getStatistics() {
        return getAdMgr();
    }

    public static IAdMgr getStatisticsManager() {
        return getAdMgr();
    }

    public static IAdMgr getStatsManager() {
        return getAdMgr();
    }

    public static IAdMgr getClickStatMgr() {
        return getAdMgr();
    }

    public static IAdMgr getGameMgr() {
        return getAdMgr();
    }

    public static IAdMgr getGameManager() {
        return getAdMgr();
    }

    public static IAdMgr getBusinessMgr() {
        return getAdMgr();
    }

    public static IAdMgr getChildManager() {
        return getAdMgr();
    }

    public static IAdMgr getAccVipMgr() {
        return getAdMgr();
    }

    public static IAdMgr getIndividuationMgr() {
        return getAdMgr();
    }

    public static IAdMgr getPayConfig() {
        return getAdMgr();
    }

    public static IAdMgr getAppConfigManager() {
        return getAdMgr();
    }

    public static IAdMgr getConfigModule() {
        return getAdMgr();
    }

    public static AdMgrImpl getNetDataModule() {
        // The cast holds because the "ad" factory builds AdMgrImpl; if that factory returns
        // another IAdMgr, this throws ClassCastException.
        return (AdMgrImpl) getAdMgr();
    }

    public static IAdConfigMgr getAdConfigMgr() {
        // getVipAdMgr() and getAppConfigModule() return this same instance.
        return module("adConfig", new Factory<IAdConfigMgr>() {
            @Override
            public IAdConfigMgr create() {
                return new AdConfigMgr();
            }
        });
    }

    public static IAdConfigMgr getVipAdMgr() {
        return getAdConfigMgr();
    }

    public static IAdConfigMgr getAppConfigModule() {
        return getAdConfigMgr();
    }

    public static IAppRecomMgr getAppRecomMgr() {
        return module("appRecom", new Factory<IAppRecomMgr>() {
            @Override
            public IAppRecomMgr create() {
                return new AppRecomMgrImpl();
            }
        });
    }

    public static ILongAdMgr getLongAdMgr() {
        // getAdManager(), getAdPostMgr() and getAdVideoMgr() return this same instance.
        return module("longAd", new Factory<ILongAdMgr>() {
            @Override
            public ILongAdMgr create() {
                return new LongAdMgrImpl();
            }
        });
    }

    public static ILongAdMgr getAdManager() {
        return getLongAdMgr();
    }

    public static ILongAdMgr getAdPostMgr() {
        return getLongAdMgr();
    }

    public static ILongAdMgr getAdVideoMgr() {
        return getLongAdMgr();
    }

    /** The audio ads that some songs carry (ad list, ad audio, ad dialogs). */
    public static IAudioAdMgr getAudioAdMgr() {
        // A module of its own under "audioAd", separate from the long ad and video ad modules.
        return module("audioAd", new Factory<IAudioAdMgr>() {
            @Override
            public IAudioAdMgr create() {
                return new AudioAdMgrImpl();
            }
        });
    }

    /** The video ad and unlock player of audiobooks. */
    public static PlayVideoAdImpl getPlayVideoAd() {
        // Seven getters below share this instance.
        return module("playVideoAd", new Factory<PlayVideoAdImpl>() {
            @Override
            public PlayVideoAdImpl create() {
                return new PlayVideoAdImpl();
            }
        });
    }

    public static PlayVideoAdImpl getVideoAdMgr() {
        return getPlayVideoAd();
    }

    public static PlayVideoAdImpl getPlayVideoAdMgr() {
        return getPlayVideoAd();
    }

    public static PlayVideoAdImpl getTmeVideoControl() {
        return getPlayVideoAd();
    }

    public static PlayVideoAdImpl getTmeVideoPlayer() {
        return getPlayVideoAd();
    }

    public static PlayVideoAdImpl getTmeAdMgr() {
        return getPlayVideoAd();
    }

    /**
     * Returns the video ad module, while getAdPostMgr() returns the long ad module.
     */
    public static PlayVideoAdImpl getAdPostManager() {
        return getPlayVideoAd();
    }

    public static PlayVideoAdImpl getPlayChargeMgr() {
        return getPlayVideoAd();
    }

    public static TMERewardVideoAdMgr getRewardVideoMgr() {
        // getRewardVideoAdMgr() and getUnlockAudioMgr() return this same instance.
        return module("rewardVideoAd", new Factory<TMERewardVideoAdMgr>() {
            @Override
            public TMERewardVideoAdMgr create() {
                return new TMERewardVideoAdMgr();
            }
        });
    }

    public static TMERewardVideoAdMgr getRewardVideoAdMgr() {
        return getRewardVideoMgr();
    }

    public static TMERewardVideoAdMgr getUnlockAudioMgr() {
        return getRewardVideoMgr();
    }

    public static TMERewardVideoPlayMgr getRewardVideoManager() {
        // A separate module under "rewardVideoPlay" holding a TMERewardVideoPlayMgr, not another
        // name for getRewardVideoMgr().
        return module("rewardVideoPlay", new Factory<TMERewardVideoPlayMgr>() {
            @Override
            public TMERewardVideoPlayMgr create() {
                return new TMERewardVideoPlayMgr();
            }
        });
    }
}
