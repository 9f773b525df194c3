/*
 * Shows the login entry screen and starts the login the user picks. onCreate saves the caller's
 * source in config and attaches a user-info observer, which onDestroy detaches. onCreateView
 * routes every login option to onClick. onClick does its work only after a connectivity check, and
 * the QQ, Sina, WeChat and HuaweiLoginAgent options also need the agreement checkbox. When a login
 * result arrives, the observer hides progress, may show a toast, and after a delay leaves this
 * screen.
 */
package cn.zenrevik.ui.userinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.core.messages.EventDispatcher;
import cn.zenrevik.core.messages.ObserverId;
import cn.zenrevik.core.modules.ChapterDataManager;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.AppLogger;
import cn.zenrevik.base.log.StatLogger;
import cn.zenrevik.base.log.StatType;
import cn.zenrevik.base.fragment.FragmentController;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ActivityUtils;
import cn.zenrevik.base.utils.WxApiUtils;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.mod.userinfo.thirdparty.HuaweiLoginAgent;
import cn.zenrevik.mod.vipnew.MusicChargeLog;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.ConnectUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.FormatUtils;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class LoginEntranceFragment extends UserInfoBaseFragment implements View.OnClickListener {

    private static final String TAG = "LoginEntranceFragment";
    /**
     * This is the source given to newInstance. It is saved under user_login_from and passed to the
     * QQ and Sina listeners and to each jump.
     */
    private String mFrom;
    /**
     * This is created on the first Sina click and reused on later clicks, so one handler serves
     * the whole fragment.
     */
    private SsoHandler mSsoHandler = null;
    private View mHuaweiLoginLayout;
    private View view = null;
    /**
     * This starts true and follows the agreement checkbox through bindAgreementCheck. The logout,
     * kw and phone-entry options never read it.
     */
    public boolean isChecked = true;

    public static LoginEntranceFragment newInstance(String from) {
        LoginEntranceFragment fragment = new LoginEntranceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChapterDataManager.getAdMgr().sendBussinessShowStatic(
                "text_ad_3604");
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFrom = bundle.getString("from");
            cn.zenrevik.base.config.ConfigStore.setString("",
                    "user_login_from", mFrom, false);
        }
        // Attaching here and detaching in onDestroy limits login callbacks to the fragment's
        // lifetime, not just its view's.
        EventDispatcher.getInstance().attach(ObserverId.OBSERVER_USERINFO, userInfoObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.login_entrance, container,
                false);

        ImageView closeIv = view.findViewById(R.id.login_close_img);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentController.getInstance().back();
            }
        });

        TextView logoutTv = view.findViewById(R.id.logout_btn);
        RelativeLayout qqLoginRL = view
                .findViewById(R.id.login_qq_layout);
        RelativeLayout wxLoginRL = view
                .findViewById(R.id.login_wx_layout);

        RelativeLayout kwLoginRL = view
                .findViewById(R.id.login_kw_layout);
        RelativeLayout sinaLoginRL = view
                .findViewById(R.id.login_sina_layout);
        RelativeLayout phoneEntranceLoginRl = view
                .findViewById(R.id.reg_entrance_layout);
        mHuaweiLoginLayout = view
                .findViewById(R.id.login_huawei_layout);

        initTipView(view);

        qqLoginRL.setOnClickListener(this);
        wxLoginRL.setOnClickListener(this);

        sinaLoginRL.setOnClickListener(this);
        kwLoginRL.setOnClickListener(this);
        phoneEntranceLoginRl.setOnClickListener(this);
        mHuaweiLoginLayout.setOnClickListener(this);

        logoutTv.setOnClickListener(this);
        // The Huawei layout gets its click listener in every case, but it is only made visible
        // here when HuaweiLoginAgent reports support; otherwise the layout file decides its
        // visibility.
        if (HuaweiLoginAgent.isSupportHuaweiLogin()) {
            mHuaweiLoginLayout.setVisibility(View.VISIBLE);
        }

        // The login_flow_helper flag defaults to false. It decides whether the service-level login
        // log is sent, both here when the screen is shown and after each login click.
        boolean isThreeFlowOpen = cn.zenrevik.base.config.ConfigStore
                .getBoolean("", "login_flow_helper",
                        false);
        if (isThreeFlowOpen) {
            MusicChargeLog
                    .sendServiceLevelToLoginLog(MusicChargeLog.LOGINTYPE.LOGIN_SHOW.name());
        }

        // The listener copies each checkbox change into isChecked, which onClick reads later.
        FormatUtils.bindAgreementCheck(view, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged (CompoundButton buttonView, boolean isCheck) {
                isChecked = isCheck;
            }
        });

        return view;
    }

    @Override
    public void Resume() {
        super.Resume();
        // Each resume hides the keyboard and makes the root view focusable again.
        UIUtils.hideKeyboard(view);
        if (!view.isFocusable()) {
            view.setFocusable(true);
        }
    }

    @Override
    public void onClick(final View v) {
        // All click handling waits until checkConnect calls onClickConnect. The view v is final so
        // the callback can switch on its id.
        ConnectUtils.checkConnect(MainActivity.getInstance(), new OnClickConnectListener() {
            @Override
            public void onClickConnect() {
                ActivityUtils.setActivityFlag(MainActivity.getInstance(), false);
                // The flag is read again at click time rather than reused from onCreateView, so a
                // change made after the screen opened is seen.
                boolean isThreeFlowOpen = cn.zenrevik.base.config.ConfigStore
                        .getBoolean("", "login_flow_helper",
                                false);
                switch (v.getId()) {
                    case R.id.logout_btn:
                        // Logout returns at once, so no service-level click log is sent and no
                        // agreement check applies.
                        ChapterDataManager.getUserInfoMgr().doLogout(1);
                        return;
                    case R.id.login_qq_layout:
                        // Returning here, before the StatLogger call, means a click without
                        // agreement records no login statistic.
                        if (!isChecked) {
                            ToastUtils.show(getString(R.string.check_agreement));
                            return;
                        }
                        StatLogger.log(StatType.Action.LOGIN.toString(),
                                "LOGINTYPE:NOTAUTO|LOGINGBY:QQ");
                        Tencent tencent = SsoFactory.getTencentInstance();
                        // When the Tencent instance is null the login is skipped. An exception
                        // from login is only logged. In both cases the click log below is still
                        // sent.
                        if (tencent != null) {
                            try {
                                tencent.login(getActivity(), "all", new TencentOAuthUiListener(mFrom, null));
                            } catch (Exception e) {
                                AppLogger.error(TAG, e);
                                e.printStackTrace();
                            }
                        }
                        if (isThreeFlowOpen) {
                            MusicChargeLog
                                    .sendServiceLevelToLoginLog(MusicChargeLog.LOGINTYPE.QQ_CLICK
                                            .name());
                        }
                        break;
                    case R.id.login_sina_layout:
                        if (!isChecked) {
                            ToastUtils.show(getString(R.string.check_agreement));
                            return;
                        }
                        StatLogger.log(StatType.Action.LOGIN.toString(),
                                "LOGINTYPE:NOTAUTO|LOGINGBY:SINA");
                        // After the first non-null result the handler is reused and not looked up
                        // again.
                        if (mSsoHandler == null) {
                            mSsoHandler = SsoFactory.getSsoInstance();
                        }
                        if (mSsoHandler != null) {
                            try {
                                mSsoHandler.authorize(new SinaOAuthUiListener(mFrom, null));
                            } catch (Exception e) {
                                AppLogger.error(TAG, e);
                                e.printStackTrace();
                            }
                        }
                        if (isThreeFlowOpen) {
                            MusicChargeLog
                                    .sendServiceLevelToLoginLog(MusicChargeLog.LOGINTYPE.SINA_CLICK
                                            .name());
                        }
                        break;
                    case R.id.login_wx_layout:
                        if (!isChecked) {
                            ToastUtils.show(getString(R.string.check_agreement));
                            return;
                        }
                        StatLogger.log(StatType.Action.LOGIN.toString(),
                                "LOGINTYPE:NOTAUTO|LOGINGBY:WEIXIN");

                        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(),
                                "YOUR_WX_APP_ID", true);
                        // The auth request goes out only when WxApiUtils reports the app
                        // available. It asks for the snsapi_userinfo scope. The click log below is
                        // sent either way.
                        if (WxApiUtils.isWxAppAvailable(api)) {
                            api.registerApp("YOUR_WX_APP_ID");
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "kuwo";
                            api.sendReq(req);
                        }
                        if (isThreeFlowOpen) {
                            MusicChargeLog
                                    .sendServiceLevelToLoginLog(MusicChargeLog.LOGINTYPE.WX_CLICK
                                            .name());
                        }
                        break;
                    case R.id.login_kw_layout:
                        // The kw and phone-entry options skip the agreement check and hand off to
                        // JumperUtils with the saved source.
                        JumperUtils.JumpToKuwoLogin(mFrom, UserInfo.KUWO_LOGIN_JUMP);
                        break;
                    case R.id.reg_entrance_layout:
                        // The statistic is sent before the jump, so it is recorded even when the
                        // phone login screen takes over.
                        ChapterDataManager.getAdMgr()
                                .sendNewStatistics(IAdMgr.StatisticsType.SHOW, "text_ad_4678");
                        JumperUtils.jumpToPhoneLoginFragment(mFrom);
                        break;
                    case R.id.login_huawei_layout:
                        if (!isChecked) {
                            ToastUtils.show(getString(R.string.check_agreement));
                            return;
                        }
                        StatLogger.log(StatType.Action.LOGIN.toString(),
                                "LOGINTYPE:NOTAUTO|LOGINGBY:HUAWEI");
                        // The login is started with a null argument, and its result comes back
                        // through the user-info observer.
                        HuaweiLoginAgent.login(null);
                        if (isThreeFlowOpen) {
                            MusicChargeLog
                                    .sendServiceLevelToLoginLog(MusicChargeLog.LOGINTYPE.HUAWEI_CLICK
                                            .name());
                        }
                        break;
                }
            }
        });
    }

    @Override
    public final void onDestroyView() {
        // The keyboard is hidden while the view still exists, before super tears it down.
        UIUtils.hideKeyboard(view);
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        EventDispatcher.getInstance().detach(ObserverId.OBSERVER_USERINFO, userInfoObserver);

    }

    /**
     * This observer receives login results from the user-info manager for as long as the fragment
     * stays attached.
     */
    private UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isSuccess, String tip,
                String loginType) {
            // Progress is hidden first, so it closes even on the early-return path.
            hideProcess();
            // Processing continues only on success, or when the login type is "-2" even on
            // failure. Any other failure stops here after hiding progress.
            if (!isSuccess && !"-2".equals(loginType)) {
                return;
            }

            // The success toast is left out when LoginKuwoFragment is on top of the stack.
            if (!(FragmentController.getInstance().getTopFragment() instanceof LoginKuwoFragment)) {
                ToastUtils.show(MainActivity.getInstance().getResources().getString(
                        R.string.l_toast_login_succ));
            }

            // The login type is read now and held for the delayed task. It becomes an empty string
            // when the manager is null.
            final String finalLoginType = ChapterDataManager.getUserInfoMgr() != null ? ChapterDataManager.getUserInfoMgr().getLoginType() : "";
            // Navigation waits 500 ms, so the toast appears before the fragment stack changes.
            EventDispatcher.getInstance().runDelayed(500, new EventDispatcher.TaskCallback() {

                @Override
                public void call() {
                    // 不同条件返回页面
                    if(UserInfo.LOGIN_TYPE_CLOSE_ALL.equals(finalLoginType)) {
                        // For LOGIN_TYPE_CLOSE_ALL the stack is unwound by the name of this class
                        // with the flag true, rather than popped once.
                        FragmentController.getInstance().backTo(LoginEntranceFragment.class.getName(), true);
                    } else {
                        // Other types pop one fragment, but only if this screen is still on top.
                        // If the user has moved on in the meantime, nothing is removed.
                        if(FragmentController.getInstance().getTopFragment() instanceof LoginEntranceFragment) {
                            FragmentController.getInstance().back();
                        }
                    }
                }
            });

        }
    };

    private void initTipView(View parentView) {
    }
}
