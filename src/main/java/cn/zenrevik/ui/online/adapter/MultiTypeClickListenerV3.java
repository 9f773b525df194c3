/*
 * Routes a click on an online-library item to the matching screen, player, browser or download
 * action, chosen by the item's type string, and records click statistics along the way.
 * onMultiTypeClick is the entry point. It drops clicks that arrive within one second of the last
 * accepted one. It then walks an if/else chain on getQukuItemType() and casts the item to the bean
 * for that type before passing it to a private jump, play or open helper. Most screen helpers
 * build a fragment and push it through FragmentNavigator; web targets pass through
 * jumpWebViewFragment and openWebFragment, and app, game and recad items pass through
 * onRecadeItemClick. The instance keeps state across calls: the last accepted click time and a
 * flag that lets the Wi-Fi confirmation callback re-enter onRecadeItemClick and skip the
 * business-app dialog.
 */
package cn.zenrevik.ui.online.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.PlaySongPsrc;
import cn.zenrevik.base.bean.quku.AdHsyInfo;
import cn.zenrevik.base.bean.quku.AdInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.AlbumList;
import cn.zenrevik.base.bean.quku.AppInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.AutoTagInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.IntervarRadioList;
import cn.zenrevik.base.bean.quku.KuBillBoardInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.quku.MvPlInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.RecadInfo;
import cn.zenrevik.base.bean.quku.SkinRecommendInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.SongListInfoRcm;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentOptions;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.flow.KwFlowJavaScriptInterface;
import cn.zenrevik.mod.list.temporary.TemporaryPlayListManager;
import cn.zenrevik.mod.mobilead.AccurateGameUtils;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.mod.quku.AppDownLoader;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FlowEntryHelper;
import cn.zenrevik.ui.mine.UserSignManager;
import cn.zenrevik.ui.nowplay.MVController;
import cn.zenrevik.ui.online.OnlineFragment;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.online.library.LibraryAlbumTabFragment;
import cn.zenrevik.ui.online.library.LibraryArtistTabFragment;
import cn.zenrevik.ui.online.library.LibraryAutoTagFragment;
import cn.zenrevik.ui.online.library.LibraryBillboardTabFragment;
import cn.zenrevik.ui.online.library.LibraryCategoryArtistFragment;
import cn.zenrevik.ui.online.library.LibraryCategorySortArtistFragment;
import cn.zenrevik.ui.online.library.LibraryCollectorsFragment;
import cn.zenrevik.ui.online.library.LibraryKuBillboardTabFragment;
import cn.zenrevik.ui.online.library.LibraryListFragment;
import cn.zenrevik.ui.online.library.LibraryMvplFragment;
import cn.zenrevik.ui.online.library.LibraryRadioFragment;
import cn.zenrevik.ui.online.library.LibrarySongListRcmTabFragment;
import cn.zenrevik.ui.online.library.LibraryTemplateAreaFragment;
import cn.zenrevik.ui.online.pancontent.PanListFragment;
import cn.zenrevik.ui.online.pancontent.PanMainFragmentV3;
import cn.zenrevik.ui.online.personalrecommend.PersonalRecForChildActivity;
import cn.zenrevik.ui.online.songlist.view.LibrarySongListTabFragment;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.quku.OnNetWorkAvailableListener;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import app.log.BehaviorLogger;
import app.log.FeeSettings;
import app.log.LogUploader;
import app.core.base.database.event.MusicEventBus;
import app.core.mod.event.TempletEvent;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.vip.charge.MusicChargeManager;
import app.user.social.SocialUtils;

import org.json.JSONObject;

/**
 * 参照此类添加新的各种条目点击处理
 */
public final class MultiTypeClickListenerV3 {
    /**
     * Time in milliseconds of the last accepted click; 0 means no click has been accepted yet on
     * this instance. It is shared by every item handled through the same listener.
     */
    private long mLastClickMillis;
    /**
     * Marker looked for inside the from string; when from contains it, a business-click upload is
     * sent for the item before dispatch.
     */
    private static final String TODAYESSENCE = "乐库->今日精华";
    /**
     * While true, the business-app branch of onRecadeItemClick skips its dialog and downloads
     * directly. It is set only around the re-entrant call in the Wi-Fi dialog callback and
     * is reset right after.
     */
    private boolean downloadBusinessAppWithoutMessage = false;
    /**
     * Throttle that accepts a click only if at least 1000 ms passed since the last accepted one.
     * Example: accepted at t=5000, a click at t=5400 returns false and leaves the stored time
     * unchanged, and a click at t=6100 is accepted and stores 6100. A rejected click does not push
     * the window forward.
     */
    private boolean isResponseClickListener() {
        //防止快速点击陷入跳转问题。直接屏蔽
        if (mLastClickMillis == 0) {
            // The first click ever is always accepted and only records its time.
            mLastClickMillis = System.currentTimeMillis();
        } else {
            long currentTime = System.currentTimeMillis();
            // The difference is measured from the last accepted click, not the last attempted one.
            if (currentTime - mLastClickMillis < 1000) {
                return false;
            }
            mLastClickMillis = currentTime;
        }
        return true;
    }

    /**
     * 按条目类型处理点击跳转或播放
     *
     * @param extra          参数设置
     */
    public void onMultiTypeClick(final Context context, View parent, String from,
                                 final OnlineExtra extra, final String v1, BaseQukuItem item, boolean playAll, boolean needPlaylistTitle) {
        // Throttling runs before everything else, so a rejected click also sends no statistics.
        if (!isResponseClickListener())
            return;

        // This upload runs before the null check below, so it tests item itself. The payload has
        // the form TODAY:<type>-<id>.
        if (from != null && (item != null) && from.contains(TODAYESSENCE)) {
            String digest = item.getQukuItemType();
            long id = item.getId();
            LogUploader.upload(FeeSettings.FeeKind.BUSINESS_CLICK.name(), "TODAY:" + digest + "-" + id, 0);
        }

        // A null item ends the call after throttling, so it still uses up the one-second window.
        if (item == null)
            return;
        // Most type comparisons below ignore case, but albumlist, innerlinklist, innerlink,
        // tvlist, local, pictorial, web_activity, Songlist_rcm, child_info and show2 are matched
        // exactly. Only the first matching branch runs.
        final String qukuType = item.getQukuItemType();
        // The third-party click statistic is sent in addition to the normal dispatch, keyed by the
        // item's local id.
        if ("2".equals(item.getIsThirdParty())) {//来自第三方广告接口
            //点击统计
            UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.CLICK, item.getLocalId());
        }
        //盘广告
        if ("pancontent".equalsIgnoreCase(qukuType)) {
            // A pan-content item opens the pan main fragment, built only from the item's name.
            jumpPanMainFragment(from, item);
        } else if ("ad".equalsIgnoreCase(qukuType)) {
            // Ad items whose URL starts with the shop prefix open in the web activity; all others
            // go through the network-checked web path. getUrl() is dereferenced here, so these
            // items need a non-null URL.
            if (item.getUrl().startsWith("http://shop.musicvendor.example")) {
                JumperUtils.openUrlUseWebActivity(item.getUrl(), item.getName(), from);
            } else {
                jumpWebViewFragment(from, item);
            }
        } else if ("ad_ar".equalsIgnoreCase(qukuType)) {
            // The accurate-ad click log is sent before navigating. The behaviour log with type 15
            // is written only on the web-activity branch, because the other branch logs inside
            // openUrlWithKwBrowser or openUrlWithSysBrowser.
            AccurateGameUtils.getInstance().sendClickLog((AdHsyInfo) item);
            if (item.getUrl().startsWith("http://shop.musicvendor.example")) {
                JumperUtils.openUrlUseWebActivity(item.getUrl(), item.getName(), from);
                BehaviorLogger.logBehavior("CLICK", 15, from + "->" + item.getName(), item.getId(), item.getName(), item.getUrl());
            } else {
                jumpWebViewFragment(from, item);
            }
        } else if ("radio".equalsIgnoreCase(qukuType)) {
            // Radio items play directly instead of opening a screen; playRadio defers playback to
            // network and flow-entry callbacks.
            playRadio(context, parent, from, (RadioInfo) item);
        } else if ("music".equalsIgnoreCase(qukuType)) {
            playMusic(context, from, (MusicInfo) item, extra);
        } else if ("album".equalsIgnoreCase(qukuType)) {
            // The playAll flag is passed through as the last argument of jumpAlbumFragment. The
            // album click log below is skipped when extra.getFrom() is 135 or 140, and extra must
            // be non-null for that check.
            jumpAlbumFragment(from, extra, (AlbumInfo) item, playAll);
            //lib_ablum
            if (135 != extra.getFrom() &&
                    140 != extra.getFrom()) {
                String title = item.getName();
                BehaviorLogger.logBehavior("CLICK", 4, from + "->" + title, item.getId(), title, "");
            }
        } else if ("Songlist".equalsIgnoreCase(qukuType)) {
            // A song list opens its tab fragment, then sends the digest-quality upload, then the
            // type-1 behaviour log unless extra.getFrom() is 135 or 143.
            SongListInfo songList = (SongListInfo) item;
            jumpSongListFragment(from, songList);
            sendDigestQualityLog(from, item);
            //songlistclick
            if (135 != extra.getFrom() &&
                    143 != extra.getFrom()) {
                String title = songList.getName();
                long id = songList.getId();
                BehaviorLogger.logBehavior("CLICK", 1, from + "->" + title, id, title, "");
            }
        } else if ("mv".equalsIgnoreCase(qukuType)) {
            // playMv sets the Music object's psrc to from before the log line below reads
            // music.psrc, so the log path starts with from. The log uses the song's rid and name
            // rather than the item's id and title.
            playMv(context, from, item);
            //mvclick
            if (135 != extra.getFrom()
                    && 138 != extra.getFrom()) {
                Music music = ((MvInfo) item).getMusic();
                BehaviorLogger.logBehavior("CLICK", 5, music.psrc + "->" + music.name, music.rid, music.name, "");
            }
        } else if ("mvpl".equalsIgnoreCase(qukuType)) {
            // The MV playlist helper writes its own type-16 click log.
            jumpMvplFragment(from, (MvPlInfo) item);
        } else if ("Billboard".equalsIgnoreCase(qukuType)) {

            // Billboard and tab items share one fragment, and both overloads write a type-10 log.
            jumpBillboardFragment(from, (BillboardInfo) item);
        } else if ("tab".equalsIgnoreCase(qukuType)) {

            jumpBillboardFragment(from, (TabInfo) item);
        } else if ("kubillboard".equalsIgnoreCase(qukuType)) {
            // The kubillboard helper logs with type 16, unlike the type 10 used for billboards.
            jumpKuBillboardFragment(from, (KuBillBoardInfo) item);

        } else if ("hitbillboard".equalsIgnoreCase(qukuType)) {
            // A hitbillboard opens through the same web path as ads. It is neither ad nor ad_ar,
            // so openWebFragment always picks the in-app browser for it.
            jumpWebViewFragment(from, item);
        } else if ("artist".equalsIgnoreCase(qukuType)) {
            // Artist clicks log type 7 unless extra.getFrom() is 135 or 139.
            jumpLibraryArtistFragment(from, (ArtistInfo) item);
            //artilistclick
            if (135 != extra.getFrom() &&
                    139 != extra.getFrom()) {
                BehaviorLogger.logBehavior("CLICK", 7, from + "->" + item.getName(), item.getId(), item.getName(), "");
            }
        } else if ("list".equalsIgnoreCase(qukuType)) {
            // A generic list is routed by its id, digest and subtitle inside jumpListFragment,
            // which also decides whether to log.
            jumpListFragment(from, extra, (BaseQukuItemList) item);

        } else if ("unicombag".equalsIgnoreCase(qukuType)) {
            // Opens the flow page from MainActivity's instance with the banner-ad source constant.
            jumpFlowFragment();

        } else if ("focusskin".equalsIgnoreCase(qukuType)) {
            dealFocussKin(context, (SkinRecommendInfo) item);
        } else if ("app".equalsIgnoreCase(qukuType)) {
            // App, game and recad items share onRecadeItemClick, which checks the type string
            // again to pick download, system browser or in-app browser.
            onRecadeItemClick(item, from, context);

        } else if ("game".equalsIgnoreCase(qukuType)) {
            onRecadeItemClick(item, from, context);

        } else if ("recad".equalsIgnoreCase(qukuType)) {
            onRecadeItemClick(item, from, context);

        } else if ("qz_list".equalsIgnoreCase(qukuType)) {
            // The template-area log below uses getTemplateId() as the id rather than getId(), and
            // is skipped only when extra.getFrom() is 135.
            TemplateAreaInfo templArea = (TemplateAreaInfo) item;
            jumpTemplateAreaFragment(from, templArea);
            //tempareclick
            if (135 != extra.getFrom()) {
                BehaviorLogger.logBehavior("CLICK", 9, from + "->" + item.getName(), templArea.getTemplateId(), item.getName(), "");
            }
        } else if ("autotag".equalsIgnoreCase(qukuType)) {
            // Auto-tag items open their library fragment without a click log.
            jumpAutoTagFragment(from, (AutoTagInfo) item);
        } else if ("albumlist".equals(qukuType)) {
            // An album-list entry is first converted into an AlbumInfo so the album fragment can
            // open it like a normal album.
            jumpAlbumFragment(from, extra, buildAlbum((AlbumList) item), playAll);
        } else if ("innerlinklist".equals(qukuType) || "innerlink".equals(qukuType) || "tvlist".equals(qukuType)) {
            // All three inner-link types share the web path, and the in-app browser is always
            // chosen for them.
            jumpWebViewFragment(from, item);
        } else if ("local".equals(qukuType)) {
            // Local and pictorial items ignore the item's data and open fixed screens.
            JumperUtils.JumpToLocalMusic();
        } else if ("pictorial".equals(qukuType)) {
            JumperUtils.jumpToPictorialListFragment();
        } else if ("web_activity".equals(qukuType)) {
            // Opens the item URL in the web activity with no network check and no click log.
            JumperUtils.openUrlUseWebActivity(item.getUrl(),
                    item.getName(), from);
        } else if ("Songlist_rcm".equals(qukuType)) {
            // The recommended song-list helper picks its own log type from the item name.
            jumpSongListRcmFragment(from, (SongListInfoRcm) item);
        } else if ("child_info".equals(qukuType)) {
            // child_info does not navigate; it asks for confirmation before turning off the
            // customised recommendation.
            closeItem(context);
        } else if ("show2".equals(qukuType)) {
            // show2 items only display a toast.
            ToastUtils.show("请下载示例音乐观看");
        } else if (" radio_list".equalsIgnoreCase(qukuType)) {
            // A radio-list item is unwrapped to its RadioInfo and played like a single radio.
            IntervarRadioList rdoListInfo = (IntervarRadioList) item;
            playRadio(context, parent, from, rdoListInfo.getRadioInfo());
        } else if ("cd_bag".equalsIgnoreCase(qukuType)) {
            // Runs only when context is an Activity; otherwise the click does nothing. The jump
            // waits for the network check, but the type-14 log is written at once whether or not
            // the jump later runs.
            if (context instanceof Activity) {
                SocialUtils.checkNetworkThenRun((Activity) context,
                        new OnClickConnectListener() {
                            @Override
                            public void onClickConnect() {
                                // Reads the URL and name from the item captured by the callback
                                // when the check passes.
                                JumperUtils.JumpToCDFragment(item.getUrl(), item.getName());
                            }
                        });
                BehaviorLogger.logBehavior("CLICK", 14, from + "->" + item.getName(), item.getId(), item.getName(), "");
            }
        } else if ("bind_new".equalsIgnoreCase(qukuType)) {
            if (context instanceof Activity) {

            }
        } else if ("sign_in".equalsIgnoreCase(qukuType)) {
            // Sign-in uses a fresh manager with the argument 2 and then logs type 14; no screen is
            // opened.
            UserSignManager signInHelper = UserSignManager.newInstance();
            signInHelper.userSign("2");
            // 日志统计
            BehaviorLogger.logBehavior("CLICK", 14, from + "->"
                    + item.getName(), item.getId(), item.getName(), "");
        } else if ("category_songlist".equalsIgnoreCase(qukuType)) {
            // category_songlist uses the same list routing as list. A CategoryListInfo reaching
            // jumpListFragment is shown with the category flag unless an earlier id or digest rule
            // matches.
            jumpListFragment(from, extra, (BaseQukuItemList) item);
        }
    }

    /**
     * Copies the album-list fields onto a new AlbumInfo and sets its type to album, so code that
     * checks the type string treats it as an album. The source item is left unchanged.
     */
    public AlbumInfo buildAlbum(AlbumList item) {
        AlbumInfo album = new AlbumInfo();
        album.setId(item.getId());
        album.setQukuItemType("album");
        album.setArtist(item.getArtist());
        album.setName(item.getName());
        album.setDescription(item.getDescription());
        album.setDigest(item.getDigest());
        album.setImageUrl(item.getImageUrl());
        album.setPublish(item.getPublish());
        album.setRank(item.getRank());
        album.setCreateTime(item.getListenCnt());
        return album;
    }

    /**
     * Short form used by most callers: playAll is false and needPlaylistTitle is true.
     */
    public void onMultiTypeClick(final Context context, View parent, String from,
                                 final OnlineExtra extra, final String v1, BaseQukuItem item) {
        onMultiTypeClick(context, parent, from, extra, v1, item, false, true);
    }

    private void jumpAlbumFragment(String from, OnlineExtra extra,
                                   AlbumInfo albumInfo, boolean needPlaylistTitle) {
        // The album fragment receives from, the album and the boolean; extra is not passed on.
        LibraryAlbumTabFragment fragment = LibraryAlbumTabFragment.newInstance(from, albumInfo, needPlaylistTitle);
        FragmentNavigator.getInstance().showFragment(fragment);
    }

    private void jumpAutoTagFragment(String from, AutoTagInfo autoTag) {
        // The auto-tag fragment opens with the default transition and no click log.
        LibraryAutoTagFragment fragment = LibraryAutoTagFragment.newInstance(from, autoTag);
        FragmentNavigator.getInstance().showFragment(fragment);
    }

    private void jumpSongListFragment(String from, SongListInfo songList) {
        // Only navigation happens here; the caller writes the song-list logs.
        LibrarySongListTabFragment fragment = LibrarySongListTabFragment.newInstance(from, songList);
        FragmentNavigator.getInstance().showFragment(fragment);
    }

    private void jumpSongListRcmFragment(String from, SongListInfoRcm songListRcm) {
        LibrarySongListRcmTabFragment fragment = LibrarySongListRcmTabFragment.newInstance(from, songListRcm);
        FragmentNavigator.getInstance().showFragment(fragment);
        // The log type depends on the exact name: one fixed name gives 11, a second gives 12, and
        // any other name gives 0. Example: a name matching neither logs type 0 with path
        // from->name.
        String title = songListRcm.getName();
        int logType = "私人口味".equals(songListRcm.getName()) ? 11
                : "发现好歌".equals(songListRcm.getName()) ? 12 : 0;
        BehaviorLogger.logBehavior("CLICK", logType, from + "->" + title, songListRcm.getId(), title, "");
    }

    private void jumpTemplateAreaFragment(String from, TemplateAreaInfo templArea) {
        // id为88的专区跳转到儿童网页
        if (templArea.getId() == 88) {
            JumperUtils.jumpChildWebFragment(from);
            return;
        }
        // The false argument is passed to every other template area.
        LibraryTemplateAreaFragment fragment = LibraryTemplateAreaFragment.newInstance(from, templArea, false);
        FragmentNavigator.getInstance().showFragment(fragment);
    }

    /**
     * The cast assumes the item is an MvInfo. The psrc written here is on the Music object the
     * item returns, so later readers of that object see from as its source.
     */
    private void playMv(Context context, String from, BaseQukuItem item) {
        MvInfo mvInfo = (MvInfo) item;
        Music music = mvInfo.getMusic();
        music.psrc = from;
        // Playback is given the unique default list from the list manager; the last argument is
        // false.
        MVController.startPlayMv(context, music, UserManager.getListMgr()
                .getUniqueList(ListType.LIST_DEFAULT), false);
    }

    /**
     * For a BaseQukuItemList with digest "98", a game click statistic is sent before any network
     * check or activity test, so it is sent even when the page never opens.
     */
    private void jumpWebViewFragment(String from, BaseQukuItem item) {
        if (item instanceof BaseQukuItemList) {
            BaseQukuItemList thiz = (BaseQukuItemList) item;
            if ("98".equals(thiz.getDigest())) {
                UserManager.getAdMgr().sendGameClickStaticSquare("text_ad_3303");
            }

        }

        // When isOnlyWifiConnect() is true, the page opens only after the user confirms in the
        // Wi-Fi-only dialog. In both branches a missing or finishing MainActivity drops the click
        // silently.
        if (NetworkStateUtil.isOnlyWifiConnect()) {
            final Activity activity = MainActivity.getInstance();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The callback uses the activity captured before the dialog was shown.
            OnlineUtils.showWifiOnlyDialog(activity, new OnClickConnectListener() {
                @Override
                public void onClickConnect() {
                    openWebFragment(from, item, activity);
                }
            });
        } else {
            final Activity activity = MainActivity.getInstance();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            openWebFragment(from, item, activity);
        }
    }

    /**
     * Chooses the browser. Ads use their own inner-browser flag and ad type. ad_ar items use their
     * flag but keep aType at 0. Every other type always uses the in-app browser.
     */
    private void openWebFragment(String from, BaseQukuItem item, Activity activity) {
        boolean showInternal = true;
        int aType = 0;
        if ("ad".equalsIgnoreCase(item.getQukuItemType())) {
            AdInfo adInfo = (AdInfo) item;
            showInternal = adInfo.isInnerBrowser();
            aType = adInfo.getAdType();
        } else if ("ad_ar".equalsIgnoreCase(item.getQukuItemType())) {
            showInternal = ((AdHsyInfo) item).isInnerBrowser();
        }

        if (showInternal) {
            // aType reaches the in-app browser only from this call; the two-argument overload
            // passes 0.
            openUrlWithKwBrowser(from, item, aType);
        } else {
            // 外置浏览器
            openUrlWithSysBrowser(from, item, activity);
        }
    }

    /**
     * Playback is nested in two callbacks: OnlineUtils.doNetworkPlay calls back when the network
     * is usable, then the flow-entry dialog calls onClickConnnet. Only then are the radio event,
     * playback and log run. The true and false flags are forwarded to doNetworkPlay unchanged.
     */
    private void playRadio(Context context, View parent, final String from, final RadioInfo radio) {
        OnlineUtils.doNetworkPlay(context, new OnNetWorkAvailableListener() {
            @Override
            public void onNetWorkAvailable(boolean disconnect) {
                FlowEntryHelper.showEntryDialog(new FlowEntryHelper.onClickOpenUnicomFlowListener() {
                    @Override
                    public void onClickConnnet() {
                        // 发送电台点击日志
                        MusicEventBus.getInstance().sendRadioClick(radio, from);
                        // The playback source joins from and the radio name. Example: from "Home"
                        // and radio "Jazz" give "Home->Jazz", which is used for both playRadio and
                        // the type-6 log.
                        String psrc = from + "->" + radio.getName();

                        //清空正在播放的临时列表
                        TemporaryPlayListManager.getInstance().clearAll();
                        UserManager.getPlayControl().playRadio(radio.getRadioId(), radio.getName(), psrc);

                        BehaviorLogger.logBehavior("CLICK", 6, psrc, radio.getId(), radio.getName(), "");
                    }
                });
            }
        }, true, false);
    }

    /**
     * Shows a confirmation dialog with no title bar. Only the OK button does work: it runs a
     * network task on the NET thread pool that calls the close URL. The cancel button has no
     * listener and just dismisses.
     */
    private void closeItem(Context context) {
        KwDialog dialog = new KwDialog(context, -1);
        dialog.setTitleBarVisibility(View.GONE);
        dialog.setMessage("关闭后将不再推荐定制内容，确定关闭？");
        dialog.setCancelBtn("取消", null);
        dialog.setOkBtn("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadUtils.runTask(ThreadUtils.TaskType.NET, new Runnable() {
                    @Override
                    public void run() {
                        String url = getCloseItemUrl();
                        HttpRequest httpReq = new HttpRequest();
                        // The request blocks, which is acceptable because this already runs on a
                        // background task thread.
                        httpReq.setSynchronous(true);
                        HttpResult hr = httpReq.get(url);
                        try {
                            // Success needs both an OK HTTP result and a JSON body whose result
                            // field equals "ok"; any other body falls through to the
                            // network-problem toast.
                            if (hr.isOk()) {
                                String content = hr.dataToString("utf-8");
                                JSONObject json = new JSONObject(content);
                                String result = json.optString("result");
                                if ("ok".equals(result)) {
                                    // Toasts are posted to the main thread because this code runs
                                    // on the network thread.
                                    ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task2() {
                                        @Override
                                        public void call() {
                                            ToastUtils.show("已关闭");
                                        }
                                    });
                                    // Template observers are told to refresh so the closed
                                    // recommendation disappears from screens already showing it.
                                    ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_TEMPLET, new ObserverCenter.ObserverCallback<TempletEvent>() {
                                        @Override
                                        public void call() {
                                            ob.dataChangeDoRefresh();
                                        }
                                    });
                                    // Returning here keeps the failure toast below from also
                                    // showing after a success.
                                    return;
                                }
                            }
                            // Shown for a non-OK response or a result other than "ok". An
                            // exception while reading or parsing is caught below and shows no
                            // toast.
                            ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task2() {
                                @Override
                                public void call() {
                                    ToastUtils.show("网络有问题哦");
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Builds the close request from the recommendation host constant with the parameters
     * type=set_bady_rec, uid set to the app uid, and op=1.
     */
    private String getCloseItemUrl() {
        StringBuilder url = new StringBuilder(PersonalRecForChildActivity.TempletRcmHost).append("&type=set_bady_rec");
        url.append("&uid=").append(AppInfo2.getAppUid());
        url.append("&op=1");
        return url.toString();
    }

    /**
     * Same fragment as the TabInfo overload below; both log type 10 with path from->name.
     */
    private void jumpBillboardFragment(String from, BillboardInfo billboard) {
        LibraryBillboardTabFragment fragment = LibraryBillboardTabFragment.newInstance(from, billboard);
        FragmentNavigator.getInstance().showFragment(fragment);
        //billclilk
        String title = billboard.getName();
        BehaviorLogger.logBehavior("CLICK", 10, from + "->" + title, billboard.getId(), title, "");
    }

    private void jumpBillboardFragment(String from, TabInfo billboard) {
        LibraryBillboardTabFragment fragment = LibraryBillboardTabFragment.newInstance(from, billboard);
        FragmentNavigator.getInstance().showFragment(fragment);
        //billclilk
        String title = billboard.getName();
        BehaviorLogger.logBehavior("CLICK", 10, from + "->" + title, billboard.getId(), title, "");
    }

    /**
     * Kubillboard clicks log type 16.
     */
    private void jumpKuBillboardFragment(String from, KuBillBoardInfo kuBillboard) {
        LibraryKuBillboardTabFragment fragment = LibraryKuBillboardTabFragment.newInstance(from, kuBillboard);
        FragmentNavigator.getInstance().showFragment(fragment);
        //billclilk
        String title = kuBillboard.getName();
        BehaviorLogger.logBehavior("CLICK", 16, from + "->" + title, kuBillboard.getId(), title, "");
    }

    private void jumpLibraryArtistFragment(String from, ArtistInfo item) {
        LibraryArtistTabFragment fragment = LibraryArtistTabFragment.newInstance(from, false, item);
        // Unlike most helpers, the artist fragment is shown with transition option 3, and the
        // false argument goes to its factory.
        FragmentNavigator.getInstance().showFragmentWithOptions(fragment, new FragmentOptions.FragmentOptionsBuilder().setTransition(3).build());

    }

    /**
     * Routes a list by ordered rules, so a list matching several rules takes the first. Example:
     * id 4 with digest "5" opens the category-artist fragment with 132. Id 8888 with subtitle
     * "list" opens the radio fragment and logs type 13. Id 8888 with digest "5" opens the radio
     * fragment and logs type 14. Branches that navigate by themselves leave newFragment null.
     */
    private void jumpListFragment(String from, OnlineExtra extra,
                                  BaseQukuItemList listInfo) {
        OnlineFragment newFragment = null;
        long id = listInfo.getId();
        String digest = listInfo.getDigest();
        // The subtitle is read into isNew and compared against marker values such as list and
        // more_songlist.
        String isNew = listInfo.getSubtitle();
        if (id == 4 && "5".equalsIgnoreCase(digest)) {
            newFragment = LibraryCategoryArtistFragment.newInstance(from, 132, listInfo, false);
            BehaviorLogger.logBehavior("CLICK", 14, from + "->" + listInfo.getName(), listInfo.getId(), listInfo.getName(), "");
        } else if (id == 0 && "5".equalsIgnoreCase(digest)) {
            // Id 0 with digest "5" goes to the library page named after the item, with a type-14
            // log.
            JumperUtils.JumpToLibFragment(from, listInfo.getName());
            BehaviorLogger.logBehavior("CLICK", 14, from + "->" + listInfo.getName(), listInfo.getId(), listInfo.getName(), "");
        } else if ((id == 8888 && "5".equalsIgnoreCase(digest)) || (id == 87235 && "32".equalsIgnoreCase(digest)) || (id == 8888 && "list".equalsIgnoreCase(isNew))) {
            jumpLibraryRadioFragment(from, listInfo);
            if ((id == 8888 && "list".equalsIgnoreCase(isNew))) {
                sendOpStLog(from, listInfo);
            } else {
                BehaviorLogger.logBehavior("CLICK", 14, from + "->" + listInfo.getName(), listInfo.getId(), listInfo.getName(), "");
            }
        } else if ((id == 17184 && "list".equalsIgnoreCase(isNew))) {//MV更多
            jumpMvMoreFragment(from, listInfo);
            sendOpStLog(from, listInfo);
        } else if ("3".equalsIgnoreCase(digest)) {
            // Any list with digest "3" not caught above opens the sorted artist category fragment
            // with 133 and no log.
            newFragment = LibraryCategorySortArtistFragment.newInstance(from, 133, listInfo);
        } else if ("41".equalsIgnoreCase(digest)) {// 跳转PanContent的内容
            jumpPanMainFragment(from, listInfo);
        } else if ("97".equalsIgnoreCase(digest)) {// 精彩活动
            // Digest "97" opens a fixed events page in the web fragment, ignoring the item's URL.
            JumperUtils.JumpToWebFragment("http://events.musicvendor.example/huodong/huodong/wap2014/list.jsp", "精彩活动", null);
        } else if ("collector".equalsIgnoreCase(digest)) {// 达人列表
            LibraryCollectorsFragment fragment = LibraryCollectorsFragment.newInstance(from, listInfo, false);
            // The collectors fragment is shown directly with transition 3, so newFragment stays
            // null for this branch.
            FragmentNavigator.getInstance().showFragmentWithOptions(fragment, new FragmentOptions.FragmentOptionsBuilder().setTransition(3).build());
        } else if ("more_songlist".equalsIgnoreCase(isNew)) {// 歌单更多
            newFragment = LibraryListFragment.newInstance(from, false, listInfo);
        } else if (listInfo instanceof CategoryListInfo) {
            newFragment = LibraryListFragment.newInstance(from, false, listInfo, true);
            BehaviorLogger.logBehavior("CLICK", 16, from + "->" + listInfo.getName(), listInfo.getId(), listInfo.getName(), "");
        } else {
            // When extra.getFrom() counts as pan content, the pan list fragment opens with no log;
            // otherwise the library list fragment opens with a type-16 log.
            if (OnlineUrlUtils.isFromPanContent(extra.getFrom())) {
                newFragment = PanListFragment.newInstance(from, false, listInfo);
            } else {
                newFragment = LibraryListFragment.newInstance(from, false, listInfo);
                BehaviorLogger.logBehavior("CLICK", 16, from + "->" + listInfo.getName(), listInfo.getId(), listInfo.getName(), "");
            }
        }

        // Only branches that assigned newFragment reach navigation here; the others have already
        // navigated or opened a page.
        if (newFragment != null) {
            FragmentNavigator.getInstance().showFragment(newFragment);
        }

    }

    /**
     * Rewrites the item in place to isNew "0", digest "6" and id 17184 before building the list
     * fragment. Because the same object is changed, any holder of this item sees the new values
     * afterwards.
     */
    private void jumpMvMoreFragment(String from, BaseQukuItemList listInfo) {

        listInfo.setIsNew("0");
        listInfo.setDigest("6");
        listInfo.setId("17184");
        LibraryListFragment newFragment = LibraryListFragment.newInstance(from, false, listInfo);
        FragmentNavigator.getInstance().showFragment(newFragment);
    }

    /**
     * Logs type 13 with a path that has a fixed suffix after the title. Example: from "A" and
     * title "B" give A->B-> followed by that suffix.
     */
    private void sendOpStLog(String from, BaseQukuItemList listInfo) {
        String title = listInfo.getName();
        BehaviorLogger.logBehavior("CLICK", 13, from + "->" + title + "->" + "更多", listInfo.getId(), title, "");
    }

    /**
     * Rewrites the item to id 87235, digest "32" and isNew "1", so the radio fragment gets the
     * same values from every rule that routes here. The change is made on the caller's object.
     */
    private void jumpLibraryRadioFragment(String from, BaseQukuItemList listInfo) {
        listInfo.setIsNew("1");
        listInfo.setDigest("32");
        listInfo.setId("87235");
        LibraryRadioFragment newFragment = LibraryRadioFragment.newInstance(from, listInfo, false);
        FragmentNavigator.getInstance().showFragment(newFragment);
    }

    private void jumpMvplFragment(String from, MvPlInfo item) {
        // The MV playlist fragment gets false as its second argument, and a type-16 log follows.
        LibraryMvplFragment fragment = LibraryMvplFragment.newInstance(from, false, item);
        FragmentNavigator.getInstance().showFragment(fragment);
        //mvpilistclick
        String title = item.getName();
        BehaviorLogger.logBehavior("CLICK", 16, from + "->" + title, item.getId(), title, "");
    }

    private void jumpPanMainFragment(String from, BaseQukuItem listInfo) {// 跳转PanContent的内容
        // Only the item's name is passed, so different pan items with the same name open the same
        // content.
        PanMainFragmentV3 newFragment = PanMainFragmentV3.newInstance(from, listInfo.getName(), false);
        FragmentNavigator.getInstance().showFragment(newFragment);
    }

    /**
     * Needs an Activity context; any other context makes the click do nothing. Without a network a
     * toast is shown and nothing else happens.
     */
    private void onRecadeItemClick(final BaseQukuItem info, final String from, final Context context) {
        final Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }
        if (activity == null) {
            return;
        }

        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show(activity.getResources().getString(R.string.l_no_network));
            return;
        }

        // After the Wi-Fi-only dialog is confirmed, the method calls itself with the flag set so a
        // business app downloads without its own dialog. The flag is cleared right after the call
        // returns.
        if (NetworkStateUtil.isOnlyWifiConnect()) {// 移动数据网络，提示
            OnlineUtils.showWifiOnlyDialog(activity, new OnClickConnectListener() {
                @Override
                public void onClickConnect() {
                    downloadBusinessAppWithoutMessage = true;
                    onRecadeItemClick(info, from, context);
                    downloadBusinessAppWithoutMessage = false;
                }
            });
        } else {
            // A recad item acts on its button text: the download action downloads, the open action
            // uses the system browser, and any other text opens the in-app browser with ad type 0.
            if (info.getQukuItemType().equals("recad")) {
                AppInfo recad = (RecadInfo) info;
                if (AppInfo.ACTION_DOWNLOAD.equalsIgnoreCase(recad.getBtnText())) {
                    AppDownLoader.create(activity).downApp(recad);
                } else if (AppInfo.ACTION_OPEN.equalsIgnoreCase(recad.getBtnText())) {
                    openUrlWithSysBrowser(from, recad, activity);
                } else {
                    openUrlWithKwBrowser(from, info);
                }
            } else if (info.getQukuItemType().equals("app") || info.getQukuItemType().equals("game")) {// 下载合作应用
                AppInfo app = (AppInfo) info;
                String extendStr = app.getExtend();
                // Business apps are downloaded through the confirmation dialog, or directly when
                // the flag is set.
                if (extendStr != null && extendStr.contains("businessApp")) {
                    // The downloader is created from the caller's activity; the dialog shown next
                    // uses MainActivity's instance instead.
                    AppDownLoader createApp = AppDownLoader.create(activity);
                    if (!downloadBusinessAppWithoutMessage) {
                        showBusinessAppDownloadDialog(createApp, app, info.getName());
                    } else {
                        createApp.downApp(app);
                    }
                } else if (AppInfo.ACTION_OPEN.equals(app.getBtnText())) {// 打开应用
                    openUrlWithSysBrowser(from, app, activity);
                } else {// 下载应用
                    // An ordinary download first uploads a recommended-app record with the item
                    // name.
                    LogUploader.upload(FeeSettings.FeeKind.RECOMM_APP.name(), "download:" + info.getName(), 900);
                    AppDownLoader.create(activity).downApp(app);
                }
            } else if (info.getQukuItemType().equals("ad")) {
                AppInfo ad = (AdInfo) info;
                if (ad.isInnerBrowser()) {
                    openUrlWithKwBrowser(from, info);
                } else {// 系统浏览器
                    openUrlWithSysBrowser(from, ad, activity);
                }
            }
        }
    }

    /**
     * The dialog is attached to MainActivity's instance, and it cannot be dismissed by touching
     * outside it. One statistic is sent when the dialog is shown and a second only when download
     * is pressed; cancel sends nothing.
     */
    private void showBusinessAppDownloadDialog(final AppDownLoader createApp, final AppInfo app, String showText) {
        KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        dialog.setTitleBarIcon(R.drawable.logo);
        dialog.setMessage(showText);
        dialog.setOkBtn(R.string.alert_download, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createApp.downApp(app);
                // 弹框下载
                UserManager.getAdMgr().sendCommClickStatic("text_ad_2076");
            }
        });
        dialog.setCancelBtn(R.string.alert_cancel, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // 弹框
        UserManager.getAdMgr().sendCommClickStatic("text_ad_2075");
    }

    /**
     * Opens the item URL through an ACTION_VIEW intent. An empty or null URL returns before
     * anything starts or is logged.
     */
    private void openUrlWithSysBrowser(String from, BaseQukuItem item, Activity activity) {
        // 外置浏览器
        final Intent intent = new Intent("android.intent.action.VIEW");
        String url = item.getUrl();

        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        String title = item.getName();
        // The intent receives the URL after convertToSecHandUrl, while the type-17 log records the
        // URL as it was before that conversion.
        intent.setData(Uri.parse(AccurateGameUtils.getInstance().convertToSecHandUrl(url)));
        activity.startActivity(intent);
        //WebClick
        BehaviorLogger.logBehavior("CLICK", 17, from + "->" + title, item.getId(), title, url);
    }

    private void openUrlWithKwBrowser(String from, BaseQukuItem item) {
        openUrlWithKwBrowser(from, item, 0);
    }

    /**
     * Fills the app parameters into the URL by inserting values after the first &ver=, &cid=,
     * &src= and &appuid= keys. Example: "...&ver=&cid=" becomes "...&ver=<prefix>&cid=<channel>".
     * Keys that are missing are left as they are. An empty URL skips this and goes through
     * unchanged.
     */
    private void openUrlWithKwBrowser(String from, BaseQukuItem item, int aType) {
        String url = item.getUrl();
        if (!TextUtils.isEmpty(url)) {
            url = url.replaceFirst("&ver=", "&ver=" + AppInfo2.playerApkPrefix)
                    .replaceFirst("&cid=", "&cid=" + DisplayUtils.channelId)
                    .replaceFirst("&src=", "&src=" + AppInfo2.apkName)
                    .replaceFirst("&appuid=", "&appuid=" + AppInfo2.getAppUid());
        }
        String title = item.getName();

        // AdHsyInfo items pass the item itself to the web fragment. Otherwise ad type 1 takes the
        // long overload with that type, and every other type uses the short one.
        if (item instanceof AdHsyInfo) {
            JumperUtils.JumpToWebFragment(url, title, from + "->" + title, item);
        } else {
            if (1 == aType) {
                JumperUtils.JumpToWebFragment(url, title, from + "->" + title, "", false, null, false, aType);
            } else {
                JumperUtils.JumpToWebFragment(url, title, from + "->" + title);
            }
        }
        // The type-15 log records the URL after the parameter filling.
        BehaviorLogger.logBehavior("CLICK", 15, from + "->" + title, item.getId(), title, url);
    }

    private void jumpFlowFragment() {
        // The third argument passed is true.
        JumperUtils.JumpToFlow(MainActivity.getInstance(), KwFlowJavaScriptInterface.FLOW_FROM_BANNER_AD, true);
    }

    private void playMusic(Context context, String from, MusicInfo item, OnlineExtra extra) {
        final Music music = item.getMusic();
        String timeMillis = item.getAlbumSellTime();
        if (music != null && music.noCopyright) {//无版权
            UIUtils.showNoCopyrightDialog();
            return;
        } else if (music != null && !TextUtils.isEmpty(timeMillis)) {//预售
            UIUtils.showPreSellDialog();
            return;
        }

        // The source record takes pid and digest from extra and sets position and section to -1.
        // The Music object from the item is changed in place before it is passed to the charge
        // manager.
        PlaySongPsrc pSrc = new PlaySongPsrc();
        music.sourceListName = "播放队列";
        music.psrc = from;
        pSrc.setPid(extra.getId());
        pSrc.setPos(-1);
        pSrc.setSec(-1);
        pSrc.setDigest(extra.getDigest());
        music.setPlaySongPsrc(pSrc);

        // Playback or download is left to the charge manager, called with the flag true.
        MusicChargeManager.getInstance().downloadMusicWithFlag(music, true);
    }

    private void dealFocussKin(Context context, final SkinRecommendInfo item) {
    }

    /**
     * Only song-list items are logged. An id of zero or below becomes -1 and an empty digest
     * becomes "-1".
     */
    private void sendDigestQualityLog(String source, BaseQukuItem item) {
        if (!"Songlist".equalsIgnoreCase(item.getQukuItemType()))
            return;

        SongListInfo info = (SongListInfo) item;
        // 发送digest日志（musiclist）
        StringBuilder tempContent = new StringBuilder();
        long id = info.getId();
        if (id <= 0)
            id = -1;

        String digest = info.getDigest();
        if (TextUtils.isEmpty(digest))
            digest = "-1";

        // Example: source "S", id 123 and digest "8" give
        // "PSRC:S-<PID_123;SEC_-1;POS_-1;DIGEST_8>".
        tempContent.append("PSRC:").append(source).append("-<PID_").append(id).append(";SEC_-1;POS_-1;DIGEST_").append(digest).append(">");

        LogUploader.upload(FeeSettings.FeeKind.DIGEST_QUALITY.toString(), tempContent.toString(), 900);
    }

}
