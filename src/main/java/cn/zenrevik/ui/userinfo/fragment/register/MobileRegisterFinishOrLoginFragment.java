/*
 * Drives the phone verification-code step for two flows, chosen by the func argument: mobile login
 * and phone verification for a password reset. newInstance packs from, tm, phone, func and
 * psrcInfo into arguments, and onCreate reads them back before initView wires the code field, the
 * buttons and the resend countdown. Each HTTP request first sets a URL type, and requestDate
 * dispatches on that type when the response map arrives, updating the shared tm token that later
 * login or verify calls send. Login results arrive through userInfoObserver, which may send one
 * bind-info request before closing back to the login screen.
 */
package cn.zenrevik.ui.userinfo.fragment.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.FontManager;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.userinfo.LoginKuwoFragment;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;
import cn.zenrevik.ui.userinfo.utils.PhoneCodeUtils;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.userinfo.utils.VerifyMsgUtils;
import cn.zenrevik.ui.utils.EditTextTypefaceHelper;
import cn.zenrevik.ui.utils.UIUtils;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.user.social.SocialUtils;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.Map;

/**
 * 完成注册
 *
 */
public class MobileRegisterFinishOrLoginFragment extends UserInfoLocalFragment<Object> {
    /**
     * Token that starts from the caller's arguments. Each successful send-code response replaces
     * it, and both the mobile login and the reset-password verify request send it.
     */
    private String tm;
    private String phone;
    private String mfunc;
    public final static String MOBILE_BIND_INFO = "getUserInfoBindInfo";//获取用户绑定信息
    public final String MOBILE_GETCODE_TYPE = "getCode";
    public final static String MOBILE_RESET_CODE_TYPE = "reset_code"; //发手机验证码(修改密码时)
    public final String VERIFY_PWD_SMS = "verify_pwd_sms";

    private String mFrom;
    private PhoneCodeUtils againCode;
    public static final String FUNCTION_RESET_PSD = "reset_psd"; //重置用户密码功能
    public static final String FUNCTION_LOGIN = "login"; //登陆功能
    /**
     * Read from config in initView. When true, a successful login closes straight back to the
     * login screen, even for a user without a password, instead of requesting bind info.
     */
    boolean needShowFlowDia ;
    private PsrcInfo mPsrcInfo;
    private EditText etCode;
    private View view;
    private View verifyBtnLayout;
    private View verifyBtnText;

    public MobileRegisterFinishOrLoginFragment() {
        super();
    }

    /**
     * Countdown callback from PhoneCodeUtils. While seconds remain, the resend button is disabled
     * and shows the count, so 42 gives "重新获取(42s)". At zero the button is enabled again for
     * another send.
     */
    private PhoneCodeUtils.Callback mAgainCodeCallback = new PhoneCodeUtils.Callback() {
        @Override
        public void onSecondChanged(int second) {
            if (second > 0) {
                againCodeBtn.setEnabled(false);
                againCodeBtn.setText("重新获取(" + second + "s)");
            } else {
                againCodeBtn.setEnabled(true);
                againCodeBtn.setText("发送验证码");
            }
        }
    };
    private TextView againCodeBtn;

    private void initView(View aRootView) {
        TextView tvPhone = (TextView) aRootView.findViewById(R.id.tvUserPhoneNumber);
        againCodeBtn = (TextView) aRootView.findViewById(R.id.again_phone_code);
        etCode = (EditText) aRootView.findViewById(R.id.et_phone_code);
        // Cached once per view creation, so a config change takes effect only the next time the
        // page is built.
        needShowFlowDia = ConfigStore.getBoolean("", "login_flow_helper", false);

        verifyBtnLayout = aRootView.findViewById(R.id.login__layout);
        verifyBtnText = aRootView.findViewById(R.id.text_login_btn);
        verifyBtnLayout.setOnClickListener(this);
        aRootView.findViewById(R.id.kw_login_layout).setOnClickListener(this);

        // Must run after etCode is looked up, because it attaches the length watcher to that
        // field.
        onPwdChangedTest();
        tvPhone.setText(getResources().getString(R.string.r_reg_code_to_phone, !TextUtils.isEmpty(phone) ? phone : ""));
        if (FUNCTION_LOGIN.equals(mfunc)) {
            UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.SHOW, "text_ad_4677");
        }

        // 修改密码 页面 发送验证码手机接口
        if (FUNCTION_RESET_PSD.equals(mfunc) && VerifyMsgUtils.checkMobileNoUI(phone)) {
            SocialUtils.runWithNetworkCheck(MainActivity.getInstance(), new OnClickConnectListener() {
                @Override
                public void onClickConnect() {
                    showProcess("发送验证码中...");
                    setUrlType(MOBILE_RESET_CODE_TYPE);
                    startIHttpRequest(UserInfoUrlConstants.SendPhoneCodeUrl(phone, 5));
                }
            });
        }

        TextView tv_title = (TextView) aRootView.findViewById(R.id.tv_title);
        if (FUNCTION_LOGIN.equals(mfunc)) {
            tv_title.setText("登录酷我畅听");
        } else if (FUNCTION_RESET_PSD.equals(mfunc)) {
            tv_title.setText("验证密保手机");
        } else {
            tv_title.setText("请输入验证码");
        }
        againCodeBtn.setOnClickListener(this);
        // PhoneCodeUtils is a shared instance. initThisPage binds this page's callback, and
        // requestDate repeats the call after each successful resend to restart the countdown.
        againCode = PhoneCodeUtils.getInstance();
        againCode.initThisPage(mAgainCodeCallback);
        // The verify button stays disabled until the watcher sees at least five characters.
        setBtnEnable(false);
        EditTextTypefaceHelper helper = new EditTextTypefaceHelper(etCode);
        helper.setTypeface(FontManager.getInstance().getBoldTypeface(), null);
    }

    // 特定来源的手机号登录时记录登录来源
    private void judgeFrom() {
        // Only the three web sources, combined with the login flow, record the mobile-login
        // marker. Any other from value leaves the stored login source unchanged.
        if ((UserInfo.FROM_WEB_PAY.equals(mFrom) || UserInfo.FROM_WEB_VIP.equals(mFrom) || UserInfo.FROM_WEB.equals(mFrom))
                && FUNCTION_LOGIN.equals(mfunc)) {
            ConfigStore.setString("", "user_login_from", UserInfo.FROM_MOBILE_LOGIN, false);
        }
    }

    /**
     * All five values travel in the argument bundle; psrcInfo is stored as a Serializable.
     */
    public static MobileRegisterFinishOrLoginFragment newInstance(String from, String tm, String phone, String func, PsrcInfo psrcInfo) {
        MobileRegisterFinishOrLoginFragment fragment = new MobileRegisterFinishOrLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putSerializable("psrcInfo", psrcInfo);
        bundle.putString("tm", tm);
        bundle.putString("phone", phone);
        bundle.putString("func", func);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Hides the keyboard and pauses the shared countdown; Resume continues it. The null check
     * covers calls made before initView has assigned againCode.
     */
    @Override
    public void Pause() {
        super.Pause();
        UIUtils.hideKeyboard(view);
        if (againCode != null) {
            againCode.pausePage();
        }

    }

    @Override
    public void Resume() {
        super.Resume();
        if (againCode != null) {
            againCode.resumePage();
        }
    }

    /**
     * The two-account login link, the verify button and both resend views share this one handler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kw_login_layout:
                LoginHelper.jumpToKuwoLogin(mFrom, UserInfo.FROM_MOBILE_LOGIN, mPsrcInfo);
                break;
            case R.id.login__layout:
                verify();
                break;
            case R.id.again_phone_code:
            case R.id.again_phone_tv:
                if (phone == null) {
                    InitDialog("手机号获取失败");
                }

                // A disabled resend button means the countdown is still running, so taps during it
                // send no request.
                if (!againCodeBtn.isEnabled()) {
                    return;
                }

                SocialUtils.runWithNetworkCheck(MainActivity.getInstance(), new OnClickConnectListener() {

                    @Override
                    public void onClickConnect() {
                        showProcess("发送验证码中...");
                        setUrlType(MOBILE_GETCODE_TYPE);
                        // The send-code URL gets type 4 in the login flow and type 5 in the reset
                        // flow. Both use the getCode URL type, so requestDate stores the new tm
                        // and restarts the countdown.
                        if (FUNCTION_LOGIN.equals(mfunc)) {
                            startIHttpRequest(UserInfoUrlConstants.SendPhoneCodeUrl(phone, 4));
                        } else if (FUNCTION_RESET_PSD.equals(mfunc)) {
                            startIHttpRequest(UserInfoUrlConstants.SendPhoneCodeUrl(phone, 5));
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserManager.getAdMgr().sendBussinessShowStatic("text_ad_3656");
        // Attached here and detached in onDestroy, so login results reach this page for its whole
        // lifetime, including while it is paused.
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        Bundle args = getArguments();
        if (args != null) {
            mFrom = args.getString("from");
            mPsrcInfo = (PsrcInfo) args.getSerializable("psrcInfo");
            tm = args.getString("tm");
            phone = args.getString("phone");
            mfunc = args.getString("func");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object savedInstanceState) {
        view = inflater.inflate(R.layout.phone_register_finish, null);
        initView(view);
        return view;
    }

    @Override
    protected String setTitle() {
        return " ";
    }

    @Override
    protected void setupTitleBar(KwTitleBar titleBar) {
        if (titleBar != null) {
            titleBar.setBackgroundResource(R.color.kw_common_cl_transparent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
    }

    /**
     * Re-evaluates on every edit: an empty or four-character entry disables the button, while five
     * or more enables it.
     */
    void onPwdChangedTest() {
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && s.length() >= 5) {
                    setBtnEnable(true);
                } else {
                    setBtnEnable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    /**
     * Both the layout and its text are toggled so that the text's enabled-state styling follows
     * the clickable layout.
     */
    private void setBtnEnable(boolean aEnable) {
        verifyBtnLayout.setEnabled(aEnable);
        verifyBtnText.setEnabled(aEnable);
    }

    /**
     * Called with the parsed response of whichever request ran last. The URL type set just before
     * startIHttpRequest decides the branch, so each send must set its type first. The progress
     * dialog is hidden whatever the result.
     */
    @Override
    protected Map<String, String> requestDate(Map<String, String> getUrl) {
        hideProcess();
        // The status is compared as the string "200", ignoring case. Any other status is ignored,
        // except that a failed bind-info request still closes back to the login screen.
        if ("200".equalsIgnoreCase(getUrl.get("status"))) {
            if (MOBILE_GETCODE_TYPE.equalsIgnoreCase(getUrlType())) {
                tm = getUrl.get("tm");
                ToastUtils.show("我们已经发送了验证码短信到你的手机");
                againCode.initThisPage(mAgainCodeCallback);
            } else if (MOBILE_BIND_INFO.equalsIgnoreCase(getUrlType())) {
                UserInfo curUser = UserManager.getUserInfoMgr().getUserInfo();
                String tpName = curUser.getLoginType();
                int userId = curUser.getUid();
                // A missing thirdPwdModify counts as 0, meaning the password has not been changed.
                int curModify = getUrl.get("thirdPwdModify") != null ? Integer.parseInt(getUrl.get("thirdPwdModify")) : 0;
                boolean jumpPwdClose = ConfigStore.getBoolean("", "permit_jump_update_pwd", true);
                // The set-password page opens only when all four hold: the account has a bound
                // phone, the third-party password is unchanged, the login type is not the plain
                // account type, and the config switch allows the jump.
                if ("1".equals(getUrl.get("hasBind"))
                        && curModify == 0
                        && !UserInfo.LOGIN_TYPE_ACCOUNT.equals(tpName)
                        && jumpPwdClose) {
                    // This flag is stored per user id. On a later login, the observer sees it and
                    // closes directly instead of requesting bind info again.
                    ConfigStore.setBoolean("", "key_need_request_set_password" + userId, true, false);
                    LoginHelper.jumpToSetPassword("mobileLogin", mPsrcInfo);
                }
                // Runs whether or not the set-password page was opened, closing pages up to and
                // including the login screen.
                FragmentNavigator.getInstance().closeUpTo(LoginKuwoFragment.class.getName(), true);
            } else if (MOBILE_RESET_CODE_TYPE.equalsIgnoreCase(getUrlType())) {
                ToastUtils.show("短信验证发送成功");
                tm = getUrl.get("tm");
            } else if (VERIFY_PWD_SMS.equalsIgnoreCase(getUrlType())) {
                if ("succ".equals(getUrl.get("result"))) {
                    // This page is popped first, then the reset-password page is opened when the
                    // config switch allows it. Any result other than "succ" leaves the user on
                    // this page.
                    FragmentNavigator.getInstance().back();
                    boolean jumpPwdClose = ConfigStore.getBoolean("", "permit_jump_update_pwd", true);
                    if (jumpPwdClose) {
                        LoginHelper.jumpToResetPassword(mPsrcInfo);
                    }
                }
            } else {
                InitDialog(getUrl.get("msg"));
            }
        } else {
            if (MOBILE_BIND_INFO.equalsIgnoreCase(getUrlType())) {
                FragmentNavigator.getInstance().closeUpTo(LoginKuwoFragment.class.getName(), true);
            }
        }
        return getUrl;
    }

    private void verify() {
        if (!isFragmentAlive()) return;
        final String psw = etCode.getText().toString();
        // Acts only on exactly five characters. The watcher enables the button from five up, so a
        // six-character entry enables it, but a tap then does nothing.
        if (psw.length() == 5) {
            if (FUNCTION_LOGIN.equals(mfunc)) {
                judgeFrom();
                UserInfo user = new UserInfo();
                user.setPhone(phone);
                user.setTm(tm);
                user.setVerifyCode(psw);
                user.setFrom(mFrom);
                // The login result comes back through userInfoObserver, not requestDate, which is
                // why no URL type is set on this path.
                UserManager.getUserInfoMgr().doLoginByMobile(user, mPsrcInfo);
                showProcess("正在登录中...");
            } else if (FUNCTION_RESET_PSD.equals(mfunc)) {
                SocialUtils.runWithNetworkCheck(MainActivity.getInstance(), new OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        showProcess("发送验证码中...");
                        setUrlType(VERIFY_PWD_SMS);
                        startIHttpRequest(UserInfoUrlConstants.verifyPhoneCodeUrl(phone, psw, tm, 5));
                    }
                });
            }
        }
    }

    /**
     * Handles the login result. When the per-user set-password flag is not set, a user who has a
     * password, or any user when needShowFlowDia is on, closes straight back. Otherwise a
     * bind-info request runs, and requestDate decides from its response whether to open the
     * set-password page.
     */
    private UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean flag, String desc, String topTip) {
            if (flag) {
                UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
                if (!ConfigStore.getBoolean("", "key_need_request_set_password" + userInfo.getUid(), false)) {
                    if (userInfo.hasPassword() || needShowFlowDia) {
                        hideProcess();
                        FragmentNavigator.getInstance().closeUpTo(LoginKuwoFragment.class.getName(), true);
                    } else {
                        UIUtils.hideKeyboard(view);
                        SocialUtils.runWithNetworkCheck(MainActivity.getInstance(), new OnClickConnectListener() {
                            @Override
                            public void onClickConnect() {
                                setUrlType(MOBILE_BIND_INFO);
                                UserInfo curUser = UserManager.getUserInfoMgr().getUserInfo();
                                int userId = curUser.getUid();
                                // The session id is sent as the password parameter of the
                                // bind-info request.
                                String pwd = curUser.getSessionId();
                                startIHttpRequest(UserInfoUrlConstants.getUserBindInfo(userId + "", pwd, ""));
                            }
                        });
                    }
                } else {
                    hideProcess();
                    FragmentNavigator.getInstance().closeUpTo(LoginKuwoFragment.class.getName(), true);
                }
            } else {
                // On a failed login the typed code is cleared, which also disables the verify
                // button through the watcher.
                if (etCode != null) {
                    etCode.setText("");
                }
                hideProcess();
            }
        }
    };
}
