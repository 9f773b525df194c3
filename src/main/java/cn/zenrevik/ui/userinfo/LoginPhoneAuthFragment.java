/*
 * Runs a one-tap phone login screen built on the CM login manager. onCreateView fills the views,
 * asks the manager for phone info through cmLoginObserver, and wires the agreement checkbox to
 * enable the login button and the alternative-mode grid. Tapping the login button runs
 * doFastLogin, which checks the agreement and the network, shows a loading dialog and requests a
 * token. The token callback starts doLoginByCmSDK, and userInfoObserver (registered in onCreate,
 * removed in onDestroy) hides the dialog and finishes the login on success. A failed phone-info
 * lookup leaves this screen and opens password login instead.
 */
package cn.zenrevik.ui.userinfo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.mod.quicklogin.CmLoginObserver;
import cn.zenrevik.mod.userinfo.thirdparty.HuaweiLoginAgent;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.widget.CommonLoadingView;
import cn.zenrevik.ixrovik.util.FontManager;
import cn.zenrevik.ixrovik.utils.AgreementCheckUtils;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.quku.NoScrollGridView;
import cn.zenrevik.ui.quku.OnlyWifiListenerImp;
import cn.zenrevik.ui.userinfo.adapter.LoginModeGridview;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.user.social.SocialUtils;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginPhoneAuthFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in onCreate; both sides must use the same
     * constants.
     */
    private static final String KEY_PHONE = "KEY_PHONE";
    private static final String KEY_FROM = "KEY_FROM";
    private static final String KEY_PSRC = "KEY_PSRC";
    /**
     * Restored from the arguments in onCreate. mPsrcInfo is passed on to the login, password-login
     * and protocol calls. mFrom decides whether the listen-calendar tip is shown.
     */
    private String mPhone;
    private String mFrom;
    private PsrcInfo mPsrcInfo;

    private TextView mTvPhoneNo;
    private TextView mTvProtocol;
    private CheckBox mProtocolCheckBox;

    /**
     * Loading dialog created lazily by showLoadingDialog and reused; cancel only closes it, so the
     * same instance is shown again on the next attempt.
     */
    private Dialog ProgressDialog;
    private RelativeLayout nextLayout;
    private TextView nextTv;
    /**
     * Made visible by setBtnEnable only while the login button is disabled; its click handler
     * prompts the user to accept the agreement.
     */
    private View btnPressHolder;
    private LoginModeGridview loginModeGridview;

    /**
     * Entries for the alternative login-mode grid, each map holding its label under
     * "userModeNmae"; filled by setGridviewDate and handed to the adapter.
     */
    private ArrayList<HashMap<String, Object>> loginStyleName;
    private NoScrollGridView longinGridView;

    private View mRootView;

    {
        // Created in an instance initializer so the list exists before onCreateView hands it to
        // the adapter; setGridviewDate refills it in place rather than replacing it.
        loginStyleName = new ArrayList<>();
    }

    /**
     * Receives login results from the user info manager; the loading dialog is dismissed whatever
     * the outcome, and only a successful login calls LoginHelper.onLoginSuccess.
     */
    private UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean success, String msg, String apiLogId) {
            dismissLoadingDialog();
            if (success) {
                LoginHelper.onLoginSuccess();
            }
        }
    };

    /**
     * Callbacks from the CM login manager: phone info fills the number and agreement label, and a
     * token triggers the actual server login.
     */
    private CmLoginObserver cmLoginObserver = new CmLoginObserver() {

        @Override
        public void ICmLoginObserver_onGetToken(boolean isSuccess, String token) {
            if (isSuccess) {
                // The login mode is recorded as phone before the server login starts; the loading
                // dialog stays up until userInfoObserver reports the result.
                ConfigStore.set("", "user_login_from", UserInfo.LOGIN_MODE_PHONE, false);
                UserInfo userInfo = new UserInfo();
                userInfo.setToken(token);
                UserManager.getUserInfoMgr().doLoginByCmSDK(userInfo, mPsrcInfo);
            } else {
                // On token failure nothing else closes the dialog, so it is dismissed here before
                // the toast.
                dismissLoadingDialog();
                ToastUtils.showToast("一键登录失败，请稍后重试或使用其他方式登录");
            }
        }

        @Override
        public void ICmLoginObserver_onGetPhoneInfo(boolean isSuccess, String PhoneNum) {
            if (isSuccess) {
                // Guards against the callback arriving before onCreateView has assigned the view.
                if (mTvPhoneNo != null) {
                    mTvPhoneNo.setText(PhoneNum);
                }
                updateProtocolText();
            } else {
                // Without phone info one-tap login cannot proceed, so this screen is popped and
                // the password login page is opened with the same source info.
                FragmentNavigator.getInstance().back();
                LoginHelper.goToPasswordLogin(mFrom, mPsrcInfo);
            }
        }
    };

    /**
     * Rebuilds the grid entries: a Huawei entry first when supported, then one entry per string in
     * login_mode_text. With Huawei support and, say, three array strings, the grid gets four
     * entries and is set to four columns; otherwise the layout's column count is kept. Returns
     * early when detached, because the resources come from the activity.
     */
    private void setGridviewDate() {
        if (getActivity() == null) {
            return;
        }
        loginStyleName.clear();
        if (HuaweiLoginAgent.isSupportHuaweiLogin()) {
            String huaweiStr = getActivity().getResources().getString(R.string.login_type_huawei);
            HashMap<String, Object> item = new HashMap<>();
            item.put("userModeNmae", huaweiStr);
            loginStyleName.add(item);
            longinGridView.setNumColumns(4);
        }
        String[] loginStype = getActivity().getResources().getStringArray(R.array.login_mode_text);
        for (int i = 0; i < loginStype.length; i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("userModeNmae", loginStype[i]);
            loginStyleName.add(item);
        }
    }

    /**
     * 更新协议文本显示
     */
    private void updateProtocolText() {
        // Shows the CM login manager's contract name wrapped in 《》. It is called both when the
        // view is built and after phone info arrives, so the label reflects the manager's latest
        // value.
        if (mTvProtocol != null) {
            String protocol = UserManager.getCmLoginManager().getContractName();
            mTvProtocol.setText("《" + protocol + "》");
        }
    }

    /**
     * Re-syncs the checkbox with the stored agreement flag each time the fragment resumes; the
     * null check covers calls before onCreateView has assigned the checkbox.
     */
    @Override
    public void Resume() {
        super.Resume();
        if (mProtocolCheckBox != null) {
            mProtocolCheckBox.setChecked(AgreementCheckUtils.isAgreementChecked());
        }
    }

    /**
     * Does nothing silently without agreement. Otherwise the network check runs first, and only in
     * onClickConnect is support checked, before the dialog is shown and the token requested. An
     * unsupported device therefore gets a toast and never a dialog.
     */
    private void doFastLogin() {
        if (!AgreementCheckUtils.isAgreementChecked()) {
            return;
        }
        SocialUtils.checkNetworkThenRun(MainActivity.getCurrentActivity(), new OnlyWifiListenerImp() {
            @Override
            public void onClickConnect() {
                if (!UserManager.getCmLoginManager().isSupport()) {
                    ToastUtils.showToast("一键登录失败，请稍后重试或使用其他方式登录");
                    return;
                }
                LoginPhoneAuthFragment.this.showLoadingDialog("登录中...");
                UserManager.getCmLoginManager().getToken(cmLoginObserver);
            }
        });
    }

    /**
     * Values go through the arguments bundle so they are available again if the system recreates
     * the fragment.
     */
    public static LoginPhoneAuthFragment newInstance(String mPhone, String from, PsrcInfo psrcInfo) {
        LoginPhoneAuthFragment fragment = new LoginPhoneAuthFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PHONE, mPhone);
        args.putString(KEY_FROM, from);
        args.putSerializable(KEY_PSRC, psrcInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the view exists so login results arrive for the fragment's whole life;
        // paired with the unregister in onDestroy.
        ObserverCenter.getInstance().registerObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        Bundle args = getArguments();
        if (args != null) {
            mPhone = args.getString(KEY_PHONE);
            mFrom = args.getString(KEY_FROM);
            mPsrcInfo = (PsrcInfo) args.getSerializable(KEY_PSRC);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_login_phone_auth, container, false);

        View listenCalendarLoginTip = mRootView.findViewById(R.id.listen_calendar_login_tip);
        // The tip is shown only when opened from the listen calendar, and is pushed down by
        // TITLE_BAR_DP converted to pixels.
        if (UserInfo.FROM_LISTEN_CALENDAR.equals(mFrom)) {
            listenCalendarLoginTip.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) listenCalendarLoginTip.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dpToPx(TITLE_BAR_DP);
        } else {
            listenCalendarLoginTip.setVisibility(View.GONE);
        }

        KwTitleBar mHeader = mRootView.findViewById(R.id.mine_header);
        mHeader.setBackListener(new KwTitleBar.OnBackClickListener() {

            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        });
        mHeader.setBackgroundResource(R.color.kw_common_cl_transparent);
        mTvProtocol = mRootView.findViewById(R.id.tv_go_cm_protocol);
        mTvProtocol.setOnClickListener(this);
        btnPressHolder = mRootView.findViewById(R.id.btn_press_holder);
        btnPressHolder.setOnClickListener(this);
        longinGridView = mRootView.findViewById(R.id.Login_list_gridview);

        nextLayout = mRootView.findViewById(R.id.tv_next_Layout);
        nextTv = (TextView) mRootView.findViewById(R.id.text_login_btn);
        nextLayout.setOnClickListener(this);
        View passwordLogin = mRootView.findViewById(R.id.psd_login);
        passwordLogin.setOnClickListener(this);
        // setGridviewDate must run before the adapter is created, so the adapter sees the filled
        // list and the column count is already set.
        setGridviewDate();
        loginModeGridview = new LoginModeGridview(0, loginStyleName, getActivity(), UserInfo.LOGIN_MODE_PHONE, mPsrcInfo);
        longinGridView.setAdapter(loginModeGridview);

        View KwLoginCmProtocol = mRootView.findViewById(R.id.kw_login_cm_protocol);
        KwLoginCmProtocol.setVisibility(View.VISIBLE);
        mTvPhoneNo = mRootView.findViewById(R.id.tv_phone_no);
        mTvPhoneNo.setTypeface(FontManager.getInstance().getBoldTypeface());
        mTvPhoneNo.setText(mPhone);
        // The number from the arguments is shown first. The phone-info request below can overwrite
        // it and the protocol label once the manager responds, or leave this screen on failure.
        updateProtocolText();

        UserManager.getCmLoginManager().getPhoneInfo(cmLoginObserver);

        // Toggling the agreement enables or disables the login button and tells the grid adapter
        // whether its items are clickable, redrawing the grid so the change shows at once.
        AgreementCheckUtils.setupAgreementCheck(mRootView, true, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isClickable) {
                setBtnEnable(isClickable);
                loginModeGridview.isClickable = isClickable;
                loginModeGridview.notifyDataSetChanged();
            }
        });
        // Assigned last, so until here Resume skips the checkbox because of its null check.
        mProtocolCheckBox = (CheckBox) mRootView.findViewById(R.id.protocol_check);
        return mRootView;
    }

    /**
     * Enables the button and its label together and shows the press holder only while they are
     * disabled. For example, enable false leaves the button inert and btnPressHolder visible, so
     * the holder's click handler can show the agreement toast.
     */
    private void setBtnEnable(boolean enable) {
        nextLayout.setEnabled(enable);
        nextTv.setEnabled(enable);
        btnPressHolder.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next_Layout:
                doFastLogin();
                break;
            case R.id.btn_press_holder:
                if (!AgreementCheckUtils.isAgreementChecked()) {
                    ToastUtils.showToast(getString(R.string.check_agreement));
                }
                break;
            case R.id.psd_login:
                LoginHelper.goToPasswordLogin(mFrom, mPsrcInfo);
                break;
            case R.id.tv_go_cm_protocol:
                // Opens the contract page named by the CM login manager; the psrc is extended with
                // the contract title and wrapped before its string is passed along.
                final String url = UserManager.getCmLoginManager().getContractUrl();
                final String title = UserManager.getCmLoginManager().getContractName();
                final PsrcInfo wrapPsrcInfo = PsrcUtils.buildPsrc(mPsrcInfo, title);
                LoginHelper.openProtocolPage(url, title, "", PsrcUtils.wrapPsrc(wrapPsrcInfo).getPsrc());
                break;
            default:
                break;
        }
    }

    private void dismissLoadingDialog() {
        if (ProgressDialog != null) {
            ProgressDialog.cancel();
        }
    }

    private void showLoadingDialog(String msg) {
        // Uses the app's current activity rather than this fragment's, and does nothing when that
        // activity is missing or finishing.
        final Activity act = MainActivity.getCurrentActivity();
        if (act != null && !act.isFinishing()) {
            // Created only once. If construction throws, the field is reset to null, so the check
            // below skips showing and the next call tries again.
            if (ProgressDialog == null) {
                try {
                    ProgressDialog = new Dialog(act);
                    ProgressDialog.setContentView(R.layout.layout_loading);
                    Window window = ProgressDialog.getWindow();
                    ProgressDialog.setCanceledOnTouchOutside(false);
                    if (window != null) {
                        window.setDimAmount(0);
                        // No dimming and a transparent background leave only the loading view
                        // visible.
                        window.setBackgroundDrawableResource(R.color.transparent);
                    }
                } catch (Exception localException) {
                    ProgressDialog = null;
                    localException.printStackTrace();
                }
            }
            if (ProgressDialog != null) {
                // The message is set on every show, so a reused dialog never keeps old text.
                Window window = ProgressDialog.getWindow();
                if (window != null) {
                    CommonLoadingView loadingView = window.getDecorView().findViewById(R.id.view_loading);
                    loadingView.setTextMessage(msg);
                }
                ProgressDialog.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open dialog and unregisters the observer so later login results do not reach
        // a destroyed fragment.
        dismissLoadingDialog();
        ObserverCenter.getInstance().unregisterObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
    }
}
