/*
 * Builds the show section's navigation screen: a header with the user's avatar, nickname and coin
 * balance, and entry rows for the follow list, store, wallet, ranking and help. One shared click
 * listener branches on view id. Entries that need an account open a confirm dialog when logged
 * out, and its OK button starts login and shows the loading overlay. Header data comes from
 * UserManager's cached page info or, when there is none, from a fetch whose result arrives through
 * userInfoObserver and is drawn by RefreshStatues. Observers are attached in onCreateView and
 * detached in onDestroyView.
 */
package cn.zenrevik.ui.show;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.a.d.a.UserInfoObserverAdapter;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.uilib.ToastUtils;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.UserInfoMgrObserver;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import com.kuwo.skin.loader.SkinLoader;

public class ShowNaviFragment extends ShowBaseFragment {

    private KwTitleBar mTitleBar;
    private ProgressBar myProgress;

    /**
     * Header views are set in onCreateView and set back to null in onDestroyView; RefreshStatues
     * and the login observer check for null, so a call after the view is gone draws nothing.
     */
    SimpleDraweeView userimage;
    TextView username;
    TextView usercoin;

    /**
     * Loading overlay; it stays null when the layout has no myinfo_loading_content. loginYes shows
     * it and userInfoObserver hides it.
     */
    View onlineLoading = null;

    /**
     * Cached page info of the logged-in user. It is filled in onCreateView, by a successful
     * my-info callback, or on an avatar tap if still null.
     */
    UserPageInfo userInfo;

    /**
     * One listener serves every entry row and the avatar. It tells them apart by view id, so a new
     * row needs both a case here and a setOnClickListener call in onCreateView.
     */
    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_info:
                    // Login opens only when the status differs from UserInfo.STATUS_LOGGED_IN; otherwise tapping
                    // user_info does nothing.
                    if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGGED_IN) {
                        JumperUtils.JumpToLogin(UserInfo.LOGIN_FROM_DEFAULT);
                    }
                    break;
                // The avatar goes to login through the confirm dialog, unlike the user_info row,
                // which jumps straight to login.
                case R.id.user_pic:
                    if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGGED_IN) {
                        showLoginDialog();
                    } else {
                        if (userInfo == null) {
                            userInfo = UserManager.getUserInfoMgr().getCurrentUserPageInfo();
                        }
                        // When neither the cache nor UserManager has page info yet, the tap opens
                        // nothing.
                        if (null != userInfo)
                            JumperUtils.jumpToMyInfoFragment(0, 3, userInfo.getId());
                    }
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.show("没有联网，暂时不能使用哦");
                        return;
                    }
                    break;
                case R.id.favlist://关注
                    // The follow list checks login first and then the network; when offline it
                    // returns with a toast and never jumps.
                    if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGGED_IN) {
                        showLoginDialog();
                        break;
                    }
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.show("没有联网，暂时不能使用哦");
                        return;
                    }
                    JumperUtils.jumpToOnlineResultFragment_XC_Main(10);
                    break;
                // Store, ranking and help open without any login or network check.
                case R.id.store://商店
                    JumperUtils.jumpToShowStore();
                    break;
                case R.id.charge://我的钱包
                    if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGGED_IN) {
                        showLoginDialog();
                    } else {
                        JumperUtils.jumpToPayFragment();
                    }
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.show("没有联网，暂时不能使用哦");
                        return;
                    }
                    break;
                case R.id.rank: //排行榜
                    JumperUtils.JumpToRankingFrament(1);
                    break;
                case R.id.help:
                    JumperUtils.jumpToShowHelp();
                    break;
            }
        }
    };

    /**
     * On a successful login it only swaps the name to a "fetching info" placeholder. The real
     * nickname and coins appear only when userInfoObserver receives page info. A failed login
     * leaves the text unchanged.
     */
    private IUserInfoMgrObserver userInfoMgrObserver = new UserInfoMgrObserver() {

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean z, String str, String err) {
            if (z) {
                if (username != null) {
                    username.setText("正在获取信息");
                }
            }
        }
    };

    /**
     * The overlay is hidden on success and on failure. Only a success replaces the cached page
     * info and redraws the header; a failure keeps whatever is shown.
     */
    UserInfoObserverAdapter userInfoObserver = new UserInfoObserverAdapter() {

        @Override
        public void IUserInfoObserver_onMyInfoFinish(boolean z, UserPageInfo info, String err) {
            if (onlineLoading != null) {
                onlineLoading.setVisibility(View.GONE);
            }

            if (z) {
                userInfo = info;
                RefreshStatues();
            }
        }
    };

    /**
     * OK button of the login dialog. The overlay it shows stays visible until a my-info result
     * arrives through userInfoObserver.
     */
    View.OnClickListener loginYes = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            JumperUtils.JumpToLogin(UserInfo.LOGIN_FROM_DEFAULT);
            if (onlineLoading != null) {
                onlineLoading.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.show_navi_fragment,
                container, false);

        // Back on the title bar closes the top fragment through FragmentControl, not through this
        // fragment.
        mTitleBar = (KwTitleBar) view.findViewById(R.id.mine_header);
        mTitleBar.setMainTitle("返回").setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }
        });

        view.findViewById(R.id.user_info).setOnClickListener(onclick);
        view.findViewById(R.id.favlist).setOnClickListener(onclick);
        view.findViewById(R.id.store).setOnClickListener(onclick);
        view.findViewById(R.id.charge).setOnClickListener(onclick);
        view.findViewById(R.id.rank).setOnClickListener(onclick);
        view.findViewById(R.id.help).setOnClickListener(onclick);

        // The progress bar is set up only when the overlay exists; it spins indefinitely using the
        // skin's loading drawable.
        onlineLoading = view.findViewById(R.id.myinfo_loading_content);
        if (onlineLoading != null) {
            myProgress = (ProgressBar) view.findViewById(R.id.player_loading);
            myProgress.setIndeterminateDrawable(SkinLoader.getInstance().getDrawable(R.drawable.loading));
            myProgress.setIndeterminate(true);
        }

        userimage = (SimpleDraweeView) view.findViewById(R.id.user_pic);
        userimage.setOnClickListener(onclick);
        username = (TextView) view.findViewById(R.id.user_name);
        usercoin = (TextView) view.findViewById(R.id.user_coin);

        ImageLoader.getInstance().load(userimage, "");//显示默认图片

        // Set only when cached page info exists, so the header is drawn at once instead of waiting
        // for the fetch callback.
        boolean isRefresh = false;

        // When the status equals UserInfo.STATUS_LOGGED_IN, existing page info is shown at once; if there is
        // none, getUserInfoMusic() is called and userInfoObserver fills the header later.
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_LOGGED_IN) {
            username.setText("正在获取信息");

            userInfo = UserManager.getUserInfoMgr().getCurrentUserPageInfo();
            if (userInfo == null) {
                UserManager.getUserInfoMgr().getUserInfoMusic();
            } else {
                isRefresh = true;
            }

            if (isRefresh) {
                RefreshStatues();
            }
        } else {
            username.setText("未登录");
        }

        // Each view creation attaches both observers once; onDestroyView detaches the same two, so
        // the counts stay paired across view recreation.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFOSHOW, userInfoObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFO, userInfoMgrObserver);

        return view;
    }

    public void showLoginDialog() {
        // The dialog uses the MainActivity instance as its context. OK runs loginYes; the middle
        // button has no listener and only closes the dialog.
        KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        dialog.setTitle(R.string.alert_title_islogin);
        dialog.setOkBtn(R.string.alert_yes, loginYes);
        dialog.setMidBtn(R.string.alert_no, null);
        dialog.setButtonVertical();
        dialog.show();
    }

    /**
     * Draws the header from userInfo and does nothing if either the data or the view is missing.
     * An empty coin value shows as 0; a coin of "25" shows "我的星币：25".
     */
    private void RefreshStatues() {
        if (userInfo == null || userimage == null)
            return;

        ImageLoader.getInstance().load(userimage, userInfo.getPic());

        username.setText(userInfo.getNickname());
        if (TextUtils.isEmpty(userInfo.getCoin())) {
            usercoin.setText("我的星币：0");
        } else {
            String str = userInfo.getCoin();
            usercoin.setText("我的星币："+str);
        }
    }

    @Override
    public void onDestroyView() {
        // Observers are detached before the views are cleared, so later callbacks no longer reach
        // this fragment.
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFOSHOW, userInfoObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFO, userInfoMgrObserver);

        userimage = null;
        username = null;
        usercoin = null;

        super.onDestroyView();
    }

    @Override
    public void Resume() {
        FragmentControl.getInstance().setTouchModeNONE();
    }
}
