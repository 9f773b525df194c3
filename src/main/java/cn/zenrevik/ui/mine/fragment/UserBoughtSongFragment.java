/*
 * Builds a profile screen that lists a user's purchased songs and albums in two tabs under a
 * collapsing header showing avatar, name and membership state. The pager tabs are created in
 * giveMePagerFragments, and each child reports its item count back through a listener that renames
 * its own tab by index. In onCreate a network request for a promotional "more" banner starts; the
 * request fills the banner fields asynchronously, and the banner click listener reads them only
 * when tapped. setSelf and setUserInfo must be called before onCreate and before the header is
 * built, because isSelf decides observer registration and header content and userInfo feeds the
 * title and the name.
 */
package cn.zenrevik.ui.mine.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.sing.ui.fragment.base.KSingParallaxTabFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.online.extra.JumpUtilsV3;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.vipnew.VipBuyAlbumFragment;
import cn.zenrevik.ui.vipnew.VipBuySongFragment;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.UserPicObserver;
import app.user.social.ProfileUtils;
import app.vip.charge.MusicChargeUtils;
import app.vip.charge.PayConstants;
import app.vip.charge.PayTrackLogger;
import cn.zenrevik.ixrovik.ui.theme.ThemeManager;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBoughtSongFragment extends KSingParallaxTabFragment implements View.OnClickListener {
    /**
     * Image options for the avatar, shared by initCommonHeadView and the avatar observer; assigned
     * at the end of onCreate.
     */
    private ImageOptions2 config;
    private boolean isSelf;
    private SimpleDraweeView img_user_islogin;
    private ImageView isVipIcon;
    private RelativeLayout llyt_vip_open;
    private LinearLayout llyt_vip_renew;
    private TextView tv_username;
    private long userId;
    private UserInfo userInfo;
    private RelativeLayout vipInfoItemLayout;
    private String vipMoreContent;
    private TextView vipMoreContentTv;
    private String vipMoreJumpInfo;
    private String vipMoreJumpTitle;
    private RelativeLayout vipMoreLayout;
    /**
     * Banner target kind, matched case-insensitively in vipMoreListener. It starts as the default,
     * is reset to the default when the banner request fails, and is replaced by the server's type
     * value on success.
     */
    private String vipMoreType = "default";
    private final String TYPE_DEFAULT = "default";
    private final String TYPE_ALBUM = "ALBUM";
    private final String TYPE_SONGLIST = "SONG_SHEET";
    private final String TYPE_WEB = "H5";
    private TextView vip_dead_date;
    /**
     * Request address for the banner, built once from the configured VIP base URL when the
     * fragment object is created.
     */
    private String vipMoreUrl = UrlConfig.UrlType.VIP_BASE_VIP_URL.getUrl() + "/v2/sysinfo?op=gmr";
    /**
     * Renames tab index 1, the album tab, with the count the album child reports; the index
     * matches the insertion order in giveMePagerFragments.
     */
    private VipBuyAlbumFragment.OnGetAlbumCountListener getAlbumCountListener = new VipBuyAlbumFragment.OnGetAlbumCountListener() {
        @Override
        public void onGetAlbumCount(int i) {
            UserBoughtSongFragment.this.setTabName(1, KSingParallaxTabFragment.getTabText("专辑", i));
        }
    };
    /**
     * Renames tab index 0, the song tab, the same way with the song child's count.
     */
    private VipBuySongFragment.OnGetSongCountListener getSongCountListener = new VipBuySongFragment.OnGetSongCountListener() {
        @Override
        public void onGetSongCount(int i) {
            UserBoughtSongFragment.this.setTabName(0, KSingParallaxTabFragment.getTabText("单曲", i));
        }
    };
    // Opens the target of the "more" banner according to its type; invalid ids are ignored
    private View.OnClickListener vipMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ignoring case means a server value such as "album" still matches. A type that
            // matches none of the four branches leaves the click doing nothing.
            if (UserBoughtSongFragment.this.vipMoreType.equalsIgnoreCase("default")) {
                JumperUtils.JumpToVipAreaMoreFragment();
                return;
            }
            if (UserBoughtSongFragment.this.vipMoreType.equalsIgnoreCase("ALBUM")) {
                // If the refer value is missing (null) or is not a number, parseLong throws and
                // the click is ignored.
                try {
                    JumpUtilsV3.jumpLibraryAlbumFragment(Long.parseLong(UserBoughtSongFragment.this.vipMoreJumpInfo), UserBoughtSongFragment.this.vipMoreJumpTitle, null, "个人中心->付费歌曲");
                    return;
                } catch (NumberFormatException unused) {
                    return;
                }
            }
            if (UserBoughtSongFragment.this.vipMoreType.equalsIgnoreCase("SONG_SHEET")) {
                try {
                    JumpUtilsV3.jumpLibrarySonglistFragment(Long.parseLong(UserBoughtSongFragment.this.vipMoreJumpInfo), UserBoughtSongFragment.this.vipMoreJumpTitle, null, "个人中心->付费歌曲");
                } catch (NumberFormatException unused2) {
                }
            } else if (UserBoughtSongFragment.this.vipMoreType.equalsIgnoreCase("H5")) {
                // The web branch passes refer unparsed as the page address.
                JumperUtils.JumpToWebFragment(UserBoughtSongFragment.this.vipMoreJumpInfo, UserBoughtSongFragment.this.vipMoreJumpTitle, "个人中心");
            }
        }
    };
    /**
     * Attached only when isSelf is true at onCreate. On a picture change it reloads the avatar
     * from the new URL with the shared options; the other two callbacks do nothing.
     */
    UserPicObserver userInfoObserver = new UserPicObserver() {
        @Override
        public void IUserPicMgrObserver_Changed(String str) {
            ImageLoader.getInstance().display(UserBoughtSongFragment.this.img_user_islogin, str, UserBoughtSongFragment.this.config);
        }

        @Override
        public void IUserPicMgrObserver_ChangedXC(boolean z, Bitmap bitmap) {
        }

        @Override
        public void IUserPicMgrObserver_Completed(boolean z, String str) {
        }
    };

    /**
     * Binds the avatar and display name from userInfo; when userInfo is null both views keep their
     * layout defaults. A null picture URL is passed on as an empty string, and an empty nickname
     * falls back to the user name.
     */
    private void initCommonHeadView(View view) {
        this.img_user_islogin = (SimpleDraweeView) view.findViewById(R.id.img_user_islogin);
        this.tv_username = (TextView) view.findViewById(R.id.tv_username);
        UserInfo userInfo = this.userInfo;
        if (userInfo != null) {
            String u = userInfo.getPicUrl();
            if (u == null) {
                u = "";
            }
            ImageLoader.getInstance().display(this.img_user_islogin, u, this.config);
            String A = this.userInfo.getNickName();
            String Z = this.userInfo.getUserName();
            if (TextUtils.isEmpty(A)) {
                A = Z;
            }
            this.tv_username.setText(A);
        }
    }

    /**
     * Inflates the header and wires its three clickable areas: the membership row and the open
     * button go to onClick, and the banner goes to vipMoreListener. The open button is first shown
     * only while the VIP switch is on, and initUserData then runs and may hide it again, so the
     * switch check has to come first.
     */
    private View initSelfHeadView(LayoutInflater layoutInflater, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.user_bought_song_header, (ViewGroup) null);
        this.vipInfoItemLayout = (RelativeLayout) inflate.findViewById(R.id.vip_info_item_rl);
        this.vipInfoItemLayout.setOnClickListener(this);
        this.llyt_vip_open = (RelativeLayout) inflate.findViewById(R.id.llyt_vip_open);
        this.vip_dead_date = (TextView) inflate.findViewById(R.id.vip_dead_date);
        this.llyt_vip_renew = (LinearLayout) inflate.findViewById(R.id.llyt_vip_renew);
        this.vipMoreLayout = (RelativeLayout) inflate.findViewById(R.id.vip_more_layout);
        this.vipMoreLayout.setOnClickListener(this.vipMoreListener);
        this.vipMoreContentTv = (TextView) inflate.findViewById(R.id.vip_more_text);
        this.isVipIcon = (ImageView) inflate.findViewById(R.id.img_user_isvip);
        if (MusicChargeUtils.isVipSwitchOn()) {
            this.llyt_vip_open.setVisibility(0);
        } else {
            this.llyt_vip_open.setVisibility(8);
        }
        this.llyt_vip_open.setOnClickListener(this);
        initUserData();
        return inflate;
    }

    /**
     * Sets header visibility from the membership status. On someone else's page every membership
     * element is hidden. On the own page, status -1 leaves everything as inflated, 0 hides the
     * icon, date and renew row, 1 shows the icon with the end date, and 2 shows the renew row with
     * the expired icon.
     */
    private void initUserData() {
        if (!this.isSelf) {
            this.llyt_vip_renew.setVisibility(8);
            this.llyt_vip_open.setVisibility(8);
            this.vip_dead_date.setVisibility(8);
            this.isVipIcon.setVisibility(8);
            return;
        }
        VipUserInfo currentVipInfo = MusicChargeUtils.getCurrentVipInfo();
        int vipStatus = ProfileUtils.getVipStatus();
        if (vipStatus != -1) {
            if (vipStatus == 0) {
                this.isVipIcon.setVisibility(8);
                this.vip_dead_date.setVisibility(8);
                this.llyt_vip_renew.setVisibility(8);
                this.llyt_vip_renew.setOnClickListener(null);
            } else if (vipStatus == 1) {
                // Without VIP info setTime is skipped, so the checks below use whatever time a new
                // DateFormatter starts with.
                DateFormatter dateFormatter = new DateFormatter();
                if (currentVipInfo != null) {
                    dateFormatter.setTime(currentVipInfo.endTime);
                }
                this.isVipIcon.setVisibility(0);
                // When comparing the end day with now returns 0, the end date stays hidden.
                // Otherwise the date is shown, and the renew row appears only if the same check on
                // the end date moved by offset(86400, 7) also returns 0 and the VIP switch is on.
                if (dateFormatter.compareWithNow(dateFormatter.format("yyyyMMdd")) == 0) {
                    this.vip_dead_date.setVisibility(8);
                    this.isVipIcon.setImageResource(R.drawable.user_isvip_outdate_icon);
                } else {
                    this.vip_dead_date.setVisibility(0);
                    this.isVipIcon.setImageResource(R.drawable.user_isvip_icon);
                    this.vip_dead_date.setText("到期时间：" + dateFormatter.toDateString());
                    if (dateFormatter.compareWithNow(dateFormatter.offset(86400, 7).format("yyyyMMdd")) == 0 && MusicChargeUtils.isVipSwitchOn()) {
                        this.llyt_vip_renew.setVisibility(0);
                    } else {
                        this.llyt_vip_renew.setVisibility(8);
                    }
                }
                this.isVipIcon.setVisibility(0);
                // A member never sees the open button, whichever date branch ran.
                this.llyt_vip_open.setVisibility(8);
                this.isVipIcon.setImageResource(R.drawable.user_isvip_icon);
            } else if (vipStatus == 2) {
                this.isVipIcon.setVisibility(0);
                this.llyt_vip_renew.setVisibility(0);
                this.llyt_vip_open.setVisibility(8);
                // Only this status wires the renew row to onClick; status 0 clears its listener.
                this.llyt_vip_renew.setOnClickListener(this);
                this.vip_dead_date.setVisibility(8);
                this.isVipIcon.setImageResource(R.drawable.user_isvip_outdate_icon);
            }
        }
    }

    private void initVipMoreInfo() {
        // Loads the banner from vipMoreUrl. The request starts in onCreate, before the header
        // exists, so the failure callback and initVipMoreLayout both check isFragmentAlive and a
        // non-null banner layout before touching views.
        SimpleNetworkUtil.request(this.vipMoreUrl, new SimpleNetworkUtil.SimpleNetworkListener() {
            @Override
            public void onFail(SimpleNetworkUtil.FailState failState) {
                if (UserBoughtSongFragment.this.isFragmentAlive() && UserBoughtSongFragment.this.vipMoreLayout != null) {
                    // On failure the banner falls back to opening the general VIP area.
                    UserBoughtSongFragment.this.vipMoreType = "default";
                    UserBoughtSongFragment.this.vipMoreLayout.setOnClickListener(UserBoughtSongFragment.this.vipMoreListener);
                }
            }

            @Override
            public void onSuccess(String str) {
                try {
                    // The body must be an object whose "meta" field has code 200; meta is fetched
                    // as a string and parsed again. Any parse failure, including a missing or
                    // non-object data field, is swallowed before any banner field is assigned, so
                    // the previous values stay in place.
                    JSONObject responseObject = new JSONObject(str);
                    String meta = responseObject.getString("meta");
                    if (new JSONObject(meta).getInt("code") == 200) {
                        String data = responseObject.optString("data");
                        JSONObject dataObject = new JSONObject(data);
                        // Missing keys become empty strings, so an absent type matches no branch
                        // in vipMoreListener and the banner click does nothing.
                        UserBoughtSongFragment.this.vipMoreJumpTitle = dataObject.optString("title");
                        UserBoughtSongFragment.this.vipMoreContent = dataObject.optString("description");
                        UserBoughtSongFragment.this.vipMoreJumpInfo = dataObject.optString("refer");
                        UserBoughtSongFragment.this.vipMoreType = dataObject.optString("type");
                        UserBoughtSongFragment.this.initVipMoreLayout();
                    }
                } catch (JSONException unused) {
                }
            }
        });
    }

    /**
     * If the response lands before the header exists, the text is not shown. The stored fields are
     * still read by vipMoreListener at click time.
     */
    private void initVipMoreLayout() {
        if (!isFragmentAlive() || this.vipMoreLayout == null) {
            return;
        }
        this.vipMoreContentTv.setText(this.vipMoreContent);
        this.vipMoreLayout.setOnClickListener(this.vipMoreListener);
    }

    /**
     * Only the id and the parent source go into the arguments bundle. The self flag and user info
     * must be set on the returned instance through the setters.
     */
    public static UserBoughtSongFragment newInstance(String parentPsrc, long id) {
        UserBoughtSongFragment userBoughtSongFragment = new UserBoughtSongFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putString("parentPsrc", parentPsrc);
        userBoughtSongFragment.setArguments(bundle);
        return userBoughtSongFragment;
    }

    @Override
    protected LinkedHashMap<CharSequence, Fragment> giveMePagerFragments() {
        // Insertion order fixes the tab positions: songs at index 0 and albums at index 1,
        // matching the indices the count listeners rename. Both children get this fragment's psrc
        // and the base class's mId.
        LinkedHashMap<CharSequence, Fragment> linkedHashMap = new LinkedHashMap<>(2);
        VipBuySongFragment newInstance = VipBuySongFragment.newInstance(getPsrc(), this.mId);
        newInstance.setOnGetSongCountListener(this.getSongCountListener);
        VipBuyAlbumFragment newInstance2 = VipBuyAlbumFragment.newInstance(getPsrc(), this.mId);
        newInstance2.setOnGetAlbumCountListener(this.getAlbumCountListener);
        linkedHashMap.put("单曲", newInstance);
        linkedHashMap.put("专辑", newInstance2);
        return linkedHashMap;
    }

    @Override
    protected void initKwTitleBar(KwTitleBar kwTitleBar) {
        // For another user the title is their display name plus a suffix. This reads userInfo, so
        // setUserInfo must come before it.
        if (!this.isSelf) {
            kwTitleBar.setMainTitle(ProfileUtils.getDisplayName(this.userInfo, "的已购音乐"));
        } else {
            kwTitleBar.setMainTitle("我的已购音乐");
        }
        ThemeManager.getInstance().applyTitleBar(kwTitleBar);
        kwTitleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        });
    }

    @Override
    protected boolean getIsSetByTheme() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // Open and renew both go through WifiLimitHelper first, and the tap is logged and the pay
        // page opened only from its callback. The membership row responds only on the own page.
        switch (view.getId()) {
            case R.id.llyt_vip_open:
                WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                    @Override
                    public void onClickConnnet() {
                        PayTrackLogger.logMyInfo("MYINFO_OPEN", true, "个人中心->已购买的歌");
                        JumperUtils.JumpToWebVipPayFragment(null, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.PLAY, "my_open");
                    }
                });
                return;
            case R.id.llyt_vip_renew:
                WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                    @Override
                    public void onClickConnnet() {
                        PayTrackLogger.logMyInfo("MYINFO_RENEW", true, "个人中心->已购买的歌");
                        JumperUtils.JumpToWebVipPayFragment(null, PayConstants.PayAction.RENEW_VIP, PayConstants.UsageKind.DOWNLOAD, "my_renew");
                    }
                });
                return;
            case R.id.vip_info_item_rl:
                if (this.isSelf) {
                    JumperUtils.JumpToWebVipGuidePayFragment();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Starts the banner request before any view exists; its callbacks guard for that.
        initVipMoreInfo();
        // Attaching here and detaching in onDestroy both test isSelf, so the flag must not change
        // between onCreate and onDestroy, or the two calls fall out of step.
        if (this.isSelf) {
            ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_USERPIC, this.userInfoObserver);
        }
        this.config = ImageOptions.create(2);
    }

    @Override
    protected View onCreateHeadView(LayoutInflater layoutInflater) throws Exception {
        View initSelfHeadView = initSelfHeadView(layoutInflater, this.isSelf);
        // Header height depends on the API level: 169dp on API 19 and above, 144dp below, applied
        // to both the container and the header view. The avatar and name are bound after the
        // layout params are set.
        if (Build.VERSION.SDK_INT >= 19) {
            this.headerContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtils.dipToPx(169.0f)));
            initSelfHeadView.setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtils.dipToPx(169.0f)));
        } else {
            this.headerContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtils.dipToPx(144.0f)));
            initSelfHeadView.setLayoutParams(new ViewGroup.LayoutParams(-1, DensityUtils.dipToPx(144.0f)));
        }
        initCommonHeadView(initSelfHeadView);
        return initSelfHeadView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.isSelf) {
            ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_USERPIC, this.userInfoObserver);
        }
    }

    @Override
    public void onIsHidden(boolean z) {
        if (z) {
            this.vipMoreLayout.setVisibility(8);
            this.vipInfoItemLayout.setVisibility(8);
        } else {
            this.vipMoreLayout.setVisibility(0);
            this.vipInfoItemLayout.setVisibility(0);
        }
    }

    public void setSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
