/*
 * Runs the main activity's side menu drawer: the user header at the top and a fixed list of menu
 * rows below it. init attaches the observers first, then looks up the views, pads the status-bar
 * view and builds the rows. After that, login, logout, VIP, avatar, config, audio-effect and
 * sleep-timer events each patch either the header or a single row. Rows are found by their type
 * number through findMenuItem, which also stores the row's list index so the adapter can redraw
 * just that row. The logged-in header comes from a ViewStub and is inflated only when first
 * needed.
 */
package cn.zenrevik.tingshuweb.ui.menu;

import android.graphics.drawable.Animatable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.prefs.AppConfigStore;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.nowplay.latest.WrapContentLinearLayoutManager;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.nowplay.MenuItem;
import cn.zenrevik.ui.mine.AccessMusicPayListener;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.listener.ImageLoadListener;
import cn.zenrevik.base.image.options.ImageOptions;
import app.core.base.image.option.ImageOptions2;
import app.log.AppLogger;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;

import app.core.mod.observer.MainPageObserver;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;

import app.core.mod.manager.UserManager;
import app.core.mod.listener.PlayControlListener;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.core.mod.observer.UserPicObserver;
import cn.zenrevik.core.observers.VipObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import app.core.mod.observer.ConfigMgrObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.core.observers.UserInfoMgrObserver;
import cn.zenrevik.core.observers.UserPicMgrObserver;
import app.core.mod.observer.VipMgrObserver;

import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.main.ui.stats.StatsLog;
import app.main.ui.timing.TimingManager;

import app.user.social.ProfileUtils;

import app.vip.charge.AlbumPayAccessor;
import app.vip.charge.MusicChargeUtils;
import app.vip.bind.BindKwAccountMgr;
import app.core.vip.charge.ChargeSwitch;


import java.util.ArrayList;
import java.util.List;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Handles clicks on the header views: the logged-in layout, avatar and name (set up in
 * initLogonViews) and the logged-out layout (set up in init).
 */
public class TsMenuController implements View.OnClickListener {

    // 常量
    private static final String TAG = "TsMenuController";
    /**
     * Appended to numbers to turn them into row text, and used in place of an empty nickname.
     */
    public static final String EMPTY = "";

    // 变量
    private MainActivity activity;

    // 已登录布局
    private RelativeLayout logonLayout;
    /**
     * Logged-in header widgets. They stay null until initLogonViews inflates the stub, which is
     * why several handlers check avatarView or logonLayout first.
     */
    private SimpleDraweeView avatarView;
    private ImageView vipIcon;
    private TextView nameText;
    private TextView idText;

    // 未登录布局
    private RelativeLayout unlogonLayout;

    // 菜单列表
    private RecyclerView menuList;
    /**
     * Null until initMenu runs, so every row refresh checks it before notifying.
     */
    private TsMenuAdapter adapter;
    /**
     * Backing list handed to the adapter. findMenuItem writes each found item's index here into
     * item.position.
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    // 头像配置
    private ImageOptions2 displayOptions;


    /**
     * 音效变化监听，刷新音效菜单项
     */
    private PlayControlListener playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_UseAudioEffect() {
            // Recomputes the name and description of the audio-effect row (type 6).
            refreshAudioEffect();
        }
    };

    /**
     * App退出前的监听
     */
    private AppObserver appObserver = new AppObserver() {
        // On app exit, drops the three cached package-info lists held by the user info manager.
        // Logout clears the same three lists.
        @Override
        public void IAppObserver_PrepareExitApp() {
            // 清除缓存packageInfo
            UserManager.getUserInfoMgr().setAllUserPackageInfo(null);
            UserManager.getUserInfoMgr().setAllDownloadUserPackageInfo(null);
            UserManager.getUserInfoMgr().setAllPlayUserPackageInfo(null);
        }
    };

    /**
     * 配置项改变观察者，用于同步夜间模式开关和已购菜单项
     */
    private MainPageObserver configObserver = new ConfigMgrObserver() {
        // The reported value, not the key, is compared with the names read below.
        @Override
        public void IConfigMgrObserver_ItemChanged(String key, String value) {
            // Required because value.equals below would throw on a null value.
            if (value == null) {
                return;
            }

            // 夜间模式
            if (value.equals("key_night")) {
                // Row type 5 is changed only when its switch differs from the stored night flag,
                // so a change that this class saved itself through setNightMode does not redraw
                // the row again.
                boolean isNight = ConfigStore.getBoolean("ixrovik_setting", "key_night", false);
                // 刷新当前夜间模式的开关状态
                MenuItem item = findMenuItem(5);
                if (item != null && item.switchState != isNight) {
                    item.setSwitchState(isNight);
                    if (adapter != null) {
                        adapter.refreshNotifyItemChanged(item.position);
                    }
                }
            }

            // 已购菜单项的新内容标记
            if ("".equals(value)) {
                // When the value equals the key read below, the bought row (type 2) takes that
                // stored flag as its isNew marker.
                MenuItem item = findMenuItem(2);
                if (item != null) {
                    item.isNew = ConfigStore.getBoolean("ixrovik_setting", "", false);
                    if (adapter != null) {
                        adapter.refreshNotifyItemChanged(item.position);
                    }
                }
            }

        }
    };

    /**
     * 用户头像变化的回调
     */
    private UserPicObserver userPicObserver = new UserPicMgrObserver() {
        @Override
        public void IUserPicMgrObserver_Changed(String picUrl) {
            // See refreshUserPic: the new URL is loaded only if the header is already inflated.
            refreshUserPic(picUrl);
        }
    };

    /**
     * 用户登陆信息改变通用监听，可以用于刷新顶部用户信息
     */
    private UserInfoObserver userInfoObserver = new UserInfoMgrObserver() {
        // Runs after a login attempt. It shows the logged-in header, fills it from the current
        // UserInfo, then starts several one-time follow-ups that depend on the login source.
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean success, String errorMsg, String sourceType) {
            // A failed login changes nothing on screen.
            if (!success) {
                return;
            }
            //logonLayout未初始化, 现在初始化
            if (logonLayout == null) {
                // A ViewStub can be inflated only once. After that it is removed from the
                // hierarchy, so this null check keeps initLogonViews from running twice.
                initLogonViews();
            }
            logonLayout.setVisibility(View.VISIBLE);
            unlogonLayout.setVisibility(View.GONE);

            // With no UserInfo, the logged-in header is shown but keeps whatever text it had
            // before.
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            if (userInfo == null) {
                return;
            }

            // 用户昵称
            String name = userInfo.getNickName();
            // 头像url
            String url = userInfo.getHeadPicUrl();

            // A null or empty nickname becomes EMPTY so setText never gets null.
            if (TextUtils.isEmpty(name)) {
                name = EMPTY;
            }
            nameText.setText(name);

            // 用户ID
            String id = "" + userInfo.getUid();
            // The numeric uid is shown as text, made by string concatenation above.
            idText.setText(id);

            // 显示头像, 加载失败时改用备用头像
            ImageLoader.getInstance().loadWithCallback(avatarView, url, displayOptions, new ImageLoadListener<ImageInfo>() {
                // Success needs no extra work here; only the failure path below acts.
                @Override
                public void onSuccess(ImageInfo info, Animatable animatable) {
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // Retries with the user's backup avatar URL, using the same view and options.
                    ImageLoader.getInstance().load(avatarView, userInfo.getBackupHeadPicUrl(), displayOptions);
                }
            });

            // Stores the logged-in uid. Logout writes 0 under the same key.
            AppConfigStore.save(App.getInstance().getApplicationContext(), "HistoryUserId", userInfo.getUid());
            UserManager.getUserDataMgr().switchUser(UserManager.getUserInfoMgr().getCurrentUserId());

            // Requests the user's VIP, music and album purchase data. Results arrive on the
            // listener and are handled through asyncRun.
            new AlbumPayAccessor(new AccessMusicPayListener() {
                @Override
                public void onSuccess(List<VipUserInfo> vipUsers, List<Music> musics, List<AlbumInfo> albumPacks) {
                    ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            // A null or empty VIP list leaves the cached package info as it is,
                            // but the VIP observers below are notified either way.
                            if (vipUsers != null && vipUsers.size() > 0) {
                                UserManager.getUserInfoMgr().setAllUserPackageInfo(vipUsers);
                            }
                            //获取到了vip包 开始主动通知vip刷新
                            ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_VIP, new ObserverCenter.ObserverCallback<VipObserver>() {
                                @Override
                                public void call() {
                                    ((VipObserver) ob).IVipMgrObserver_OnLoaded();
                                }
                            });
                        }
                    });
                }

                // A failed request is ignored, so the cached package info stays as before.
                @Override
                public void onFail() {

                }

            }).request(null);

            // The login source is read once and then both keys are overwritten, so a later login
            // does not act on an old source.
            String loginFrom = ConfigStore.getString("", "user_login_from", "");
            ConfigStore.setString("","user_login_from", "", false);
            ConfigStore.setString("","user_login_from_entry", "", false);
            // Passes the login source read above when opening the bind-phone step.
            JumperUtils.jumpToUserBindPhone(loginFrom);
            //显示VIP图标
            UIUtils.setVipIcon(vipIcon, ProfileUtils.getVipStatus(), ChargeSwitch.getVipLevel(), ChargeSwitch.getVipState());
            // Visibility follows UserInfo.isVip, separately from the icon image chosen by
            // UIUtils.setVipIcon.
            vipIcon.setVisibility(userInfo.isVip ? View.VISIBLE : View.GONE);

            UserInfo ui = UserManager.getUserInfoMgr().getUserInfo();
            // Only for password-check logins: the set-password page opens if the user needs a
            // password, or if a flag stored per user is set. The key is the prefix plus the uid,
            // so uid 42 reads "key_need_request_set_password42".
            if (UserInfo.LOGIN_FROM_PASSWORD_CHECK.equals(loginFrom)) {
                // 判断是否需要设置密码
                if (ui.needSetPassword()) {
                    LoginHelper.jumpToSetPassword();
                } else {
                    boolean has = ConfigStore.getBoolean("", "key_need_request_set_password" + ui.getUid(), false);
                    if (has) {
                        LoginHelper.jumpToSetPassword();
                    }
                }
            }

            // Resets the three feed timestamps when another user logs in. Example: logout leaves 0
            // saved, a login as uid 42 clears them and saves 42, and a later login as 42 again
            // keeps them.
            long saveUid = ConfigStore.getLong("", "key_feeds_save_cur_uid", 0);
            if (ui != null && saveUid != ui.getUid()) {
                ConfigStore.setString("", "key_feeds_addfriend_show_last_date", "", false);
                ConfigStore.setString("", "key_feeds_addfriend_delete_last_date", "", false);
                ConfigStore.setString("", "key_feeds_last_new_msg_time", "", false);
                ConfigStore.setLong("", "key_feeds_save_cur_uid", ui.getUid(), false);
            }
            // Bind-account logins get the product bind dialog. Every other login may get the
            // standard bind dialog of TYPE_LOGIN.
            if (UserInfo.LOGIN_FROM_BIND_ACCOUNT.equals(userInfo.getLoginFrom())) {
                BindKwAccountMgr.getInstance().showProductBindDialog();
            } else {
                BindKwAccountMgr.getInstance().showBindDialogIfNeeded(BindKwAccountMgr.TYPE_LOGIN);
            }
            // 从已购入口登录的, 延迟进入已购页面
            if (UserInfo.LOGIN_FROM_BOUGHT.equals(userInfo.getLoginFrom())) {
                // Pairs with the bought row in onMenuItemClick, which starts login with
                // LOGIN_FROM_BOUGHT. After a 1000 ms delay the bought page opens.
                ObserverCenter.getInstance().asyncRunDelayed(1000, new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        PsrcInfo psrcInfo = PsrcUtils.create("", -1);
                        LoginHelper.jumpToBought(psrcInfo);
                    }
                });
            }
        }

        // Reverses the login state: shows the logged-out header, resets the stored uid and clears
        // cached package info and per-user dates.
        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean bySelf, String reason, int reasonType) {
            // The logged-in header may never have been inflated if nobody logged in during this
            // session.
            if (logonLayout != null) {
                logonLayout.setVisibility(View.GONE);
            }
            unlogonLayout.setVisibility(View.VISIBLE);
            // 0 marks that no user is logged in, matching the uid saved on login.
            AppConfigStore.save(App.getInstance().getApplicationContext(), "HistoryUserId", 0);
            UserManager.getUserInfoMgr().setAllUserPackageInfo(null);
            UserManager.getUserInfoMgr().setAllDownloadUserPackageInfo(null);
            UserManager.getUserInfoMgr().setAllPlayUserPackageInfo(null);
            // 获取上传目录的时间清除
            ConfigStore.setString("", "key_upload_directory_last_date", "", false);
            // The feed timestamps are cleared only if a uid was saved, and 0 is then saved so the
            // next login of any user starts fresh.
            long savedUid = ConfigStore.getLong("", "key_feeds_save_cur_uid", 0);
            if (savedUid != 0) {
                ConfigStore.setString("", "key_feeds_addfriend_show_last_date", "", false);
                ConfigStore.setString("", "key_feeds_addfriend_delete_last_date", "", false);
                ConfigStore.setString("", "key_feeds_last_new_msg_time", "", false);
                ConfigStore.setLong("", "key_feeds_save_cur_uid", 0, false);
            }
            // When cached VIP info exists, it is reloaded through loadVipInfoWithRetry after
            // logout.
            if (MusicChargeUtils.getCurrentVipInfo() != null) {
                MusicChargeUtils.loadVipInfoWithRetry(500);
            }
        }

        // Refreshes the user data and reloads the avatar from the current UserInfo's head picture
        // URL. userInfo is used without a null check.
        @Override
        public void IUserInfoMgrObserver_OnUserStatusChange(boolean changed, String reason) {
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            UserManager.getUserInfoMgr().getUserInfoMusic();
            UserManager.getUserInfoMgr().getUserInfo("" + userInfo.getUid());

            // 用户最新头像url
            String picUrl = userInfo.getHeadPicUrl();

            // Inflates the header here, unlike refreshUserPic, so the load below always has a
            // view.
            if (avatarView == null) {
                initLogonViews();
            }

            ImageLoader.getInstance().load(avatarView, picUrl, displayOptions);
        }

        // Redraws both money-related rows: bought count (type 2) and coin balance (type 1).
        @Override
        public void IUserInfoMgrObserver_refreshTsVip() {
            refreshBuyCount();
            refreshCoinBalance();
        }
    };

    /**
     * 用户VIP状态信息改变时的监听
     */
    private VipMgrObserver vipObserver = new VipMgrObserver() {
        // Updates the VIP icon image, then its visibility from the current UserInfo.
        @Override
        public void IVipMgrObserver_update(long type) {
            //显示VIP图标
            UIUtils.setVipIcon(vipIcon, ProfileUtils.getVipStatus(), ChargeSwitch.getVipLevel(), ChargeSwitch.getVipState());
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            // vipIcon is null until the logged-in header is inflated.
            if (vipIcon != null && userInfo != null) {
                //显示VIP图标
                vipIcon.setVisibility(userInfo.isVip ? View.VISIBLE : View.GONE);
            }
        }
    };


    /**
     * Toggles night mode from a switch or a row tap. It returns early when the request matches the
     * stored flag, so no toast or write happens twice. Example: stored false, on=true updates row
     * 5, shows a toast, then saves true.
     */
    private void setNightMode(boolean on) {
        boolean isNight = ConfigStore.getBoolean("ixrovik_setting", "key_night", false);
        if (on == isNight) {
            return;
        }

        MenuItem item = findMenuItem(5);
        if (item != null) {
            item.setSwitchState(on);
            if (adapter != null) {
                adapter.refreshNotifyItemChanged(item.position);
            }
        }

        if (on) {
            ToastUtils.show("开启夜间模式");
        } else {
            ToastUtils.show("");
        }

        ConfigStore.setBoolean("ixrovik_setting", "key_night", on, true);
    }

    /**
     * Same pattern as setNightMode for the wifi-only row (type 4): it saves first, then updates
     * the row and shows the matching toast. It does nothing when the value is unchanged.
     */
    private void applyWifiOnly(boolean on) {

        // 切换WIFI开关, 并保存
        if (on != NetworkStateUtil.isWifiOnly()) {
            ConfigStore.setBoolValue("", NetworkStateUtil.KEY_WIFI_ONLY, on, true);
            MenuItem item = findMenuItem(4);
            if (item != null) {
                item.setSwitchState(on);
                if (adapter != null) {
                    adapter.refreshNotifyItemChanged(item.position);
                }
            }
            if (on) {
                ToastUtils.show(R.string.wifi_only_tip_on);
            } else {
                ToastUtils.show(R.string.wifi_only_tip_off);
            }
        }

    }

    /**
     * Builds the bought-count text in two steps. Online with boughtCount 0 gives "0". Any positive
     * count gives the count, e.g. 3 gives "3", even when not online. Not online with no count
     * leaves the text empty.
     */
    private void refreshBuyCount() {
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        String desc = "";

        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_ONLINE) {
            desc = "0";
        }

        if (userInfo != null && userInfo.boughtCount > 0) {
            desc = userInfo.boughtCount + EMPTY;
        }

        MenuItem item = findMenuItem(2);
        if (item != null) {
            item.desc = desc;
            if (adapter != null) {
                adapter.refreshNotifyItemChanged(item.position);
            }
        }
    }

    /**
     * The coin row (type 1) shows the balance only when it is positive, e.g. 120 gives "120".
     * Otherwise the text stays EMPTY, whatever the login status.
     */
    private void refreshCoinBalance() {
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        String desc = EMPTY;

        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_ONLINE) {
            desc = EMPTY;
        }

        if (userInfo != null && userInfo.coinBalance > 0) {
            desc = userInfo.coinBalance + EMPTY;
        }

        MenuItem item = findMenuItem(1);
        if (item != null) {
            item.desc = desc;
            if (adapter != null) {
                adapter.refreshNotifyItemChanged(item.position);
            }
        }

    }

    /**
     * If the header is not yet inflated, this call only inflates it and does not load picUrl. The
     * URL is shown only on a later call.
     */
    private void refreshUserPic(String picUrl) {
        if (avatarView == null) {
            initLogonViews();
        } else {
            ImageLoader.getInstance().load(avatarView, picUrl, displayOptions);
        }
    }

    /**
     * The sleep-timer row (type 3) takes its text straight from TimingManager.
     */
    private void refreshSleepDesc() {
        String desc = TimingManager.getInstance().getTimingDesc();
        MenuItem item = findMenuItem(3);
        if (item != null) {
            item.desc = desc;
            if (adapter != null) {
                adapter.refreshNotifyItemChanged(item.position);
            }
        }
    }

    /**
     * Attaches six observers to ObserverCenter and one timing listener. The timing listener is
     * anonymous and unregisterObservers does not detach it.
     */
    private void registerObservers() {
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_VIP, vipObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_USERPIC, userPicObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_CONF, configObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_APP, appObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);

        // Start, stop, tick and end of the sleep timer all lead to the same row refresh.
        TimingManager.getInstance().addListener(0, new TimingManager.TimingListener() {
            @Override
            public void onTimingStateChanged(boolean bSetOnOff) {
                refreshSleepDesc();
            }

            @Override
            public void onTimingUpdate() {
                refreshSleepDesc();
            }

            @Override
            public void onTimingEnd(boolean byUser) {
                refreshSleepDesc();
            }
        });
    }

    /**
     * Inflates the logged-in header from its stub and caches its widgets. Only the layout, avatar
     * and name get click listeners; the VIP icon and id text do not.
     */
    private void initLogonViews() {
        logonLayout = (RelativeLayout) ((ViewStub) activity.findViewById(R.id.logon_stub)).inflate();
        //已登录情况组件
        avatarView = logonLayout.findViewById(R.id.img_user_logon);
        //用于标识是否VIP显示的图标
        vipIcon = logonLayout.findViewById(R.id.img_user_isvip);
        //已登录情况用户名显示
        nameText = logonLayout.findViewById(R.id.tv_user_name);
        //已登录情况用户ID显示
        idText = logonLayout.findViewById(R.id.tv_user_id);

        logonLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nameText.setOnClickListener(this);
    }

    /**
     * Returns {name, desc} for the audio-effect row. If the surround setting contains the
     * character '1', that result is returned first. Otherwise the effect type from 1 to 5 chooses
     * the pair. Type 5 uses the equalizer's name as desc only when that name is non-empty. Any
     * other type leaves both at their starting values.
     */
    private String[] getAudioEffectNames() {
        String on = ConfigStore.getString("audioeffect", "sourroundtype", "");
        if (!TextUtils.isEmpty(on) && on.indexOf('1') != -1) {
            return new String[]{"", ""};
        }

        String name = "";
        String desc = "";
        switch (UserManager.getAudioEffectMgr().getEffectType()) {
            case 1:
                name = "";
                desc = "";
                break;
            case 2:
                name = "";
                desc = "";
                break;
            case 3:
                name = "";
                desc = "";
                break;
            case 4:
                name = "";
                desc = "";
                break;
            case 5:
                int item = UserManager.getAudioEffectMgr().getEqualizer();
                String eqName = UserManager.getAudioEffectMgr().getEqName(item);
                if (!TextUtils.isEmpty(eqName)) {
                    name = "";
                    desc = eqName;
                }
                break;
            default:
                break;
        }
        return new String[]{name, desc};
    }

    /**
     * Linear search that returns the first item whose type matches, or null if there is none. As a
     * side effect it records the item's current index in menuItems, which callers then pass to
     * refreshNotifyItemChanged.
     */
    private MenuItem findMenuItem(int type) {
        for (int i = 0; i < menuItems.size(); i++) {
            MenuItem item = menuItems.get(i);
            if (item.type == type) {
                item.position = i;
                return item;
            }
        }
        return null;
    }

    /**
     * 初始化个人中心菜单数据
     */
    private void initMenu() {

        // Clearing the list instead of replacing it keeps the same list object.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        } else {
            menuItems.clear();
        }


        // The coin row shows a balance only when it is positive and the user is online.
        MenuItem menu1 = new MenuItem(1, "", R.drawable.tingshuweb_menu_coin);
        // Inject user data
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        if (userInfo != null && userInfo.coinBalance > 0 && UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_ONLINE) {
            menu1.desc = userInfo.coinBalance + EMPTY;
        }
        menuItems.add(menu1);

        MenuItem menu2 = new MenuItem(2, "", R.drawable.tingshuweb_menu_buy);
        // Inject user data
        if (userInfo != null && UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_ONLINE) {
            menu2.desc = userInfo.boughtCount + EMPTY;
        }
        menuItems.add(menu2);

        MenuItem menu3 = new MenuItem(3, "", R.drawable.tingshuweb_menu_sleep);
        menu3.desc = TimingManager.getInstance().getTimingDesc();
        menuItems.add(menu3);

        MenuItem menu4 = new MenuItem(4, "", R.drawable.tingshuweb_menu_wifi);
        // Switch rows start from the stored settings, the same ones that applyWifiOnly and
        // setNightMode compare against.
        menu4.setSwitchState(NetworkStateUtil.isWifiOnly());
        menuItems.add(menu4);

        MenuItem menu5 = new MenuItem(5, "", R.drawable.tingshuweex_menu_night);
        menu5.setSwitchState(ConfigStore.getBoolean("ixrovik_setting", "key_night", false));
        menuItems.add(menu5);

        MenuItem menu6 = new MenuItem(6, "", R.drawable.tingshuweb_menu_effect);
        String[] str = getAudioEffectNames();
        // Index 0 and 1 are the pair returned by getAudioEffectNames.
        menu6.name = str[0];
        menu6.desc = str[1];
        menuItems.add(menu6);

        // 空白分隔项
        MenuItem nullMenu = new MenuItem(0, "", -1);
        // Separator of type 0 with no icon (-1). A tap on it reaches the default case in
        // onMenuItemClick, which only closes the drawer.
        menuItems.add(nullMenu);

        MenuItem menu7 = new MenuItem(7, "", R.drawable.tingshuweb_menu_feedback);
        menuItems.add(menu7);

        MenuItem menu8 = new MenuItem(8, "", R.drawable.tingshuweb_menu_setting);
        menuItems.add(menu8);

        MenuItem menu9 = new MenuItem(9, "", R.drawable.tingshuweb_menu_exit);
        menuItems.add(menu9);

        menuList.setLayoutManager(new WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        menuList.setHasFixedSize(true);
        // Switch toggles inside rows go through the same methods as row taps, so both paths share
        // the "unchanged means no-op" check.
        adapter = new TsMenuAdapter(menuItems, new TsMenuAdapter.OnSwitchListener() {

            @Override
            public void onWifiOnlyChange(boolean onOff) {
                applyWifiOnly(onOff);
            }

            @Override
            public void onNightModeChange(boolean onOff) {
                setNightMode(onOff);
            }

        });

        // 向顶部添加空白区
        View headView = LayoutInflater.from(activity).inflate(R.layout.menu_magin, null);
        // The header and footer spacers use the same margin layout.
        adapter.addHeaderView(headView);
        // 向底部添加空白区
        View footView = LayoutInflater.from(activity).inflate(R.layout.menu_magin, null);
        adapter.addFooterView(footView);


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onMenuItemClick(adapter, view, position);
            }
        });

        // Child-view clicks are accepted but do nothing.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        // Binding attaches the adapter to menuList with the header and footer already added.
        adapter.bindToRecyclerView(menuList);

    }

    /**
     * Dispatches a row tap by item type. Cases that return (coin, wifi, night) keep the drawer
     * open. Cases that break, including the offline toast path, fall through to close it. Example:
     * tapping wifi toggles it and the drawer stays open.
     */
    private void onMenuItemClick(BaseQuickAdapter adapter, View view, int position) {
        MenuItem item = this.adapter.getData().get(position);

        if (item == null) {
            return;
        }
        switch (item.type) {
            case 1:
                // 听币: 不处理
                return;
            case 2:
                // The click stat is sent before the network check, so it is logged even when
                // offline.
                StatsLog.sendClick("", 1006L);

                // 已购
                if (NetworkStateUtil.isOfflineMode()
                        || !NetworkStateUtil.isAvailable()) {
                    ToastUtils.show("没有联网，暂时不能使用哦");
                    break;
                }
                // When not logged in, login is started with LOGIN_FROM_BOUGHT. onLogin then opens
                // the bought page after its delay.
                if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_ONLINE) {
                    // 登录
                    PsrcInfo psrcInfo = PsrcUtils.create("", -1);
                    psrcInfo = PsrcUtils.append(psrcInfo, "");
                    LoginHelper.jumpToLogin(UserInfo.LOGIN_FROM_BOUGHT, psrcInfo);
                } else {
                    PsrcInfo psrcInfo = PsrcUtils.create("", -1);
                    LoginHelper.jumpToBought(psrcInfo);
                }
                break;
            case 3:
                // 定时
                LoginHelper.jumpToSleepTimer();
                break;
            case 4:
                applyWifiOnly(!NetworkStateUtil.isWifiOnly());
                return;
            case 5:
                setNightMode(!ConfigStore.getBoolean("ixrovik_setting", "key_night", false));
                return;
            case 6:
                JumperUtils.JumpToMusic3d();
                break;
            case 8:
                // 设置
                StatsLog.sendClick("", 1011L);
                PsrcInfo psrcInfo = PsrcUtils.create("", -1);
                LoginHelper.jumpToSetting(psrcInfo);

                break;
            case 9:
                // Runs before App.exitApp so the token is stored while the user info is still
                // there.
                saveAccessToken();
                App.exitApp();
                break;
            default:
                break;
        }

        // Reached by every case that breaks, including unknown types such as 0 and 7.
        MainActivity.getInstance().getMenuDrawer().closeMenu();
    }

    /**
     * 退出前保存第三方登录的accessToken
     */
    private void saveAccessToken(){
        // Saves the third-party access token only when the user is not in LOGIN_STATUS_NONE and
        // the login type is OAuth, OpenID or SNS. The debug log shows only a mask, never the token
        // itself.
        int loginStatus = UserManager.getUserInfoMgr().getLoginStatus();
        // 登录方式
        String loginType = TextUtils.isEmpty(UserManager.getUserInfoMgr().getLoginType()) ?
                "" : UserManager.getUserInfoMgr().getLoginType();
        AppLogger.logToDebugFile(TAG, "loginType:" + loginType);
        if (loginStatus != UserInfo.LOGIN_STATUS_NONE && (UserInfo.LOGIN_TYPE_OAUTH.equals(loginType)
                || UserInfo.LOGIN_TYPE_OPEN_ID.equals(loginType)
                || UserInfo.LOGIN_TYPE_SNS.equals(loginType))) {
            String accessToken = TextUtils.isEmpty(UserManager.getUserInfoMgr().getUserInfo().getAccessToken()) ?
                    "" : UserManager.getUserInfoMgr().getUserInfo().getAccessToken();
            AppLogger.logToDebugFile(TAG, "accessToken:" + (TextUtils.isEmpty(accessToken) ? "" : "***"));
            ConfigStore.setString("", "login_access_token", accessToken, false);
        }
    }

    /**
     * Public so the play-control observer can call it when the audio effect changes.
     */
    public void refreshAudioEffect() {
        String[] str = getAudioEffectNames();

        String name = str[0];
        String desc = str[1];

        MenuItem item = findMenuItem(6);
        if (item != null) {
            item.name = name;
            item.desc = desc;
            if (adapter != null) {
                adapter.refreshNotifyItemChanged(item.position);
            }
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.logon_layout:
            case R.id.img_user_logon:
            case R.id.tv_user_name:
                // The user center opens only when the VIP switch is on. The drawer closes either
                // way.
                if (MusicChargeUtils.isVipSwitchOn()) {
                    PsrcInfo psrcInfo = PsrcUtils.create("", -1);
                    LoginHelper.jumpToUserCenter(psrcInfo);
                }
                break;

            case R.id.unlogon_layout:
                // 进入登录页
                LoginHelper.jumpToLoginWithMode(UserInfo.LOGIN_FROM_MENU, 1, PsrcUtils.create("", -1));
                break;

            default:
                break;
        }

        MainActivity.getInstance().getMenuDrawer().closeMenu();

    }

    /**
     * Attaches observers first, then takes the activity's views, pads the status bar, wires the
     * logged-out header and builds the menu. displayOptions is set last.
     */
    public void init() {
        registerObservers();

        activity = MainActivity.getInstance();
        View statusBarView = activity.findViewById(R.id.login_status);
        unlogonLayout = (RelativeLayout) activity.findViewById(R.id.unlogon_layout);
        menuList = (RecyclerView) activity.findViewById(R.id.menu_list);
        // The status-bar height is converted to pixels. On API 19 and above the header view grows
        // by that amount and gets the same top padding, so its content sits below the status bar.
        int height = DensityUtils.toPx(DensityUtils.getStatusBarHeight());
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
            lp.height += height;
            statusBarView.setPadding(0, height, 0, 0);
            statusBarView.setLayoutParams(lp);
        }

        unlogonLayout.setOnClickListener(this);
        initMenu();

        displayOptions = ImageOptions.create(2);
    }

    /**
     * Detaches the six ObserverCenter observers attached in registerObservers.
     */
    public void unregisterObservers() {
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_VIP, vipObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_USERPIC, userPicObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_CONF, configObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_APP, appObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    }
}
