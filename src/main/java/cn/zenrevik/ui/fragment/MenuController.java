/*
 * Builds and keeps current the side drawer of the main activity: a three-column grid of feature
 * tiles, a login header that switches between logged-in and logged-out layouts, fixed bottom
 * buttons and an optional crowdfunding entry. init() must run first. It attaches every observer,
 * looks up the drawer views from MainActivity and builds the grid. It then adds the flow and shop
 * tiles through addMenuItem. Later, messages from the observer center (login, logout, sleep timer,
 * config, shield, crowdfunding, content feedback) call addMenuItem, hideMenuItem and the view
 * updaters. All of these keep menuList and the grid layout's children at matching indices, padded
 * to a multiple of three. release() detaches exactly the observers that attachMsg attached.
 */
package cn.zenrevik.ui.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.core.messages.ObserverBase;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.modules.AppServices;
import cn.zenrevik.core.observers.IAutoSleepObserver;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.core.observers.IContentFeedbackObserver;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.core.observers.IUserPicMgrObserver;
import cn.zenrevik.core.observers.IVipMgrObserver;
import cn.zenrevik.core.observers.SkinObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.CrowdFundingObserver;
import cn.zenrevik.core.observers.ext.KSingUserInfoObserver;
import cn.zenrevik.core.observers.ext.MsgCenterObserver;
import cn.zenrevik.core.observers.ext.ShieldObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserverAdapter;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import cn.zenrevik.base.image.config.ImageOptionsFactory;
import cn.zenrevik.base.image.listener.ImageLoadListener;
import cn.zenrevik.base.image.uri.ImageUriUtils;
import cn.zenrevik.base.bean.CrowdFoundingInfo;
import cn.zenrevik.base.bean.KwSideBarShop;
import cn.zenrevik.base.bean.KwSideBarVIPInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.ShieldInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.log.StatLogger;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.ixrovik.db.CacheManager;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.prefs.ConfigHelper;
import cn.zenrevik.base.uilib.BrowserActivity;
import cn.zenrevik.base.uilib.Toaster;
import cn.zenrevik.base.uilib.DimenUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ActionUtils;
import cn.zenrevik.base.utils.Assertions;
import cn.zenrevik.ixrovik.util.Constants;
import cn.zenrevik.base.utils.DeviceUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.GlobalState;
import cn.zenrevik.base.utils.StoragePaths;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.flow.KwFlow;
import cn.zenrevik.mod.flow.KwFlowCTCC;
import cn.zenrevik.mod.flow.KwFlowJavaScriptInterface;
import cn.zenrevik.mod.flow.KwFlowManager;
import cn.zenrevik.mod.flow.KwFlowUtils;
import cn.zenrevik.mod.mobilead.AdDownloadParser;
import cn.zenrevik.mod.mobilead.AdDownloadRunner;
import cn.zenrevik.mod.mobilead.AdParamHandler;
import cn.zenrevik.mod.mobilead.ringad.RingAdHelper;
import cn.zenrevik.mod.nowplay.main.NowPlayFragment;
import cn.zenrevik.mod.push.PushManager;
import cn.zenrevik.mod.push.PushProviderMetaData;
import cn.zenrevik.mod.vipnew.MusicChargeLog;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.mod.vipnew.MusicPayAccessorImpl;
import app.vip.bind.BindKwAccountMgr;
import cn.zenrevik.mod.vipreal.VipInfoUtil;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.msg.KSingMsgError;
import cn.zenrevik.sing.bean.msg.KSingNewMsgNum;
import cn.zenrevik.sing.util.KSingVipHelper;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.config.BuildSwitches;
import cn.zenrevik.ui.burn.bean.BurnStatus;
import cn.zenrevik.ui.burn.utils.BurnConstants;
import cn.zenrevik.ui.burn.utils.BurnTaskManager;
import cn.zenrevik.ui.burn.utils.BurnUtils;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.contentfeedback.ContentFeedbackController;
import cn.zenrevik.ui.contentfeedback.ContentFeedbackItem;
import cn.zenrevik.ui.contentfeedback.ContentFeedbackObserver;
import cn.zenrevik.ui.invitenew.utils.BindNewUtil;
import cn.zenrevik.ui.mine.AccessMusicPayListener;
import cn.zenrevik.ui.nowplay.MVController;
import cn.zenrevik.ui.online.extra.JumpUtilsV3;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.online.library.LibraryTemplateAreaFragment;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.ringedit.RingEditActivity;
import cn.zenrevik.ui.settings.MenuLineLayout;
import cn.zenrevik.ui.nowplay.MenuItem;
import cn.zenrevik.ui.userinfo.LoginEntranceFragment;
import cn.zenrevik.ui.userinfo.LoginKuwoFragment;
import cn.zenrevik.ui.utils.AutoBreakLayout;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;
import cn.zenrevik.ui.utils.KwProgressBar;
import cn.zenrevik.ui.utils.UIUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Handles the header and bottom-button clicks itself and receives sleep-timer, user-picture and
 * config messages directly. Tile clicks and the remaining messages go through the anonymous
 * listener and observer fields declared below.
 */
public class MenuController implements View.OnClickListener, IAutoSleepObserver, IUserPicMgrObserver, IConfigMgrObserver {
    /**
     * Tile ids. createMenuView sets each id as the tile's view id, and the click handler switches
     * on view.getId(). Several places use the raw numbers instead of these names, for example 12
     * for MENU_SHOP, 8 for MENU_NULL and 13 for MENU_PAY_SPACE. A changed value must therefore
     * also be changed at those literals.
     */
    private static final int MENU_CAILING = 14;
    private static final int MENU_CHANGE_SKIN = 3;
    private static final int MENU_CROW = 9;
    private static final int MENU_FORT = 22;
    private static final int MENU_FlOW = 7;
    private static final int MENU_GAME = 11;
    private static final int MENU_GAMEHALL = 20;
    private static final int MENU_INVITE_NEW = 23;
    private static final int MENU_LISTEN_MUSIC = 5;
    private static final int MENU_MUSIC_3D = 6;
    /**
     * Id of the blank filler tiles that pad the last grid row. Fillers get no click listener, and
     * removeNullView strips them from the end of the list before any insertion.
     */
    private static final int MENU_NULL = 8;
    private static final int MENU_ONLY_WIFI = 15;
    private static final int MENU_PAY_SPACE = 13;
    private static final int MENU_PEOPLEDANCING = 19;
    private static final int MENU_RECOD = 10;
    private static final int MENU_RING = 4;
    private static final int MENU_SHOP = 12;
    private static final int MENU_SHOWLIVE = 21;
    private static final int MENU_SLEEP_TIME = 2;
    private static final int MENU_TAOBAO = 16;
    private static final int MENU_TRANS_SONGS = 17;
    private static final String TAG = "MenuController";
    /**
     * hours, minutes and seconds are scratch values that resetTimeStr overwrites on every call;
     * nothing else reads them.
     */
    int hours;
    /**
     * Shop entry parsed lazily from cached ad XML by getSideBarShop. Once it is non-null it is
     * reused, and the shop click reads its URL, title and open type from it.
     */
    private KwSideBarShop SideBarShop;
    private ImageView m3DImg;
    private MainActivity mActivity;
    private ImageView mChangeSkin;
    private View mCrowdfunding;
    private View mFlowView;
    private SimpleDraweeView mHeadPic;
    private ImageView mIs3DNewTagImg;
    private ImageView mIsQMWZNewTagImg;
    /**
     * Pixel height of one grid row (105 dp). The grid's layout height is always set to this value
     * times the number of rows.
     */
    private int mItemHeight;
    private RelativeLayout mLogoutLayout;
    /**
     * Grid of tiles whose child at index i is the view of menuList.get(i). removeViewAt and
     * addView with an index depend on this match.
     */
    private MenuLineLayout mMenuLayout;
    private AutoBreakLayout mOtherMenuLayout;
    private ImageView mSleepImg;
    private TextView mSleepTime;
    private TextView mSleepTimeTv;
    private TextView mUname;
    int minutes;
    int seconds;
    /**
     * Default label of the shop tile. initMenus replaces it with the shop data's menu title when
     * that title is non-empty.
     */
    private String mShopTitle = "示例商城";
    private boolean isVisible = false;
    /**
     * Logged-in header, inflated from a ViewStub by delayLoadView. It stays null until the first
     * successful login or user-status change, so every use checks it or mHeadPic for null first.
     */
    private RelativeLayout mLogonLayout;
    private ImageOptions mConfig;
    private ImageView mVipIcon;
    private ImageView mWiFiOnlyImg;
    private TextView mWiFiOnlyText;
    /**
     * In-memory copy of the "audition_use_only_wifi_enable" config key. init loads it,
     * toggleOnlyWifi flips and stores it, and IConfigMgrObserver_ItemChanged reloads it when the
     * key changes elsewhere.
     */
    private boolean mIsOnlyWifi;
    /**
     * Click handler shared by every non-filler tile. Ids 12, 21 and 22 are handled by the outer
     * if-chain and the rest by the switch. Any branch that does not return falls through to the
     * delayed menu close at the end. The branches that return (the 3D toggle, the Wi-Fi-only
     * toggle, ring edit with no activity, unknown ids) leave the drawer open.
     */
    private View.OnClickListener mMenuItemClickLinstener = new View.OnClickListener() {

        public void onClick(View view) {
            int id = view.getId();
            if (id == 12) {
                // Shop tile: the ad click is reported and the page opens only when the network is
                // available; otherwise a toast is shown. The stat log below runs in both cases.
                if (NetworkStateUtil.isAvailable()) {
                    AppServices.getAdMgr().sendShopClickStatic("text_ad_2551");
                    // Fallback URL, empty title and open type "0", used when no shop data has been
                    // parsed yet.
                    String url = "http://shop.example/shop/index/and?src=sidebar";
                    String isH5 = "0";
                    String title = "";
                    if (MenuController.this.SideBarShop != null) {
                        isH5 = MenuController.this.SideBarShop.getOpenType();
                        url = MenuController.this.SideBarShop.getUrl();
                        title = MenuController.this.SideBarShop.getTitle();
                    }
                    // Open type "1" hands the URL to any app that accepts ACTION_VIEW. If no
                    // activity can be started, the exception is swallowed and the tap only closes
                    // the drawer. Every other open type uses the in-app web page.
                    if ("1".equals(isH5)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        try {
                            MainActivity.getInstance().startActivity(intent);
                        } catch (Exception e) {
                        }
                    } else {
                        JumperUtils.openUrlUseWebActivity(url, title, "侧边栏->" + title);
                    }
                } else {
                    Toaster.show("亲，网络不通，不能进入哟");
                }
                StatLogger.log("CLICK", 23, "侧边栏->" + MenuController.this.getMenuItemName(12), -1L, "", "");
            } else if (id == 21) {
                // Show-live tile: the channel comes from the shield info when it has a non-empty
                // show channel, else from the install channel. The channel and an
                // entered-from-here flag are written to config before the jump.
                String newChannel = null;
                ShieldInfo shieldinfo = AppServices.getShieldMgr().getShieldInfo();
                if (shieldinfo != null) {
                    newChannel = shieldinfo.getShowChannel();
                }
                if (TextUtils.isEmpty(newChannel)) {
                    newChannel = Constants.INSTALL_CHANNEL;
                }
                ConfigStore.setBoolValue("", "show_from_unnormal", true, false);
                ConfigStore.setStringValue("", "show_from_unnormal_channel", newChannel, false);
                AppServices.getAdMgr().sendGameClickStaticSquare("text_ad_3454");
                JumperUtils.jumpToShowFragment();
                StatLogger.log("CLICK", 23, "侧边栏->" + MenuController.this.getMenuItemName(21), -1L, "", "");
            } else if (id != 22) {
                switch (id) {
                    case 2:
                        JumperUtils.JumpToSleepTimerSetting();
                        StatLogger.log("CLICK", 23, "侧边栏->" + MenuController.this.getMenuItemName(2), -1L, "", "");
                        break;
                    case 3:
                        JumperUtils.JumpToChangeSkinSetting();
                        if (!ConfigStore.getBoolValue("", "star_theme_has_new", false)) {
                            if (MenuController.this.mChangeSkin != null) {
                                MenuController.this.mChangeSkin.setVisibility(8);
                            }
                            ConfigStore.setBoolValue("theme", "star_theme_has_new", false, false);
                        }
                        AppServices.getAdMgr().sendCommClickStatic("text_ad_1910");
                        ActionUtils.logChangeSkinClick(MenuController.this.mActivity);
                        StatLogger.log("CLICK", 23, "侧边栏->" + MenuController.this.getMenuItemName(3), -1L, "", "");
                        break;
                    case 4:
                        // Ring edit pauses playback before starting the editor with extra "to" =
                        // 0. goneRingEditNew only sets the "menu_ringedit_new" pref once. A null
                        // activity returns early, so the drawer stays open and nothing is logged.
                        if (MenuController.this.mActivity != null) {
                            AppServices.getPlayControl().pause();
                            MenuController.this.goneRingEditNew();
                            Intent intentLocalEditor = new Intent(MenuController.this.mActivity, RingEditActivity.class);
                            intentLocalEditor.putExtra("to", 0);
                            try {
                                MenuController.this.mActivity.startActivity(intentLocalEditor);
                            } catch (Exception e2) {
                            }
                            MenuController.this.goneRingEditNew();
                            StatLogger.log("CLICK", 23, "侧边栏->" + MenuController.this.getMenuItemName(4), -1L, "", "");
                            break;
                        } else {
                            return;
                        }
                    case 5:
                        ActionUtils.logListenMusicClick(MenuController.this.mActivity);
                        JumperUtils.JumpToListenMusic();
                        StatLogger.log("CLICK", 23, "侧边栏->" + MenuController.this.getMenuItemName(5), -1L, "", "");
                        break;
                    case 6:
                        // Toggling 3D keeps the menu open
                        boolean view_is_open = ConfigStore.getBoolValue("", "3d_play_status", false);
                        // Flips the stored 3D status and clears both 3D new-tag flags before the
                        // icon and badge change. When turning 3D on, the toast text also depends
                        // on DisplayUtils.headsetPlugged. Every path returns, so the drawer is not
                        // closed.
                        ConfigStore.setBoolValue("", "3d_play_status", !view_is_open, false);
                        ConfigStore.setBoolValue("", "bottom_3d_show", false, false);
                        ConfigStore.setBoolValue("", "3d_playmode_new", false, false);
                        MenuController.this.mIs3DNewTagImg.setVisibility(8);
                        if (!view_is_open) {
                            ActionUtils.log3DOpen(App.getInstance().getApplicationContext());
                            ActionUtils.log3DOpenEffect(App.getInstance().getApplicationContext());
                            MenuController.this.m3DImg.setImageResource(R.drawable.menu_item_3d_open);
                            if (cn.zenrevik.base.utils.DisplayUtils.headsetPlugged) {
                                Toaster.show(MenuController.this.mActivity.getResources().getString(R.string.open_3d));
                                return;
                            } else {
                                Toaster.show(MenuController.this.mActivity.getResources().getString(R.string.open_3d_noearphone));
                                return;
                            }
                        } else {
                            ActionUtils.log3DClose(App.getInstance().getApplicationContext());
                            MenuController.this.m3DImg.setImageResource(R.drawable.menu_item_3d);
                            Toaster.show(MenuController.this.mActivity.getResources().getString(R.string.close_3d));
                            return;
                        }
                    case 7:
                        // Opens the flow page with the slider source tag and sends an async flow
                        // log for this entry before the normal click stat.
                        JumperUtils.JumpToFlow(MenuController.this.mActivity, KwFlowJavaScriptInterface.FLOW_FROM_SLIDER, true);
                        KwFlowUtils.asyncLog(MenuController.this.mActivity, 32, 2);
                        StatLogger.log("CLICK", 23, "侧边栏->" + MenuController.this.getMenuItemName(7), -1L, "", "");
                        break;
                    default:
                        switch (id) {
                            case 13:
                                // Pay-space tile: with no sidebar VIP info, or info whose type is
                                // not "H5", it opens a fixed template area (id "5", source type
                                // "43"). Otherwise it opens the info's URL in a web page. When
                                // NetworkStateUtil.isOnlyWifiConnect() is true, that page waits
                                // for the Wi-Fi-only dialog's connect button. The service-level
                                // log is sent on every path.
                                KwSideBarVIPInfo sideBarVIPInfo = AppServices.getAdMgr().getSideBarVIPInfo();
                                if (sideBarVIPInfo == null || !"H5".equals(sideBarVIPInfo.getType())) {
                                    TemplateAreaInfo templateAreaInfo = new TemplateAreaInfo();
                                    templateAreaInfo.setId("5");
                                    templateAreaInfo.setName("数字音乐商城");
                                    templateAreaInfo.setSourceType("43");
                                    FragmentControl.getInstance().showSubFrag(LibraryTemplateAreaFragment.newInstance("侧边栏", templateAreaInfo, false), "FromMenuPaySpace");
                                    StatLogger.log("CLICK", 9, "侧边栏->" + templateAreaInfo.getName(), templateAreaInfo.getLongId(), templateAreaInfo.getName(), "");
                                } else {
                                    final String name = sideBarVIPInfo.getName();
                                    final String finalUrl = sideBarVIPInfo.getUrl();
                                    if (NetworkStateUtil.isOnlyWifiConnect()) {
                                        OnlineUtils.showWifiOnlyDialog(MainActivity.getInstance(), new OnClickConnectListener() {

                                            @Override
                                            public void onClickConnect() {
                                                JumperUtils.JumpToWebFragment(finalUrl, name, "侧边栏->" + name);
                                                StatLogger.log("CLICK", 9, "侧边栏->" + name, -1L, name, "");
                                            }
                                        });
                                    } else {
                                        JumperUtils.JumpToWebFragment(finalUrl, name, "侧边栏->" + name);
                                        StatLogger.log("CLICK", 9, "侧边栏->" + name, -1L, name, "");
                                    }
                                }
                                MusicChargeLog.sendServiceLevelLog("MALL", true, "侧边栏");
                                break;
                            case 14:
                                RingAdHelper.jumpToCailingPage(MenuController.this.mActivity, "侧边栏");
                                StatLogger.log("CLICK", 23, "侧边栏->" + MenuController.this.getMenuItemName(14), -1L, "", "");
                                AppServices.getAdMgr().sendGameClickStaticSquare("text_ad_3301");
                                // Clears the cailing first-visit flag, on the first matching
                                // MenuItem and in prefs, only while the pref is still true. Later
                                // clicks skip the loop.
                                if (ConfigHelper.getBoolean(MenuController.this.mActivity, "menu_cailing_new", true)) {
                                    Iterator<MenuItem> iterator = MenuController.this.menuList.iterator();
                                    while (iterator.hasNext()) {
                                        MenuItem menuItem = iterator.next();
                                        if (14 == menuItem.id) {
                                            menuItem.isNew = false;
                                            ConfigHelper.putBoolean(MenuController.this.mActivity, "menu_cailing_new", false);
                                            break;
                                        }
                                    }
                                }
                                break;
                            case 15:
                                // Toggles Wi-Fi-only mode, resets the return-storm status and
                                // logs, then returns, so the drawer stays open to show the new
                                // icon.
                                MenuController.this.toggleOnlyWifi(view);
                                FragmentControl.getInstance().setReturnStormStatus(0);
                                StatLogger.log("CLICK", 23, "侧边栏->" + MenuController.this.getMenuItemName(15), -1L, "", "");
                                return;
                            case 23:
                                // Invite tile: offline clicks show the no-network toast and still
                                // close the drawer. Online clicks open the invite page built by
                                // UrlManager.getInviteNewUrl(3) and send the bind-new log.
                                if (!NetworkStateUtil.isAvailable()) {
                                    Toaster.show("亲，网络不通，不能进入哟");
                                    break;
                                }
                                JumperUtils.JumpToInviteNewWebFragment(UrlManager.getInviteNewUrl(3), "");
                                BindNewUtil.sendLog(3);
                                break;
                            default:
                                return;
                        }
                }
            } else if (!NetworkStateUtil.isAvailable()) {
                // Reached only for id 22, the fort tile. It needs network and an online login; a
                // logged-out user gets the login dialog instead. With isOnlyWifiConnect() true,
                // the jump waits for the dialog's connect button.
                Toaster.show("亲，网络不通，不能进入哟");
            } else if (AppServices.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_ONLINE) {
                if (NetworkStateUtil.isOnlyWifiConnect()) {
                    OnlineUtils.showWifiOnlyDialog(MainActivity.getInstance(), new OnClickConnectListener() {

                        @Override
                        public void onClickConnect() {
                            JumpUtilsV3.JumpToFortMachineFragment();
                        }
                    });
                } else {
                    JumpUtilsV3.JumpToFortMachineFragment();
                }
            } else {
                UIUtils.showLoginDialog();
            }
            // Common tail for every branch that did not return. It closes the drawer 100 ms later
            // through the observer center and resets the return-storm status first.
            ObserverCenter.getInstance().runDelayed(100, new ObserverCenter.ObserverTask() {

                public void call() {
                    FragmentControl.getInstance().setReturnStormStatus(0);
                    FragmentControl.getInstance().toggleMenu();
                }
            });
        }
    };
    /**
     * Tiles in display order, including id-8 fillers. Its size is kept a multiple of three after
     * each change, and its indices match mMenuLayout's children.
     */
    private List<MenuItem> menuList = new ArrayList();
    /**
     * Fixed display order of tiles. orderMenuList sorts by it and drops any tile whose id is not
     * listed. getMenuItemPos uses it to place tiles added later and asserts when the id is
     * missing.
     */
    private int[] ORDER_MENU_IDS = {MENU_ONLY_WIFI, MENU_SLEEP_TIME, 3, 5, 7, MENU_SHOP, MENU_PAY_SPACE, 4, MENU_CAILING, MENU_FORT, MENU_TRANS_SONGS, MENU_PEOPLEDANCING, 20, MENU_SHOWLIVE, MENU_INVITE_NEW};
    /**
     * When the skin's highlight color changes, the activity reloads its status bar resources.
     */
    private ObserverBase mSkinChangedOb = new SkinObserver() {

        @Override
        public void onSkinHighColorChanged() {
            MainActivity.getInstance().resetStatusBarResurce();
        }
    };
    /**
     * Reacts to login, logout, user-status and VIP-refresh messages by switching the header and
     * resetting per-user stored state.
     */
    private IUserInfoMgrObserver userInfoMgrObserver = new UserInfoMgrObserverAdapter() {

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean isSuccess, String errorCode, int value) {
            if (MenuController.this.mLogonLayout != null) {
                MenuController.this.mLogonLayout.setVisibility(8);
            }
            MenuController.this.mLogoutLayout.setVisibility(0);
            ConfigHelper.putInt(App.getInstance().getApplicationContext(), "HistoryUserId", 0);
            AppServices.getUserInfoMgr().setAllUserPackageInfo(null);
            AppServices.getUserInfoMgr().setAllDownloadUserPackageInfo(null);
            AppServices.getUserInfoMgr().setAllPlayUserPackageInfo(null);
            ConfigStore.setStringValue("", "key_upload_directory_last_date", "0000-00-00", false);
            long oldUserId = ConfigStore.getLongValue("", "key_feeds_save_cur_uid", 0L);
            // Feed keys are reset only when a feed user id was stored (non-zero). The stored id is
            // then set back to 0, so the next login sees a change.
            if (oldUserId != 0) {
                ConfigStore.setStringValue("", "key_feeds_addfriend_show_last_date", "0000-00-00", false);
                ConfigStore.setStringValue("", "key_feeds_addfriend_delete_last_date", "0000-00-00", false);
                ConfigStore.setStringValue("", "key_feeds_last_new_msg_time", "", false);
                ConfigStore.setLongValue("", "key_feeds_save_cur_uid", 0L, false);
            }
            // When a local pay user exists, the VIP message is requested again after logout.
            if (MusicChargeUtils.getLocalPayUserInfo() != null) {
                MusicChargeUtils.getVipMessage(500);
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isSuccess, String errorCode, String strErrorMsg) {
            if (isSuccess) {
                if (MenuController.this.mLogonLayout == null) {
                    MenuController.this.delayLoadView();
                }
                MenuController.this.mLogonLayout.setVisibility(0);
                MenuController.this.mLogoutLayout.setVisibility(8);
                final UserInfo userInfo = AppServices.getUserInfoMgr().getUserInfo();
                String displayName = userInfo.getNickName();
                String headPicUrl = userInfo.getHeadPic();
                if (TextUtils.isEmpty(displayName)) {
                    displayName = "";
                }
                MenuController.this.mUname.setText(displayName);
                // If the head picture fails to load, the user's default head picture is loaded
                // into the same view with the same options.
                ImageLoader.getInstance().loadWithListener(MenuController.this.mHeadPic, headPicUrl, MenuController.this.mConfig, new ImageLoadListener<ImageInfo>() {

                    @Override
                    public void onSuccess(ImageInfo imageInfo, Animatable animatable) {
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        ImageLoader.getInstance().load(MenuController.this.mHeadPic, userInfo.getDefaultHeadPic(), MenuController.this.mConfig);
                    }
                });
                if (userInfo != null) {
                    ConfigHelper.putInt(App.getInstance().getApplicationContext(), "HistoryUserId", userInfo.getUid());
                }
                AppServices.getUserSyncMgr().syncUser(AppServices.getUserInfoMgr().getCurrentUserId());
                // Pay info arrives asynchronously. On success the package list is stored only when
                // non-empty, and VIP observers are then notified, all inside a runSync task. A
                // failure is ignored.
                new MusicPayAccessorImpl(new AccessMusicPayListener() {

                    @Override
                    public void onSuccess(final List<VipUserInfo> mVipUserInfo, List<Music> listMusic, List<AlbumInfo> listDigitAlbum) {
                        ObserverCenter.getInstance().runSync(new ObserverCenter.ObserverTask() {

                            public void call() {
                                if (mVipUserInfo != null && mVipUserInfo.size() > 0) {
                                    AppServices.getUserInfoMgr().setAllUserPackageInfo(mVipUserInfo);
                                }
                                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_VIP, new ObserverCenter.ObserverNotifier<IVipMgrObserver>() {

                                    @Override
                                    public void call() {
                                        ((IVipMgrObserver) this.ob).IVipMgrObserver_OnLoaded();
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                    }
                }).accessPayInfo(null);
                // The login origin is read once, and both origin keys are cleared right away, so a
                // later login without an origin does not reuse a stale value.
                String loginFrom = ConfigStore.getStringValue("", "user_login_from", "");
                ConfigStore.setStringValue("", "user_login_from", "", false);
                ConfigStore.setStringValue("", "user_login_from_entry", "", false);
                JumperUtils.jumpToUserBindPhone(loginFrom);
                UIUtils.setVipIcon(MenuController.this.mVipIcon, KSingVipHelper.getVipType(), VipInfoUtil.getLocalRealVipType(), VipInfoUtil.getLocalLuxuryVipType());
                UserInfo mUserInfo = AppServices.getUserInfoMgr().getUserInfo();
                // Phone logins whose profile still needs editing close both login pages and open
                // profile editing. Phone logins flagged per uid to set a password only close the
                // login pages.
                if (UserInfo.LOGIN_FROM_PHONE.equals(loginFrom)) {
                    if (mUserInfo.needEditInfo()) {
                        FragmentControl.getInstance().closeFragmentUp(LoginKuwoFragment.class.getName());
                        FragmentControl.getInstance().closeFragmentUp(LoginEntranceFragment.class.getName());
                        JumperUtils.jumpToEditUserInfo();
                    } else if (ConfigStore.getBoolValue("", "key_need_request_set_password" + mUserInfo.getUid(), false)) {
                        FragmentControl.getInstance().closeFragmentUp(LoginKuwoFragment.class.getName());
                        FragmentControl.getInstance().closeFragmentUp(LoginEntranceFragment.class.getName());
                    }
                }
                // Feed keys are reset and the new uid stored whenever the stored feed uid differs
                // from the logged-in uid. Example: stored 0 and new uid 123 resets the keys and
                // stores 123; a stored 123 leaves them alone.
                long oldUserId = ConfigStore.getLongValue("", "key_feeds_save_cur_uid", 0L);
                if (!(mUserInfo == null || oldUserId == ((long) mUserInfo.getUid()))) {
                    ConfigStore.setStringValue("", "key_feeds_addfriend_show_last_date", "0000-00-00", false);
                    ConfigStore.setStringValue("", "key_feeds_addfriend_delete_last_date", "0000-00-00", false);
                    ConfigStore.setStringValue("", "key_feeds_last_new_msg_time", "", false);
                    ConfigStore.setLongValue("", "key_feeds_save_cur_uid", (long) mUserInfo.getUid(), false);
                }
                // Unbound login types always get the product bind dialog. Other types get the
                // login bind dialog only when BindKwAccountMgr decides it is needed.
                if (UserInfo.LOGIN_TYPE_UNBOUND.equals(userInfo.getUserLoginType())) {
                    BindKwAccountMgr.getInstance().showProductBindDialog();
                } else {
                    BindKwAccountMgr.getInstance().showBindDialogIfNeeded(BindKwAccountMgr.TYPE_LOGIN);
                }
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnUserStatusChange(boolean isSuccess, String mess) {
            UserInfo userInfo = AppServices.getUserInfoMgr().getUserInfo();
            AppServices.getUserInfoMgr().getUserInfoMusic();
            AppServices.getUserInfoMgr().getUserInfo(String.valueOf(userInfo.getUid()));
            String headUrl = userInfo.getHeadPic();
            if (MenuController.this.mHeadPic == null) {
                MenuController.this.delayLoadView();
            }
            ImageLoader.getInstance().load(MenuController.this.mHeadPic, headUrl, MenuController.this.mConfig);
        }

        @Override
        public void IUserInfoMgrObserver_refreshVip() {
            UIUtils.setVipIcon(MenuController.this.mVipIcon, KSingVipHelper.getVipType(), VipInfoUtil.getLocalRealVipType(), VipInfoUtil.getLocalLuxuryVipType());
        }
    };
    /**
     * Reused buffer for the sleep-timer text. resetTimeStr creates it on first use and clears it
     * on each later call.
     */
    private StringBuilder mShowTimeText = null;
    /**
     * On app exit, all three package-info lists are cleared, as on logout.
     */
    private AppObserver appObserver = new AppObserver() {

        @Override
        public void IAppObserver_PrepareExitApp() {
            AppServices.getUserInfoMgr().setAllUserPackageInfo(null);
            AppServices.getUserInfoMgr().setAllDownloadUserPackageInfo(null);
            AppServices.getUserInfoMgr().setAllPlayUserPackageInfo(null);
        }
    };
    /**
     * Re-reads pushed feedback messages from local storage when content-feedback observers are
     * notified, including by notifyHasnew below.
     */
    private ObserverBase contentObserver = new ContentFeedbackObserver() {

        @Override
        public void IContentFeedbackObserver_weakPushMsgFinish() {
            ContentFeedbackController.getInstance().readPushMsgFromLocal();
        }
    };
    /**
     * A successful shield download is passed to shieldSetting after the base class handling;
     * failures only reach the base class.
     */
    private ShieldObserver shieldObserver = new ShieldObserver() {

        @Override
        public void onShieldDownloadSuccess(ShieldInfo shieldInfo) {
            super.onShieldDownloadSuccess(shieldInfo);
            MenuController.this.shieldSetting(shieldInfo);
        }

        @Override
        public void onShieldDownloadFailed(int flag) {
            super.onShieldDownloadFailed(flag);
        }
    };
    /**
     * Each crowdfunding download result is applied to the crowdfunding entry by
     * setCrowdFundingView.
     */
    private CrowdFundingObserver crowdFoundObserver = new CrowdFundingObserver() {

        @Override
        public void onCrowdFundingDownloadSuccess(CrowdFoundingInfo data) {
            MenuController.this.setCrowdFundingView(data);
        }
    };
    /**
     * Only message-count errors are acted on, by logging them; success and read-count changes are
     * ignored.
     */
    private MsgCenterObserver msgCenterObserver = new MsgCenterObserver() {

        @Override
        public void onNewMsgNumSuccessed(KSingNewMsgNum data) {
        }

        @Override
        public void onNewMsgNumError(KSingMsgError error) {
            Logger.error(MenuController.TAG, error.toString());
        }

        @Override
        public void onReadNewMsgNumChanged(int readMsgNum) {
        }
    };
    /**
     * Reacts only to the "ksing_nickname" key, and only after the header exists. It shows the
     * nickname, or the user name when the nickname is empty.
     */
    private KSingUserInfoObserver mKSingUserInfoMgrObserver = new KSingUserInfoObserver() {

        @Override
        public void onKSingUserInfoChanged(String key) {
            if (MenuController.this.mUname != null && "ksing_nickname".equals(key)) {
                String displayName = AppServices.getUserInfoMgr().getUserInfo().getNickName();
                if (TextUtils.isEmpty(displayName)) {
                    displayName = AppServices.getUserInfoMgr().getUserInfo().getUserName();
                }
                MenuController.this.mUname.setText(displayName);
            }
        }
    };

    private void toggleOnlyWifi(View view) {
        // The tile's ViewHolder tag gives the icon view. The flipped flag is persisted before the
        // toast and icon are updated to the new state.
        MenuController.ViewHolder holder = (MenuController.ViewHolder) view.getTag();
        this.mIsOnlyWifi = !this.mIsOnlyWifi;
        ConfigStore.setBoolValue("", "audition_use_only_wifi_enable", this.mIsOnlyWifi, true);
        if (this.mIsOnlyWifi) {
            Toaster.showRes(R.string.wifi_only_tip_on);
            holder.menuImage.setImageResource(R.drawable.side_wifi_open);
            return;
        }
        Toaster.showRes(R.string.wifi_only_tip_off);
        holder.menuImage.setImageResource(R.drawable.side_wifi_stop);
    }

    /**
     * Per-tile view references, stored as the tile's tag. Filler tiles fill only the four line
     * fields, so every other field is null for id 8.
     */
    private class ViewHolder {
        View burnView;
        ImageView downNumText;
        View lineBottom;
        View lineLeft;
        View lineRight;
        View lineTop;
        SimpleDraweeView menuImage;
        ImageView menuNewImg;
        TextView menuText;
        TextView menuTipText;
    }

    /**
     * Must be called once, before any other public method. Observers are attached first, then the
     * views are looked up on MainActivity, the listeners and network skin set up, the grid and
     * crowdfunding entry built, and the image options assigned last.
     */
    public void init() {
        attachMsg();
        this.mItemHeight = DimenUtils.dip2px(105.0f);
        this.mActivity = MainActivity.getInstance();
        this.mLogoutLayout = (RelativeLayout) this.mActivity.findViewById(R.id.unlogon_layout);
        this.mMenuLayout = (MenuLineLayout) this.mActivity.findViewById(R.id.layout_menus);
        this.mOtherMenuLayout = (AutoBreakLayout) this.mActivity.findViewById(R.id.layout_other_menus);
        // Read before initMenus, which picks the Wi-Fi-only tile's icon from this flag.
        this.mIsOnlyWifi = ConfigStore.getBoolValue("", "audition_use_only_wifi_enable", false);
        this.mLogoutLayout = (RelativeLayout) this.mActivity.findViewById(R.id.unlogon_layout);
        setListener();
        loadNetSkin();
        initMenus();
        initOtherMenus();
        shieldSetting(AppServices.getShieldMgr().getShieldInfo());
        this.mConfig = ImageOptionsFactory.create(2);
    }

    public void hideBindNewMenue() {
        // The invite tile is removed only when the "bind_new_switch" value is exactly 0. A missing
        // value defaults to 1 and keeps the tile.
        if (ConfigStore.getIntValue("", "bind_new_switch", 1) == 0) {
            hideMenuItem(MENU_INVITE_NEW);
        }
    }

    /**
     * Refreshes the fort tile's countdown overlay and hides the overlay on every other tile. The
     * overlay is shown only for a logged-in user whose first pending burn task belongs to them (or
     * is null), who is past the first-burn badge and who has positive remaining time.
     */
    public void updateFortTime() {
        List<BurnStatus.BurnInfo> burninfos = BurnTaskManager.getBurnTasks();
        if (this.mMenuLayout != null && this.mMenuLayout.getChildCount() > 0) {
            int iCount = this.mMenuLayout.getChildCount();
            for (int i = 0; i < iCount; i++) {
                View view = this.mMenuLayout.getChildAt(i);
                int id = view.getId();
                MenuController.ViewHolder holder = (MenuController.ViewHolder) view.getTag();
                if (id == MENU_FORT) {
                    holder.menuImage.setImageResource(R.drawable.burn_sidebar_white);
                    if (AppServices.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_ONLINE) {
                        holder.burnView.setVisibility(8);
                        firstBurn(holder.downNumText);
                    } else if (!(holder == null || holder.burnView == null)) {
                        if (burninfos != null && burninfos.size() > 0) {
                            int curUserId = AppServices.getUserInfoMgr().getCurrentUserId();
                            BurnStatus.BurnInfo info = burninfos.get(0);
                            // A null task counts as the current user's. A task owned by another
                            // uid takes the else branch, which clears the stored random-song burn
                            // file.
                            if (info == null || info.userId == curUserId) {
                                if (firstBurn(holder.downNumText)) {
                                    holder.burnView.setVisibility(8);
                                } else {
                                    // Index 0 of the result is the remaining time, formatted by
                                    // BurnUtils into both text views; index 1 is the progress
                                    // value. Zero or less remaining hides the overlay.
                                    int[] inttime = BurnTaskManager.getBurnRemainTime(burninfos);
                                    if (inttime[0] <= 0) {
                                        holder.burnView.setVisibility(8);
                                    } else {
                                        holder.burnView.setVisibility(0);
                                        holder.menuImage.setImageResource(R.drawable.burn_sidebar_yellow);
                                        TextView time = (TextView) holder.burnView.findViewById(R.id.tv_burntime);
                                        TextView occupyingTime = (TextView) holder.burnView.findViewById(R.id.tv_burntime_placeholder);
                                        KwProgressBar timeProgress = (KwProgressBar) holder.burnView.findViewById(R.id.kpb_video_progress);
                                        String timeText = BurnUtils.formatRemainTime(inttime[0]);
                                        time.setText(timeText);
                                        occupyingTime.setText(timeText);
                                        timeProgress.setProgress(inttime[1]);
                                    }
                                }
                            } else {
                                // The pending burn task belongs to another user: drop it
                                FileUtils.writeObject((Serializable) null, BurnConstants.BURN_FILE_RANDOM_SONG);
                                holder.burnView.setVisibility(8);
                                firstBurn(holder.downNumText);
                            }
                        } else {
                            holder.burnView.setVisibility(8);
                            firstBurn(holder.downNumText);
                        }
                    }
                } else if (holder.burnView != null) {
                    holder.burnView.setVisibility(8);
                }
            }
        }
    }

    private boolean firstBurn(ImageView download) {
        // The badge stays visible while the first-enter flag is true, its default when never
        // stored. The flag is returned so the caller can hide the countdown in that case.
        boolean firstBurn = ConfigStore.getBoolValue("audioeffect", "key_burn_first_enter", true);
        if (firstBurn) {
            download.setVisibility(0);
        } else {
            download.setVisibility(8);
        }
        return firstBurn;
    }

    /**
     * Inflates one tile, tags it with its ViewHolder, sets its view id to item.id and stores it in
     * item.mView. Null only for a null item. Fillers use the blank layout and are not clickable.
     * Other tiles start with every badge and tip hidden, then turn on the new badge for ids 6, 19
     * and 3. The views that later updates need are kept in fields.
     */
    private View createMenuView(MenuItem item, int index) {
        if (item == null) {
            return null;
        }
        View menu = null;
        MenuController.ViewHolder holder = new ViewHolder();
        if (item.id == 8) {
            menu = View.inflate(this.mActivity, R.layout.activity_behind_item_null, null);
            holder.lineBottom = menu.findViewById(R.id.item_line_bottom);
            holder.lineLeft = menu.findViewById(R.id.item_line_left);
            holder.lineTop = menu.findViewById(R.id.item_line_top);
            holder.lineRight = menu.findViewById(R.id.item_line_right);
            menu.setTag(holder);
            menu.setId(item.id);
            menu.setClickable(false);
            item.mView = menu;
            // The line layout is chosen from the list size at the time of the call. When called
            // from addMenuItem or addNullMenu, that size does not yet include the tile being
            // inserted.
            controlLineShow(this.menuList.size(), index, holder);
        } else {
            menu = View.inflate(this.mActivity, R.layout.activity_behind_item, null);
            holder.menuText = (TextView) menu.findViewById(R.id.title_menu_tiem);
            holder.menuImage = (SimpleDraweeView) menu.findViewById(R.id.img_menu_item);
            holder.menuNewImg = (ImageView) menu.findViewById(R.id.menu_img_new);
            holder.menuTipText = (TextView) menu.findViewById(R.id.tv_status_tip);
            holder.downNumText = (ImageView) menu.findViewById(R.id.tv_downloading_num);
            holder.lineBottom = menu.findViewById(R.id.item_line_bottom);
            holder.lineLeft = menu.findViewById(R.id.item_line_left);
            holder.lineTop = menu.findViewById(R.id.item_line_top);
            holder.lineRight = menu.findViewById(R.id.item_line_right);
            holder.burnView = menu.findViewById(R.id.rl_burnroot);
            if (item.id == MENU_FORT) {
                // Only the fort tile's overlay progress bar gets these foreground and background
                // colors.
                KwProgressBar timeProgress = (KwProgressBar) holder.burnView.findViewById(R.id.kpb_video_progress);
                timeProgress.setProgressColor(Color.parseColor("#FFC11A"));
                timeProgress.setBackProgressColor(Color.parseColor("#33ffffff"));
            }
            menu.setTag(holder);
            holder.menuNewImg.setVisibility(8);
            holder.downNumText.setVisibility(8);
            holder.menuTipText.setVisibility(8);
            // The tip text is tagged with the item id, and the badge, download number and tip are
            // hidden until a later update decides otherwise.
            holder.menuTipText.setTag(Integer.valueOf(item.id));
            holder.menuText.setText(item.name);
            // A non-empty image URL is loaded with the resource as placeholder; otherwise the
            // resource icon is shown directly.
            if (!TextUtils.isEmpty(item.imgUrl)) {
                ImageLoader.getInstance().load(holder.menuImage, item.imgUrl, new ImageOptions.Builder().setPlaceholder(item.imgRes).build());
            } else {
                holder.menuImage.setImageURI(ImageUriUtils.fromResource(item.imgRes));
            }
            if (item.isNew) {
                if (item.id == 6) {
                    // The 3D new badge shows only while its flag is true, the stored version name
                    // equals the running one and new tags are enabled. Otherwise the flag is
                    // cleared, so the badge never returns. The badge view is kept whether shown or
                    // not.
                    if (ConfigStore.getBoolValue("", "3d_playmode_new", true)) {
                        String oldVersion = ConfigStore.getStringValue("", "3d_playmode_new_version", "6.6.3.0");
                        if (Constants.VERSION_NAME.equals(oldVersion) && Constants.SHOW_NEW_TAGS) {
                            holder.menuNewImg.setImageResource(R.drawable.menu_has_new);
                            holder.menuNewImg.setVisibility(0);
                        } else {
                            ConfigStore.setBoolValue("", "3d_playmode_new", false, false);
                        }
                    }
                    this.mIs3DNewTagImg = holder.menuNewImg;
                }
                if (item.id == MENU_PEOPLEDANCING) {
                    holder.menuNewImg.setImageResource(R.drawable.menu_has_new);
                    holder.menuNewImg.setVisibility(0);
                    this.mIsQMWZNewTagImg = holder.menuNewImg;
                }
                if (item.id == 3) {
                    holder.menuNewImg.setImageResource(R.drawable.menu_has_new);
                    holder.menuNewImg.setVisibility(0);
                    this.mChangeSkin = holder.menuNewImg;
                }
            }
            menu.setId(item.id);
            controlLineShow(this.menuList.size(), index, holder);
            // Keeps references that later updates need: the flow tile for its state icon, the
            // sleep tile's icon, tip and title for the timer, the 3D icon and the Wi-Fi-only icon
            // and title. All other tiles get an empty, hidden tip.
            if (item.id == 7) {
                this.mFlowView = menu;
            } else if (item.id == 2) {
                this.mSleepImg = holder.menuImage;
                this.mSleepTimeTv = holder.menuTipText;
                this.mSleepTime = holder.menuText;
            } else if (item.id == 6) {
                this.m3DImg = holder.menuImage;
            } else if (item.id == MENU_ONLY_WIFI) {
                this.mWiFiOnlyImg = holder.menuImage;
                this.mWiFiOnlyText = holder.menuText;
            } else {
                holder.menuTipText.setText("");
                holder.menuTipText.setVisibility(8);
            }
            item.mView = menu;
        }
        return menu;
    }

    /**
     * Rebuilds menuList in ORDER_MENU_IDS order. For each listed id only the first matching item
     * is kept, and items whose id is not listed are dropped. Example: [4, 15, 2] becomes [15, 2,
     * 4].
     */
    private void orderMenuList() {
        List<MenuItem> newList = new ArrayList<>();
        int orderLength = this.ORDER_MENU_IDS.length;
        int menuLength = this.menuList.size();
        for (int j = 0; j < orderLength; j++) {
            int itemId = this.ORDER_MENU_IDS[j];
            int k = 0;
            while (true) {
                if (k >= menuLength) {
                    break;
                } else if (this.menuList.get(k).id == itemId) {
                    newList.add(this.menuList.get(k));
                    break;
                } else {
                    k++;
                }
            }
        }
        this.menuList.clear();
        this.menuList.addAll(newList);
    }

    /**
     * Rebuilds the grid from scratch. It adds the fixed tiles, plus the pay space when the VIP
     * switch is on, the cailing tile unless shielded or missing a title or icon, and show-live
     * when the shield enables it. It then orders, pads and sizes the grid and creates the views.
     * The flow and shop tiles are added afterwards through addMenuItem.
     */
    private void initMenus() {
        boolean showLive;
        if (this.menuList == null) {
            this.menuList = new ArrayList();
        } else {
            this.menuList.clear();
        }
        MenuItem item = null;
        if (this.mIsOnlyWifi) {
            item = new MenuItem(MENU_ONLY_WIFI, "仅WiFi联网", R.drawable.side_wifi_open);
        } else {
            item = new MenuItem(MENU_ONLY_WIFI, "仅WiFi联网", R.drawable.side_wifi_stop);
        }
        this.menuList.add(item);
        MenuItem item2 = new MenuItem(2, "睡眠定时", R.drawable.side_timing);
        this.menuList.add(item2);
        MenuItem item1 = new MenuItem(3, "换肤", R.drawable.side_skin);
        boolean isNewThemeStar = ConfigStore.getBoolValue("theme", "star_theme_has_new", false);
        item1.isNew = isNewThemeStar;
        this.menuList.add(item1);
        MenuItem item3 = new MenuItem(5, "听歌识曲", R.drawable.side_song);
        this.menuList.add(item3);
        MenuItem item4 = new MenuItem(4, "铃声剪辑", R.drawable.side_ring_clip);
        item4.isNew = true;
        this.menuList.add(item4);
        if (MusicChargeUtils.isVipSwitch()) {
            KwSideBarVIPInfo sideBarVIPInfo = AppServices.getAdMgr().getSideBarVIPInfo();
            MenuItem item5 = null;
            if (sideBarVIPInfo == null) {
                item5 = new MenuItem(13, "数字音乐商城", R.drawable.side_digital_music);
            } else {
                item5 = new MenuItem(13, sideBarVIPInfo.getName(), R.drawable.side_digital_music, sideBarVIPInfo.getIconUrl());
            }
            this.menuList.add(item5);
        }
        // Downloaded shield info overrides the stored cailing shield flag, title and icon. The
        // resulting flag is written back, so a later start without shield info reuses it.
        boolean isCailingShield = ConfigStore.getBoolValue("", "shield.cebianlan.cailing", false);
        String cailingTitle = "彩铃专区";
        String cailingIdcon = "http://img.example/star/upload/14/14/1483428528350_.png";
        ShieldInfo shieldInfo = AppServices.getShieldMgr().getShieldInfo();
        if (shieldInfo != null) {
            isCailingShield = shieldInfo.isCailingShielded();
            cailingTitle = shieldInfo.getCailingTitle();
            cailingIdcon = shieldInfo.getCailingIcon();
        }
        ConfigStore.setBoolValue("", "shield.cebianlan.cailing", isCailingShield, false);
        if (!isCailingShield && !TextUtils.isEmpty(cailingTitle) && !TextUtils.isEmpty(cailingIdcon)) {
            MenuItem item5 = new MenuItem(MENU_CAILING, cailingTitle, R.drawable.side_cailing, cailingIdcon);
            // The cailing new badge is considered only when there is no shield info or the shield
            // enables it. Its value comes from the first-visit pref, which defaults to true.
            if (shieldInfo == null || shieldInfo.isCailingNewTagEnabled()) {
                item5.isNew = ConfigHelper.getBoolean(this.mActivity, "menu_cailing_new", true);
            }
            this.menuList.add(item5);
        }
        if (shieldInfo == null || !shieldInfo.isShowLiveEnabled()) {
            showLive = false;
        } else {
            showLive = true;
        }
        if (showLive) {
            String showliveText = TextUtils.isEmpty(shieldInfo.getShowLiveTitle()) ? "示例直播" : shieldInfo.getShowLiveTitle();
            MenuItem item5 = new MenuItem(MENU_SHOWLIVE, showliveText, R.drawable.side_showlive);
            this.menuList.add(item5);
        }
        MenuItem item5 = new MenuItem(MENU_FORT, "智能煲机", R.drawable.burn_sidebar_white);
        this.menuList.add(item5);
        MenuItem item6 = new MenuItem(MENU_INVITE_NEW, "邀请好友得VIP", R.drawable.sidebar_invite_new);
        this.menuList.add(item6);
        orderMenuList();
        // Pad the three-column grid with empty items
        int mMenuSize = this.menuList.size();
        // Example: 10 tiles leave a remainder of 1 and get two fillers, making 12. 11 tiles get
        // one filler, making 12. 9 tiles get none.
        if (mMenuSize % 3 == 2) {
            MenuItem item7 = new MenuItem(8, null, -1);
            this.menuList.add(item7);
        }
        if (mMenuSize % 3 == 1) {
            MenuItem item7 = new MenuItem(8, null, -1);
            this.menuList.add(item7);
            this.menuList.add(item7);
        }
        // Rows are the ceiling of the unpadded count divided by three, which equals the padded
        // count divided by three. Example: 10 tiles gives 4 rows and a layout height of 4 *
        // mItemHeight.
        int row = mMenuSize % 3 == 0 ? mMenuSize / 3 : (mMenuSize / 3) + 1;
        this.mMenuLayout.setChildHeight(this.mItemHeight);
        this.mMenuLayout.setColNum(3);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.mMenuLayout.getLayoutParams();
        if (params != null) {
            params.height = this.mItemHeight * row;
            this.mMenuLayout.setLayoutParams(params);
        }
        int mMenuSize2 = this.menuList.size();
        for (int i = 0; i < mMenuSize2; i++) {
            View menuView = createMenuView(this.menuList.get(i), i);
            if (menuView != null) {
                // Fillers get no click listener; every other tile shares the tile click handler.
                if (menuView.getId() != 8) {
                    menuView.setOnClickListener(this.mMenuItemClickLinstener);
                }
                this.mMenuLayout.addView(menuView);
            }
        }
        // Forces the stop icon when Wi-Fi-only is off, matching the icon that initMenus chose for
        // the tile.
        if (!this.mIsOnlyWifi) {
            ImageView imageView = this.mWiFiOnlyImg;
            if (imageView != null) {
                imageView.setImageResource(R.drawable.side_wifi_stop);
            }
        }
        // Flow and shop are inserted after the base grid exists. addMenuItem strips the fillers,
        // inserts at the ordered position and pads again.
        refreshFlowItem();
        this.SideBarShop = getSideBarShop();
        // The shop tile is added only when shop data exists, DeviceUtils allows the feature and
        // the show flag is "1"; its title falls back to mShopTitle.
        if (this.SideBarShop != null && DeviceUtils.isFeatureAllowed(this.mActivity, false) && "1".equals(this.SideBarShop.getShowFlag())) {
            if (!TextUtils.isEmpty(this.SideBarShop.getMenuTitle())) {
                this.mShopTitle = this.SideBarShop.getMenuTitle();
            }
            addMenuItem(new MenuItem(12, this.mShopTitle, R.drawable.slide_shop));
        }
    }

    private void initOtherMenus() {
        // The crowdfunding entry is created hidden with id 9 and a wrap-content size.
        // setCrowdFundingView later shows it, or hides and detaches it.
        if (this.mOtherMenuLayout != null) {
            this.mActivity.getResources().getDimension(R.dimen.menu_item_other_height);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            View menu = View.inflate(this.mActivity, R.layout.activity_behind_item_other, null);
            ((TextView) menu.findViewById(R.id.tv_title)).setText(R.string.crowdfunding);
            menu.setId(9);
            this.mCrowdfunding = menu;
            this.mCrowdfunding.setVisibility(8);
            this.mOtherMenuLayout.addView(menu, params);
        }
    }

    /**
     * One tile's data. Both constructors start with isNew false, imgUrl is set only by the
     * four-argument constructor, and mView is filled by createMenuView.
     */
    private class MenuItem {
        public int id;
        public boolean isNew;
        public String name;
        public int imgRes;
        public String imgUrl;
        public View mView;

        public MenuItem(int menuid, String menuname, int menuimgres) {
            this.isNew = false;
            this.id = menuid;
            this.name = menuname;
            this.imgRes = menuimgres;
        }

        public MenuItem(int menuid, String menuname, int menuimgres, String menuimgurl) {
            this.isNew = false;
            this.id = menuid;
            this.name = menuname;
            this.imgRes = menuimgres;
            this.imgUrl = menuimgurl;
        }
    }

    /**
     * Removes the first tile with this id from both the list and the layout, then re-pads and
     * resizes the grid. Example: 12 entries with one trailing filler, minus one tile, leave 11.
     * The filler is stripped to 10, two fillers make 12 and the grid has 4 rows. An absent id or
     * an uninitialized grid changes nothing.
     */
    private void hideMenuItem(int menuid) {
        boolean hasItem = false;
        if (this.menuList == null || this.mMenuLayout == null) {
            return;
        }
        int i = 0;
        while (true) {
            if (i >= this.menuList.size()) {
                break;
            }
            MenuItem item = this.menuList.get(i);
            if (item != null && item.id == menuid) {
                hasItem = true;
                if (item.mView != null) {
                    this.mMenuLayout.removeView(this.menuList.get(i).mView);
                }
                this.menuList.remove(i);
                break;
            } else {
                i++;
            }
        }
        if (hasItem) {
            removeNullView();
            addNullMenu(this.menuList.size());
            int mMenuSize = this.menuList.size();
            int row = mMenuSize % 3 == 0 ? mMenuSize / 3 : (mMenuSize / 3) + 1;
            if (hasItem) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.mMenuLayout.getLayoutParams();
                if (params != null) {
                    params.height = this.mItemHeight * row;
                    this.mMenuLayout.setLayoutParams(params);
                }
            }
            resetLine();
        }
    }

    /**
     * Appends one or two fillers so the list size becomes a multiple of three, adding each filler
     * view at the matching layout index. mMenuSize must equal the current list size and child
     * count. Example: 8 gives one filler at index 8; 7 gives fillers at 7 and 8.
     */
    private void addNullMenu(int mMenuSize) {
        if (mMenuSize % 3 == 2) {
            MenuItem item = new MenuItem(8, null, -1);
            this.menuList.add(item);
            if (this.menuList.size() > 0) {
                View menuView = createMenuView(item, mMenuSize - 1);
                this.mMenuLayout.addView(menuView, mMenuSize);
            }
        }
        if (mMenuSize % 3 == 1) {
            MenuItem item = new MenuItem(8, null, -1);
            this.menuList.add(item);
            if (this.menuList.size() > 0) {
                View menuView = createMenuView(item, mMenuSize - 1);
                this.mMenuLayout.addView(menuView, mMenuSize);
            }
            this.menuList.add(item);
            if (this.menuList.size() > 0) {
                View menuView2 = createMenuView(item, mMenuSize);
                this.mMenuLayout.addView(menuView2, mMenuSize + 1);
            }
        }
    }

    private void resetLine() {
    }

    // Position right after the nearest item that precedes this one in ORDER_MENU_IDS
    private int getMenuItemPos(MenuItem item) {
        // Walks the order from its last id backwards. Once the item's own id has been passed, the
        // first earlier id found in menuList fixes the result at one past its index. Example:
        // adding shop (12) with flow (7) absent and tile 5 at index 3 returns 4. With no earlier
        // id present the result is 0.
        int menuSize = this.menuList.size();
        int nextFlag = 0;
        int orderLength = this.ORDER_MENU_IDS.length;
        int j = 0;
        while (true) {
            if (j >= orderLength) {
                break;
            }
            int index = (orderLength - 1) - j;
            if (index < 0) {
                return 0;
            }
            int itemId = this.ORDER_MENU_IDS[index];
            if (nextFlag != 0) {
                int k = 0;
                while (true) {
                    if (k >= menuSize) {
                        break;
                    } else if (this.menuList.get(k) != null && this.menuList.get(k).id == itemId) {
                        return k + 1;
                    } else {
                        k++;
                    }
                }
            }
            if (itemId == item.id) {
                nextFlag = 1;
            }
            j++;
        }
        // An id missing from ORDER_MENU_IDS never sets nextFlag, which trips the assertion and
        // gives position 0.
        if (nextFlag == 0) {
            Assertions.assertTrue(false, "请在集合ORDER_MENU_IDS中按照顺序添加itemId");
            return 0;
        }
        return 0;
    }

    /**
     * Strips every trailing padding cell (id 8), each view from the layout with its entry.
     */
    private void removeNullView() {
        if (this.menuList != null) {
            // Works from the end, removing the layout child and the list entry at the same index,
            // and stops at the first entry that is not a filler.
            int last = this.menuList.size() - 1;
            while (last >= 0 && this.menuList.get(last) != null && this.menuList.get(last).id == 8) {
                this.mMenuLayout.removeViewAt(last);
                this.menuList.remove(last);
                last--;
            }
        }
    }

    /**
     * Adding an id that is already present does nothing, so repeated config callbacks do not
     * duplicate tiles. Otherwise the fillers are stripped, the ordered position is computed, and
     * the new view goes to the same index in both list and layout before re-padding and resizing.
     */
    private void addMenuItem(MenuItem item) {
        if (this.menuList != null) {
            int mMenuSize = this.menuList.size();
            int i = 0;
            while (true) {
                if (i < mMenuSize) {
                    if (this.menuList.get(i) != null && item != null && this.menuList.get(i).id == item.id) {
                        return;
                    }
                    i++;
                } else {
                    removeNullView();
                    int mMenuSize2 = this.menuList.size();
                    int choosePos = getMenuItemPos(item);
                    // A position past the end of the unpadded list asserts and adds nothing.
                    if (choosePos > mMenuSize2) {
                        Assertions.assertTrue(false, "添加位置错误");
                        return;
                    }
                    View menuView = createMenuView(item, choosePos);
                    menuView.setOnClickListener(this.mMenuItemClickLinstener);
                    this.menuList.add(choosePos, item);
                    this.mMenuLayout.addView(menuView, choosePos);
                    addNullMenu(this.menuList.size());
                    int mMenuSize3 = this.menuList.size();
                    int row = mMenuSize3 % 3 == 0 ? mMenuSize3 / 3 : (mMenuSize3 / 3) + 1;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.mMenuLayout.getLayoutParams();
                    if (params != null) {
                        params.height = this.mItemHeight * row;
                        this.mMenuLayout.setLayoutParams(params);
                    }
                    resetLine();
                    return;
                }
            }
        }
    }

    private void setLine(MenuController.ViewHolder holder, int topRes, int leftRes, int rightRes, int bottomRes) {
    }

    private void controlLineShow(int mMenuSize, int index, MenuController.ViewHolder holder) {
        // Chooses divider resources for a tile from its index and the list size (top row, bottom
        // row, and column by index modulo three) and passes them to setLine. Three or fewer
        // entries are logged and asserted.
        if (mMenuSize <= 3) {
            Logger.error(TAG, "设置项少于3个使用其他策略");
            Assertions.assertCondition(false);
        } else if (index == 0) {
            setLine(holder, -1, R.drawable.menu_line_y_top_weak, R.drawable.menu_line_x_left_weak, -1);
        } else if (index == 1) {
            setLine(holder, -1, R.drawable.menu_line_y_top_weak, R.drawable.menu_line_x_middle, -1);
        } else if (index == 2) {
            setLine(holder, -1, -1, R.drawable.menu_line_x_right_weak, -1);
        } else if (mMenuSize % 3 == 0) {
            if (index == mMenuSize - 1) {
                setLine(holder, -1, -1, -1, -1);
            } else if (index == mMenuSize - 2) {
                setLine(holder, -1, R.drawable.menu_line_y_bottom_weak, -1, -1);
            } else if (index == mMenuSize - 3) {
                setLine(holder, -1, R.drawable.menu_line_y_bottom_weak, -1, -1);
            } else if (index % 3 == 0) {
                setLine(holder, -1, R.drawable.menu_line_y_middle, R.drawable.menu_line_x_left_weak, -1);
            } else if (index % 3 == 1) {
                setLine(holder, -1, R.drawable.menu_line_y_middle, R.drawable.menu_line_x_middle, -1);
            } else {
                setLine(holder, -1, -1, R.drawable.menu_line_x_right_weak, -1);
            }
        } else if (mMenuSize % 3 == 1) {
            if (index == mMenuSize - 1) {
                setLine(holder, -1, R.drawable.menu_line_y_bottom_weak, -1, -1);
            } else if (index % 3 == 0) {
                setLine(holder, -1, R.drawable.menu_line_y_middle, R.drawable.menu_line_x_left_weak, -1);
            } else if (index % 3 == 1) {
                setLine(holder, -1, R.drawable.menu_line_y_middle, R.drawable.menu_line_x_middle, -1);
            } else {
                setLine(holder, -1, -1, R.drawable.menu_line_x_right_weak, -1);
            }
        } else if (index == mMenuSize - 2) {
            setLine(holder, -1, R.drawable.menu_line_y_bottom_weak, -1, -1);
        } else if (index == mMenuSize - 1) {
            setLine(holder, -1, -1, -1, -1);
        } else if (index % 3 == 0) {
            setLine(holder, -1, R.drawable.menu_line_y_middle, R.drawable.menu_line_x_left_weak, -1);
        } else if (index % 3 == 1) {
            setLine(holder, -1, R.drawable.menu_line_y_middle, R.drawable.menu_line_x_middle, -1);
        } else {
            setLine(holder, -1, -1, R.drawable.menu_line_x_right_weak, -1);
        }
    }

    private void goneRingEditNew() {
        // Sets the "menu_ringedit_new" pref to true the first time the ring editor is opened;
        // later calls find it already true.
        if (this.mActivity != null && !ConfigHelper.getBoolean(this.mActivity, "menu_ringedit_new", false)) {
            ConfigHelper.putBoolean(this.mActivity, "menu_ringedit_new", true);
        }
    }

    private void setListener() {
        // The logged-in header's listeners are set later by delayLoadView, because that header
        // does not exist until inflated.
        this.mLogoutLayout.setOnClickListener(this);
        this.mActivity.findViewById(R.id.setting_layout).setOnClickListener(this);
        this.mActivity.findViewById(R.id.feed_back_layout).setOnClickListener(this);
        this.mActivity.findViewById(R.id.exit_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.feedback_content_notread_login) {
            switch (id) {
                case R.id.exit_layout:
                    // The access token is stored before exiting, so it is written while the login
                    // state is still present.
                    saveLoginStatusWhenExit();
                    App.exitApp();
                    break;
                case R.id.feed_back_layout:
                    ActionUtils.logFeedbackClick(this.mActivity);
                    JumperUtils.JumpToFeedbackSetting();
                    break;
                case R.id.img_user_logon:
                    FragmentControl.getInstance().setReturnStormStatus(0);
                    FragmentControl.getInstance().getMenu().closeMenu(false);
                    JumperUtils.JumpToKSingUserFragment("侧边栏", "我", AppServices.getUserInfoMgr().getUserInfo().getUid());
                    break;
                case R.id.logon_layout:
                    askLogout();
                    break;
                case R.id.unlogon_layout:
                    JumperUtils.JumpToLogin(UserInfo.LOGIN_FROM_SIDEBAR, 1);
                    break;
                default:
                    switch (id) {
                        case R.id.setting_layout:
                            AppServices.getAdMgr().sendCommClickStatic("text_ad_1911");
                            JumperUtils.JumpToSettings();
                            break;
                        case R.id.tv_user_name:
                            askLogout();
                            break;
                    }
            }
        } else {
            // Notifies content-feedback observers, then stores 0 under the unread key before
            // showing the first pending feedback.
            notifyHasnew();
            saveInt("has_new_content_feedback_msg", 0);
            ActionUtils.logContentFeedbackOpen(this.mActivity);
            popContentFeedback();
            return;
        }
        FragmentControl.getInstance().setReturnStormStatus(0);
        if (!(v.getId() == R.id.img_user_logon || v.getId() == R.id.tv_user_name || v.getId() == R.id.logon_layout)) {
            FragmentControl.getInstance().toggleMenu();
        }
    }

    private void updateHeaderPic(String url) {
        // When the header is not built yet, it is only inflated and this url is not loaded.
        if (this.mHeadPic == null) {
            delayLoadView();
        } else {
            ImageLoader.getInstance().load(this.mHeadPic, url, this.mConfig);
        }
    }

    private void saveLoginStatusWhenExit() {
        String openKey;
        int loginStatus = AppServices.getUserInfoMgr().getLoginStatus();
        String loginType = TextUtils.isEmpty(AppServices.getUserInfoMgr().getLoginType()) ? "" : AppServices.getUserInfoMgr().getLoginType();
        Logger.error(TAG, "loginType:" + loginType);
        // Only non-offline users with open, OAuth or token login types have their access token
        // stored, and an empty token is stored as an empty string.
        if (loginStatus != UserInfo.LOGIN_STATUS_OFFLINE && (UserInfo.OPEN_LOGIN_TYPE.equals(loginType) || UserInfo.OAUTH_LOGIN_TYPE.equals(loginType) || UserInfo.TOKEN_LOGIN_TYPE.equals(loginType))) {
            if (TextUtils.isEmpty(AppServices.getUserInfoMgr().getUserInfo().getAccessToken())) {
                openKey = "";
            } else {
                openKey = AppServices.getUserInfoMgr().getUserInfo().getAccessToken();
            }
            Logger.error(TAG, "accessToken saved");
            ConfigStore.setStringValue("", "login_access_token", openKey, false);
        }
    }

    private void askLogout() {
        boolean isIn = false;
        // When either the VIP switch or the monthly-user page is enabled, the header opens the
        // user page instead of offering logout. Otherwise a confirm dialog is shown.
        if (MusicChargeUtils.isVipSwitch() || MusicChargeUtils.isDisplayMusicMonthlyUserInfoFragment()) {
            isIn = true;
        }
        if (isIn) {
            FragmentControl.getInstance().setReturnStormStatus(0);
            FragmentControl.getInstance().getMenu().closeMenu(false);
            JumperUtils.JumpToKSingUserFragment("侧边栏", "我", AppServices.getUserInfoMgr().getUserInfo().getUid());
        } else {
            View.OnClickListener listener = new View.OnClickListener() {

                public void onClick(View v) {
                    // Without network, or when already offline, log out locally only
                    if (!NetworkStateUtil.isAvailable() || (NetworkStateUtil.isAvailable() && AppServices.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_OFFLINE)) {
                        // Local logout clears the uid and session and marks the user offline. It
                        // then notifies OnLogout asynchronously, so the header switches as it does
                        // after a server logout. The online case asks the manager to log out with
                        // doLogout(1).
                        UserInfo info = AppServices.getUserInfoMgr().getUserInfo();
                        info.setUid(0);
                        info.setSessionId("");
                        info.setLoginStatus(UserInfo.LOGIN_STATUS_OFFLINE);
                        AppServices.getUserInfoMgr().updateUserInfo(info);
                        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverNotifier<IUserInfoMgrObserver>() {

                            @Override
                            public void call() {
                                this.ob.IUserInfoMgrObserver_OnLogout(true, "登出成功", 1);
                            }
                        });
                    } else {
                        AppServices.getUserInfoMgr().doLogout(1);
                    }
                    // Head picture and name are cleared on both logout paths, whenever the header
                    // has been inflated.
                    if (MenuController.this.mHeadPic != null) {
                        MenuController.this.mHeadPic.setImageBitmap(null);
                    }
                    if (MenuController.this.mUname != null) {
                        MenuController.this.mUname.setText("");
                    }
                }
            };
            KwDialog logoutDialog = new KwDialog(this.mActivity, -1);
            logoutDialog.setOnlyTitle(R.string.alert_noshown_list);
            logoutDialog.setCancelBtn(R.string.alert_cancel, (View.OnClickListener) null);
            logoutDialog.setOkBtn(R.string.alert_confirm, listener);
            logoutDialog.show();
        }
    }

    private void delayLoadView() {
        // Must run only once. After a ViewStub inflates it leaves the view hierarchy, so a second
        // lookup would find no stub. Callers therefore check mLogonLayout or mHeadPic for null
        // first.
        this.mLogonLayout = (RelativeLayout) ((ViewStub) this.mActivity.findViewById(R.id.logon_stub)).inflate();
        this.mHeadPic = (SimpleDraweeView) this.mLogonLayout.findViewById(R.id.img_user_logon);
        this.mVipIcon = (ImageView) this.mLogonLayout.findViewById(R.id.img_user_isvip);
        this.mUname = (TextView) this.mLogonLayout.findViewById(R.id.tv_user_name);
        this.mLogonLayout.setOnClickListener(this);
        this.mHeadPic.setOnClickListener(this);
        this.mUname.setOnClickListener(this);
    }

    @Override
    public void IAutoSleepObserver_onStart(int totalTime, int remainTime) {
        // Only acts once the sleep tile exists. It swaps the tile's icon for the formatted
        // remaining time.
        if (!(this.mSleepTimeTv == null || this.mSleepImg == null || this.mSleepTime == null)) {
            resetTimeStr(remainTime);
            this.mSleepImg.setVisibility(8);
            this.mSleepTimeTv.setVisibility(0);
            if (this.mShowTimeText != null) {
                this.mSleepTimeTv.setText(this.mShowTimeText.toString());
            }
        }
    }

    @Override
    public void IAutoSleepObserver_onCancel(int CancelTime) {
        // Clears the time text and shows the icon again; it does nothing before the sleep tile
        // exists.
        if (!(this.mSleepTimeTv == null || this.mSleepImg == null || this.mSleepTime == null)) {
            this.mSleepTimeTv.setText("");
            this.mSleepImg.setVisibility(0);
            this.mSleepTimeTv.setVisibility(8);
        }
    }

    @Override
    public void IAutoSleepObserver_onProgress(int progress, int elapsed, int remainTime) {
        // Zero or less remaining time restores the icon and sets the title color to white.
        // Otherwise the text is refreshed only while the time view is on screen.
        if (remainTime <= 0) {
            if (this.mSleepTimeTv != null && this.mSleepImg != null) {
                this.mSleepImg.setVisibility(0);
                this.mSleepTimeTv.setVisibility(8);
                this.mSleepTime.setTextColor(this.mActivity.getResources().getColor(R.color.kw_common_cl_white));
            }
        } else if (this.mSleepTimeTv != null && this.mSleepImg != null && this.mSleepTimeTv.isShown()) {
            resetTimeStr(remainTime);
            StringBuilder sb = this.mShowTimeText;
            if (sb != null) {
                this.mSleepTimeTv.setText(sb.toString());
            }
        }
    }

    // Formats the remaining time as [hh:]mm:ss
    private void resetTimeStr(int remainTime) {
        StringBuilder sb = this.mShowTimeText;
        if (sb == null) {
            this.mShowTimeText = new StringBuilder();
        } else {
            sb.delete(0, sb.length());
        }
        // Example: 3725 seconds gives hours 1, minutes 2 and seconds 5, formatted as "01:02:05".
        // 65 seconds gives "01:05", because a zero hour part is left out.
        this.hours = remainTime / 3600;
        this.minutes = (remainTime - (this.hours * 3600)) / 60;
        this.seconds = (remainTime - (this.hours * 3600)) - (this.minutes * 60);
        this.seconds %= 60;
        int i = this.hours;
        if (i > 0) {
            // Parts below 10 get a leading zero. Hours above 99 print all their digits.
            if (i <= 9) {
                this.mShowTimeText.append("0").append(this.hours).append(":");
            } else {
                this.mShowTimeText.append(this.hours).append(":");
            }
        }
        int i2 = this.minutes;
        if (i2 >= 0) {
            if (i2 <= 9) {
                this.mShowTimeText.append("0").append(this.minutes).append(":");
            } else {
                this.mShowTimeText.append(this.minutes).append(":");
            }
        }
        int i3 = this.seconds;
        if (i3 >= 0) {
            if (i3 <= 9) {
                this.mShowTimeText.append("0").append(this.seconds);
            } else {
                this.mShowTimeText.append(this.seconds);
            }
        }
    }

    private void attachMsg() {
        // Attaches eleven observers, this controller for sleep timer, user picture and config, and
        // the inner observers for the rest. Each one is detached again in release.
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_USERINFO, this.userInfoMgrObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_AUTOSLEEP, this);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_USERPIC, this);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_CONF, this);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_CHANGE_THEME, this.mSkinChangedOb);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_SHIELD, this.shieldObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_CROWDFUNDING, this.crowdFoundObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_CONTENT_FEEDBACK, this.contentObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_MSGCENTER, this.msgCenterObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_KSINGUSERINFO, this.mKSingUserInfoMgrObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_APP, this.appObserver);
    }

    /**
     * Detaches exactly the eleven observers attached in attachMsg; call it when the drawer is
     * discarded.
     */
    public void release() {
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_USERINFO, this.userInfoMgrObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_AUTOSLEEP, this);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_USERPIC, this);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_CONF, this);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_CHANGE_THEME, this.mSkinChangedOb);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_SHIELD, this.shieldObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_CROWDFUNDING, this.crowdFoundObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_CONTENT_FEEDBACK, this.contentObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_MSGCENTER, this.msgCenterObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_KSINGUSERINFO, this.mKSingUserInfoMgrObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_APP, this.appObserver);
    }

    private void popContentFeedback() {
        // Shows a dialog for the first pending feedback item, then removes it from the shared list
        // and broadcasts its id, right after the dialog is shown and not after a choice. Nothing
        // happens when the list is empty.
        if (ContentFeedbackController.resultList.size() > 0) {
            Logger.info(TAG, "list size： " + ContentFeedbackController.resultList.size());
            final ContentFeedbackItem item = ContentFeedbackController.resultList.get(0);
            final int type = item.getType();
            String mess = item.getrContent();
            String bt = "";
            KwDialog dialog = null;
            StringBuilder stringBuilder = new StringBuilder();
            if (item.getMusic() != null) {
                // Type 4 offers the album name. Other types offer "name-artist", followed by the
                // try-listening question.
                if (type == 4) {
                    stringBuilder.append(item.getMusic().album);
                } else {
                    stringBuilder.append(item.getMusic().name).append("-").append(item.getMusic().artist);
                }
                String bt2 = stringBuilder.append("  你想试听么？").toString();
                StringBuilder mess2 = new StringBuilder();
                mess2.append(mess).append("\n").append(bt2);
                dialog = new KwDialog(MainActivity.getInstance(), -1);
                dialog.setOnlyTitle(mess2.toString());
                dialog.setCancelBtn(R.string.alert_dotlike, new View.OnClickListener() {

                    public void onClick(View v) {
                        ActionUtils.logContentFeedbackDislike(MenuController.this.mActivity);
                    }
                });
                dialog.setOkBtn(R.string.alert_have_try, new View.OnClickListener() {

                    public void onClick(View v) {
                        MenuController.this.onOkbtnClick(item, type);
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                // Without music, the dialog adds the contact-service text and uses the no-resource
                // string when the item's message is empty. Both of its buttons only log.
                bt = MainActivity.getInstance().getResources().getString(R.string.alert_contact_service);
                if (TextUtils.isEmpty(mess)) {
                    mess = MainActivity.getInstance().getResources().getString(R.string.alert_no_resource);
                }
                String bt3 = stringBuilder.append(bt).toString();
                StringBuilder mess3 = new StringBuilder();
                mess3.append(mess).append("\n").append(bt3);
                KwDialog dialog2 = new KwDialog(MainActivity.getInstance());
                dialog2.setMessage(mess3.toString());
                dialog2.setOkBtn(R.string.alert_not_yourfault, new View.OnClickListener() {

                    public void onClick(View v) {
                        ActionUtils.logContentFeedbackNotFault(MenuController.this.mActivity);
                    }
                });
                dialog2.setCancelBtn(R.string.alert_not_satisfaction, new View.OnClickListener() {

                    public void onClick(View v) {
                        ActionUtils.logContentFeedbackUnsatisfied(MenuController.this.mActivity);
                    }
                });
                dialog2.setCanceledOnTouchOutside(false);
                dialog2.show();
            }
            ContentFeedbackController.resultList.remove(0);
            Logger.info(TAG, "after remove list size： " + ContentFeedbackController.resultList.size());
            Intent intent = new Intent("cn.zenrevik.ixrovik.removefeedback");
            intent.putExtra("itemId", item.getId());
            MainActivity activity = this.mActivity;
            activity.sendBroadcast(intent);
        }
    }

    private void onOkbtnClick(ContentFeedbackItem item, int type) {
        // Handles "try" on a feedback item. Type 3 adds the song to the default list and plays its
        // MV when there is one, otherwise the song. Types 4 and 8 search for the album. All other
        // types add the song and play it. An insert result of -1 does nothing further.
        ActionUtils.logContentFeedbackTry(this.mActivity);
        Music music = item.getMusic();
        Logger.info(TAG, "music id :" + music.rid + "item:" + item.getId());
        if (type == 3) {
            Logger.info(TAG, "play mv");
            int index = AppServices.getListMgr().insertMusic("默认列表", item.getMusic());
            if (index != -1) {
                Logger.info(TAG, "play mv");
                MusicList list = AppServices.getListMgr().getList("默认列表");
                // An MV only plays when the default list exists, but the method returns either way
                // once the song has an MV.
                if (music.hasMv) {
                    if (list != null) {
                        FragmentControl.getInstance().setReturnStormStatus(0);
                        FragmentControl.getInstance().toggleMenu();
                        MVController.startPlayMv(this.mActivity, item.getMusic(), list, false);
                    }
                    return;
                }
                AppServices.getPlayControl().play(list, index);
                FragmentControl.getInstance().setReturnStormStatus(0);
                FragmentControl.getInstance().toggleMenu();
                MiniPlayController.openPlayingFragment();
            }
            return;
        }
        if (!(type == 4 || type == 8)) {
            Logger.info(TAG, "play music");
            int index = AppServices.getListMgr().insertMusic("默认列表", item.getMusic());
            Logger.info(TAG, "index:" + index);
            if (index != -1) {
                MusicList list = AppServices.getListMgr().getList("默认列表");
                AppServices.getPlayControl().play(list, index);
                FragmentControl.getInstance().setReturnStormStatus(0);
                FragmentControl.getInstance().toggleMenu();
                MiniPlayController.openPlayingFragment();
                return;
            }
            return;
        }
        Logger.info(TAG, "play album");
        FragmentControl.getInstance().setReturnStormStatus(0);
        FragmentControl.getInstance().toggleMenu();
        JumperUtils.JumpFromContentToSearchResult(music.album);
    }

    private void saveInt(String key, int value) {
        // Deleting first leaves at most one row for the key after the insert.
        deleteByKey(key);
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("intvalue", Integer.valueOf(value));
        Context mContext = PushManager.getPushManager().getPushContext();
        try {
            mContext.getContentResolver().insert(PushProviderMetaData.NoteTableMetaData.CONTENT_URI, values);
        } catch (Exception e) {
            Logger.warn(TAG, e.toString());
            // Fall back to a plain file when the provider is unavailable
            FileUtils.writeText(StoragePaths.getDir(12) + File.separator + key + ".text", String.valueOf(value));
        }
        Logger.info(TAG, "Save " + key + " value =" + value);
    }

    /**
     * Returns the number of rows deleted, or 0 when the provider call throws.
     */
    private int deleteByKey(String key) {
        ContentResolver resolver = App.getInstance().getApplicationContext().getContentResolver();
        int code = 0;
        try {
            code = resolver.delete(PushProviderMetaData.NoteTableMetaData.CONTENT_URI, "key= '" + key + "'", null);
        } catch (Exception e) {
            Logger.warn(TAG, "deletekey:" + e.toString());
        }
        return code;
    }

    private void notifyHasnew() {
        // Notifies content-feedback observers synchronously; this controller's own contentObserver
        // reacts by re-reading pushed messages from local storage.
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_CONTENT_FEEDBACK, new ObserverCenter.ObserverNotifier<IContentFeedbackObserver>() {

            @Override
            public void call() {
                this.ob.IContentFeedbackObserver_weakPushMsgFinish();
            }
        });
    }

    @Override
    public void IUserPicMgrObserver_Changed(String strhurl) {
        // Loads the new head picture, or only inflates the header when it is not built yet.
        updateHeaderPic(strhurl);
    }

    @Override
    public void IUserPicMgrObserver_Completed(boolean bSuccess, String basePath) {
    }

    @Override
    public void IUserPicMgrObserver_ChangedXC(boolean needChange, Bitmap pic) {
    }

    @Override
    public void IConfigMgrObserver_ItemChanged(String strKey, String strValue) {
        if (strValue != null) {
            if (strValue.equals("key.pref.proxy.info.refreshUI")) {
                refreshFlowItem();
            } else if (strValue.equals("3d_play_status")) {
                // The 3D icon is updated only when the 3D badge view exists, that is, only when a
                // 3D tile was built.
                ImageView imageView = this.mIs3DNewTagImg;
                if (imageView != null) {
                    imageView.setVisibility(8);
                    if (ConfigStore.getBoolValue("", "3d_play_status", false)) {
                        this.m3DImg.setImageResource(R.drawable.menu_item_3d_open);
                    } else {
                        this.m3DImg.setImageResource(R.drawable.menu_item_3d);
                    }
                }
            } else if (strValue.equals("audition_use_only_wifi_enable")) {
                // Reloads the flag and sets the Wi-Fi-only icon to match. The Wi-Fi-only tile is
                // always built by initMenus, so its icon view is set after init.
                this.mIsOnlyWifi = ConfigStore.getBoolValue("", "audition_use_only_wifi_enable", false);
                if (this.mIsOnlyWifi) {
                    this.mWiFiOnlyImg.setImageResource(R.drawable.side_wifi_open);
                } else {
                    this.mWiFiOnlyImg.setImageResource(R.drawable.side_wifi_stop);
                }
            }
        }
    }

    private String getMenuItemName(int id) {
        // Returns the name of the first tile with this id, or null when none matches; used for the
        // click stat labels.
        List<MenuItem> list = this.menuList;
        if (list == null) {
            return null;
        }
        int menuSize = list.size();
        for (int i = 0; i < menuSize; i++) {
            if (this.menuList.get(i) != null && id == this.menuList.get(i).id) {
                return this.menuList.get(i).name;
            }
        }
        return null;
    }

    @Override
    public void IConfigMgrObserver_UpdateFinish(boolean isSuccess) {
        if (isSuccess) {
            if (MusicChargeUtils.isVipSwitch()) {
                addMenuItem(new MenuItem(13, "数字音乐商城", R.drawable.side_digital_music));
            } else {
                hideMenuItem(13);
            }
        }
    }

    private void showFlowItem(int simState, KwFlow flow) {
        // Adds the flow tile when absent, then sets its state icon. SUB_USER and PRE_SUB_USER get
        // the ordered icon and UNSUB_USER the unordered icon. NOT_SUB_USER, any other state and no
        // flow, which falls back to "NOT_USER_USER", hide it.
        String menuText = this.mActivity.getResources().getString(R.string.tv_flow_sidebar);
        addMenuItem(new MenuItem(7, menuText, R.drawable.side_flow));
        if (this.mFlowView != null) {
            String flowType = "NOT_USER_USER";
            if (flow != null) {
                flowType = flow.getState();
            }
            ImageView mFlowImageView = (ImageView) this.mFlowView.findViewById(R.id.img_flow_state);
            if (mFlowImageView != null) {
                if ("NOT_SUB_USER".equals(flowType)) {
                    mFlowImageView.setVisibility(8);
                } else if ("SUB_USER".equals(flowType) || "PRE_SUB_USER".equals(flowType)) {
                    mFlowImageView.setImageResource(R.drawable.flow_state_order);
                    mFlowImageView.setVisibility(0);
                } else if ("UNSUB_USER".equals(flowType)) {
                    mFlowImageView.setImageResource(R.drawable.flow_state_unorder);
                    mFlowImageView.setVisibility(0);
                } else {
                    mFlowImageView.setVisibility(8);
                }
            }
        }
    }

    private void refreshFlowItem() {
        // Nothing happens when flow is disabled at build time, and the tile is hidden when
        // receiver registration is not supported. Otherwise the SIM state from getSimCard decides.
        // For 0, the tile shows when the flow can proxy or the show flag is on. For 2, it shows
        // only for a CTCC flow with the show flag. For 3 and 4 it needs a flow that can proxy.
        // Other states leave the tile as it is.
        if (!BuildSwitches.FLOW_DISABLED) {
            if (!KwFlowUtils.getSupportRegisterReceiver(this.mActivity)) {
                hideMenuItem(7);
                return;
            }
            boolean show2g_3gFlow = ConfigStore.getBoolValue("appconfig", "key.app.flow.show", true);
            KwFlow flow = KwFlowManager.getInstance(this.mActivity).getProxyInfo();
            int simState = KwFlowUtils.getSimCard(this.mActivity);
            switch (simState) {
                case 0:
                    // In state 0 with no flow but the show flag on, the tile is still shown, with
                    // a null flow so its state icon stays hidden.
                    if (flow != null && (flow.canProxy() || show2g_3gFlow)) {
                        showFlowItem(simState, flow);
                        return;
                    } else if (flow != null || !show2g_3gFlow) {
                        hideMenuItem(7);
                        return;
                    } else {
                        showFlowItem(simState, null);
                        return;
                    }
                case 2:
                    if (flow != null && (flow instanceof KwFlowCTCC)) {
                        if (show2g_3gFlow) {
                            showFlowItem(simState, flow);
                            return;
                        } else {
                            hideMenuItem(7);
                            return;
                        }
                    } else {
                        hideMenuItem(7);
                        return;
                    }
                case 3:
                case 4:
                    if (flow == null || !flow.canProxy()) {
                        hideMenuItem(7);
                        return;
                    } else {
                        showFlowItem(simState, flow);
                        return;
                    }
                default:
                    return;
            }
        }
    }

    @Override
    public void IConfigMgrObserver_OtherUpdateFinish(boolean isSuccess, String updatetag, boolean isCache) {
    }

    private void loadNetSkin() {
        // In Wi-Fi-only mode the network skin loads only on Wi-Fi; otherwise any available network
        // is enough.
        if (ConfigStore.getBoolValue("", "audition_use_only_wifi_enable", false)) {
            if (NetworkStateUtil.isWifi()) {
                AppServices.getSkinMgr().loadNetSkin();
            }
        } else if (NetworkStateUtil.isAvailable()) {
            AppServices.getSkinMgr().loadNetSkin();
        }
    }

    private void shieldSetting(ShieldInfo shieldInfo) {
        if (shieldInfo != null) {
            shieldInfo.isQuKuSquareShield();
        }
        if (shieldInfo != null) {
            shieldInfo.isRankSquareShield();
        }
        if (shieldInfo == null) {
            boolean isQuKuSquareShield = Constants.DEFAULT_SQUARE_SHIELD;
            boolean isRankSquareShield = Constants.DEFAULT_SQUARE_SHIELD;
        }
    }

    /**
     * A non-empty URL shows the entry, adds it to the layout unless it is there and sets its click
     * handler. An empty URL hides and removes it. Null data or a missing entry changes nothing.
     */
    private void setCrowdFundingView(CrowdFoundingInfo data) {
        if (data != null && this.mCrowdfunding != null) {
            final String url = data.getUrl();
            if (!TextUtils.isEmpty(url)) {
                this.mCrowdfunding.setVisibility(0);
                if (this.mCrowdfunding.getParent() == null) {
                    this.mOtherMenuLayout.addView(this.mCrowdfunding, new FrameLayout.LayoutParams(-2, -2));
                }
                this.mCrowdfunding.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        String title = App.getInstance().getApplicationContext().getResources().getString(R.string.crowdfunding);
                        // The page opens as a web fragment, except when the now-playing fragment
                        // is on top, where a browser activity with a JavaScript interface is used
                        // instead. The drawer then closes and a stat is sent.
                        if (!(FragmentControl.getInstance().getTopFragment() instanceof NowPlayFragment)) {
                            JumperUtils.JumpToWebFragment(url, title, "侧边栏->" + title);
                        } else {
                            BrowserActivity.open(MainActivity.getInstance(), url, title, new KwJavaScriptInterfaceEx());
                        }
                        FragmentControl.getInstance().setReturnStormStatus(0);
                        FragmentControl.getInstance().toggleMenu();
                        AppServices.getStatMgr().sendCommonStatic("text_ad_2026", null);
                    }
                });
                return;
            }
            this.mCrowdfunding.setVisibility(8);
            this.mOtherMenuLayout.removeView(this.mCrowdfunding);
        }
    }

    public KwSideBarShop getSideBarShop() {
        // Parses the cached ad XML only while no shop has been found. A missing cache or failed
        // parse leaves the field null, and the next call tries again.
        if (this.SideBarShop == null) {
            byte[] cacheData = getXmlByCache(AdDownloadRunner.CACHE_MOBILEAD_HOST);
            if (cacheData != null) {
                AdParamHandler adHandler = AdDownloadParser.parserXml(cacheData);
                if (adHandler != null) {
                    this.SideBarShop = adHandler.getKwSideBarShop();
                }
            }
        }
        return this.SideBarShop;
    }

    private byte[] getXmlByCache(String url) {
        // An empty key returns null without reading the cache.
        if (!TextUtils.isEmpty(url)) {
            return CacheManager.getInstance().readBytes("MOBILEAD_CACHE", url);
        }
        return null;
    }

    @Override
    public void IConfigMgrObserver_VipUpdateFinish(boolean isSuccess, String updatetag, boolean isCache) {
        // Same rule as IConfigMgrObserver_UpdateFinish, applied when the VIP config update
        // succeeds.
        if (isSuccess) {
            if (MusicChargeUtils.isVipSwitch()) {
                addMenuItem(new MenuItem(13, "数字音乐商城", R.drawable.side_digital_music));
            } else {
                hideMenuItem(13);
            }
        }
    }
}
