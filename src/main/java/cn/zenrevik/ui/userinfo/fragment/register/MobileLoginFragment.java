/*
 * Lets a user type a mobile number and request an SMS code for login, with links to other login
 * modes. onCreateContentView builds the views, one shared click listener and a text watcher; the
 * watcher and the protocol checkbox listener together decide whether the next button is enabled,
 * sharing the agreement state through the grid adapter's isClickable. A next tap validates the
 * number, tags the request with MOBILE_LOGIN_CODE_TYPE and sends it; requestDate checks that tag
 * and the response before moving to the code verification screen. Arguments come from newInstance
 * and are read in onCreate, where a user-info observer is also attached until onDestroy.
 */
package cn.zenrevik.ui.userinfo.fragment.register;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.mod.userinfo.thirdparty.HuaweiLoginAgent;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.FontManager;
import cn.zenrevik.ixrovik.utils.AgreementCheckUtils;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.quku.NoScrollGridView;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.userinfo.adapter.LoginModeGridview;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.userinfo.utils.VerifyMsgUtils;
import cn.zenrevik.ui.utils.EditTextTypefaceHelper;
import cn.zenrevik.ui.utils.UIUtils;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.user.social.SocialUtils;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MobileLoginFragment extends UserInfoLocalFragment<Object> {
    /**
     * Tag set with setUrlType before the code request; requestDate acts on a success only when
     * getUrlType still matches it.
     */
    private static String MOBILE_LOGIN_CODE_TYPE = "mobile_login_code_type";
    private static final String TAG = "MobileLoginFragment";
    private View.OnClickListener onClickLisener;
    private RelativeLayout nextLayout;
    private RelativeLayout clearPhone;
    /**
     * Rows for the login-mode grid, rebuilt by setGridviewDate and handed to the LoginModeGridview
     * adapter as the same list.
     */
    private ArrayList<HashMap<String, Object>> loginStyleName = new ArrayList<HashMap<String, Object>>();
    private NoScrollGridView longinGridView;
    private EditText input;
    private String phone;
    private View view;
    private CheckBox mProtocolCheckBox;
    private LoginModeGridview loginModeGridview;
    private TextWatcher watch;
    private TextView nextTv;
    private String mFrom;
    /**
     * Read from the arguments; the value 1 stops a stored number from being prefilled.
     */
    private int mClearType;
    private boolean mIsAutoLogin;
    private String mAutoNum;
    private PsrcInfo mPsrcInfo;
    /**
     * Overlay shown while the next button is disabled, so taps land on it instead of the button.
     */
    private View btnPressHolder;

    /**
     * Only a successful login calls handleLoginSuccess; failed logins are ignored here.
     */
    private UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean state, String reason, String msg) {
            if (state) {
                LoginHelper.handleLoginSuccess();
            }
        }
    };

    /**
     * One listener serves every clickable view, told apart by id; onCreateContentView creates it
     * once per view.
     */
    private View.OnClickListener getOnclickListener() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cm_login_layout:
                        LoginHelper.jumpToCmLogin(mFrom, mPsrcInfo);
                        break;
                    case R.id.btn_press_holder:
                        // The holder covers the disabled button; remind the user to accept the agreement
                        if (!AgreementCheckUtils.isAgreementChecked()) {
                            UIUtils.hideKeyboard(view);
                            ToastUtils.show(getString(R.string.check_agreement));
                        }
                        break;
                    case R.id.reset_clear_phone:
                        input.setText("");
                        break;
                    case R.id.tv_next_Layout:
                        // The number is trimmed before checkMobile; the request is sent only when
                        // it passes and the network check lets onClickConnect run.
                        phone = input.getText().toString().trim();
                        if (VerifyMsgUtils.checkMobile(phone, clearPhone)) {
                            SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {
                                @Override
                                public void onClickConnect() {
                                    showProcess("发送中...");
                                    setUrlType(MOBILE_LOGIN_CODE_TYPE);
                                    // The response arrives in requestDate, which checks the tag
                                    // set on the line before.
                                    startIHttpRequest(UserInfoUrlConstants.SendPhoneCodeUrl(phone, 4));
                                }
                            });
                        }
                        break;
                    case R.id.psd_login:
                        // Switches to password login in mobile mode, passing on the origin and
                        // source info.
                        LoginHelper.jumpToPasswordLogin(mFrom, UserInfo.LOGIN_TYPE_MOBILE, mPsrcInfo);
                        break;
                }

            }
        };
        return onClickListener;
    }

    private TextWatcher getTextChangeListener() {
        TextWatcher watch = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher can fire while the fragment is going away; views are left untouched
                // then.
                if (!isFragmentAlive()) {
                    return;
                }
                // The clear button shows only while the field is focused and holds text.
                if (input.isFocused() && !TextUtils.isEmpty(s.toString())) {
                    clearPhone.setVisibility(View.VISIBLE);
                } else {
                    clearPhone.setVisibility(View.GONE);
                }
                // Both the field's current text and s are checked; either non-empty marks the
                // field as filled.
                boolean editTextFillFlag = false;
                if (input != null && !TextUtils.isEmpty(input.getText().toString())) {
                    editTextFillFlag = true;
                }
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    editTextFillFlag = true;
                }
                // Agreement is read from the adapter's isClickable, which the protocol check
                // listener keeps in step with the checkbox; before the adapter exists it counts as
                // not agreed.
                boolean agree = false;
                if (loginModeGridview != null && loginModeGridview.isClickable) {
                    agree = true;
                }
                // Example: "138" typed with the box unticked gives filled true and agree false, so
                // the button stays disabled and the press holder visible.
                if (editTextFillFlag && agree) {
                    setBtnEnable(true);
                } else {
                    setBtnEnable(false);
                }
            }
        };
        return watch;
    }

    /**
     * Offered only when the manager reports support and has a stored last security phone; an empty
     * number hides the option.
     */
    private boolean isCmLoginSupport() {
        String mobileNumber = UserManager.getCmLoginMgr().getLastSecurityPhone();
        return UserManager.getCmLoginMgr().isSupport() && !TextUtils.isEmpty(mobileNumber);
    }

    /**
     * Keys here must match those read back in onCreate.
     */
    public static MobileLoginFragment newInstance(String from, int clearType, boolean isAutoLogin,
                                                  String autoNum, PsrcInfo psrcInfo) {
        MobileLoginFragment fragment = new MobileLoginFragment();
        Bundle args = new Bundle();
        args.putString("from", from);
        args.putInt("clearType", clearType);
        args.putBoolean("autoLogin", isAutoLogin);
        args.putString("autoMobileNum", autoNum);
        args.putSerializable("psrcInfo", psrcInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the container, its label and the press holder in step; disabling shows the holder so
     * taps reach its agreement reminder.
     */
    private void setBtnEnable(boolean isEnable) {
        nextLayout.setEnabled(isEnable);
        nextTv.setEnabled(isEnable);
        btnPressHolder.setVisibility(isEnable ? View.GONE : View.VISIBLE);
    }

    /**
     * Refills loginStyleName, each entry under the key "userModeNmae", which the grid adapter
     * reads.
     */
    private void setGridviewDate() {
        // Skipped while detached, since resources come from the activity.
        if (getActivity() == null) {
            return;
        }
        // Cleared first so a rebuilt view does not append the modes a second time.
        loginStyleName.clear();

        // The extra mode goes first and is the only case that sets the column count, to 4;
        // otherwise the grid keeps its layout default.
        if (HuaweiLoginAgent.isSupportHuaweiLogin()) {
            String modeName = getActivity().getResources().getString(R.string.login_type_huawei);
            HashMap<String, Object> modeMap = new HashMap<String, Object>();
            modeMap.put("userModeNmae", modeName);
            loginStyleName.add(modeMap);
            longinGridView.setNumColumns(4);
        }

        String[] modeChinesName = getActivity().getResources().getStringArray(R.array.login_mode_text);
        for (int i = 0; i < modeChinesName.length; i++) {
            HashMap<String, Object> modeMap = new HashMap<String, Object>();
            modeMap.put("userModeNmae", modeChinesName[i]);
            loginStyleName.add(modeMap);
        }
    }

    @Override
    public void Pause() {
        super.Pause();
        UIUtils.hideKeyboard(view);
    }

    @Override
    public void Resume() {
        super.Resume();

        // Re-syncs the checkbox with AgreementCheckUtils on each resume; the null check covers a
        // resume before the view is built.
        if (mProtocolCheckBox != null) {
            mProtocolCheckBox.setChecked(AgreementCheckUtils.isAgreementChecked());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached before the view exists so a login reported at any point in the fragment's life
        // reaches userInfoObserver; onDestroy detaches it.
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.SHOW, "text_ad_4676");
        // With no arguments the fields keep their defaults: null origin, clear type 0, auto-login
        // off.
        Bundle arg = getArguments();
        if (arg != null) {
            mFrom = arg.getString("from");
            mClearType = arg.getInt("clearType");
            mIsAutoLogin = arg.getBoolean("autoLogin");
            mAutoNum = arg.getString("autoMobileNum");
            mPsrcInfo = (PsrcInfo) arg.getSerializable("psrcInfo");
        }
    }

    @Override
    public final void onDestroyView() {
        // The keyboard is hidden before super, while the view is still attached.
        UIUtils.hideKeyboard(view);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the watcher and detaches the observer attached in onCreate.
        watch = null;
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object obj) {
        view = inflater.inflate(R.layout.register_by_phone, container, false);
        View tipView = view.findViewById(R.id.listen_calendar_login_tip);
        // Only for the listen-calendar origin the tip is shown and pushed down by the title bar
        // height converted to pixels.
        if (UserInfo.FROM_LISTEN_CALENDAR.equals(mFrom)) {
            tipView.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tipView.getLayoutParams();
            params.topMargin = DensityUtils.dpToPx(BaseFragment.TITLE_BAR_DP);
        } else {
            tipView.setVisibility(View.GONE);
        }
        clearPhone = (RelativeLayout) view.findViewById(R.id.reset_clear_phone);
        btnPressHolder = view.findViewById(R.id.btn_press_holder);
        nextLayout = (RelativeLayout) view.findViewById(R.id.tv_next_Layout);
        nextTv = (TextView) view.findViewById(R.id.text_login_btn);
        View psdLogin = view.findViewById(R.id.psd_login);
        input = (EditText) view.findViewById(R.id.et_mobile_num_input);
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        watch = getTextChangeListener();
        onClickLisener = getOnclickListener();
        input.addTextChangedListener(watch);

        EditTextTypefaceHelper eHelper = new EditTextTypefaceHelper(input);
        eHelper.setTypeface(FontManager.getInstance().getBoldTypeface(), null);
        // Disabled at start; the text watcher and the protocol listener are what turn it on.
        setBtnEnable(false);
        View loginView = view.findViewById(R.id.cm_login_layout);
        loginView.setOnClickListener(onClickLisener);
        if (isCmLoginSupport()) {
            loginView.setVisibility(View.VISIBLE);
        } else {
            loginView.setVisibility(View.GONE);
        }

        longinGridView = (NoScrollGridView) view.findViewById(R.id.Login_list_gridview);
        // Focuses the number field and opens the keyboard asynchronously so typing can start at
        // once.
        input.requestFocus();
        UIUtils.asyncShowKeyboard(input);
        nextLayout.setOnClickListener(onClickLisener);
        clearPhone.setOnClickListener(onClickLisener);
        psdLogin.setOnClickListener(onClickLisener);
        btnPressHolder.setOnClickListener(onClickLisener);
        // Rows must be filled before the adapter is built on the same list.
        setGridviewDate();
        loginModeGridview = new LoginModeGridview(0, loginStyleName, getActivity(), UserInfo.LOGIN_TYPE_MOBILE, mPsrcInfo);
        longinGridView.setAdapter(loginModeGridview);

        // Auto-login fills the supplied number and runs the next-button click path at once, which
        // validates it and sends the code request.
        if (mIsAutoLogin && !TextUtils.isEmpty(mAutoNum)) {
            input.setText(mAutoNum);
            clearPhone.setVisibility(View.VISIBLE);
            nextLayout.performClick();
        } else {
            // Otherwise a stored number is prefilled unless mClearType is 1; example: a stored
            // number with type 0 is filled in, with type 1 the field stays empty.
            String num = ConfigStore.getString("", "login_mobile_num", "");
            if (!TextUtils.isEmpty(num) && mClearType != 1) {
                input.setText(num);
                clearPhone.setVisibility(View.VISIBLE);
            }
        }

        // Unticking always disables the button; ticking enables it only when the field has text.
        // The grid's isClickable follows the box and notifyDataSetChanged redraws it; the text
        // watcher also reads isClickable as agreement.
        AgreementCheckUtils.bindProtocolCheck(view, new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    setBtnEnable(false);
                } else {
                    if (!TextUtils.isEmpty(input.getText().toString())) {
                        setBtnEnable(true);
                    } else {
                        setBtnEnable(false);
                    }
                }
                loginModeGridview.isClickable = isChecked;
                loginModeGridview.notifyDataSetChanged();
            }
        });
        // Kept for Resume to re-sync with the agreement state.
        mProtocolCheckBox = (CheckBox) view.findViewById(R.id.protocol_check);
        return view;
    }

    @Override
    protected void setupTitleBar(KwTitleBar titleBar) {

        if (titleBar != null) {
            // Makes the title bar background transparent when one is given.
            titleBar.setBackgroundResource(R.color.kw_common_cl_transparent);
        }
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected Map<String, String> requestDate(Map<String, String> params) {
        // Hides the progress from the click path for any outcome.
        hideProcess();
        String status = params.get("status");
        String msg = params.get("msg");
        // Success needs status "200" in any case and msg exactly "ok"; anything else shows msg as
        // sent by the server in a toast.
        if ("200".equalsIgnoreCase(status)
                && "ok".equals(msg)) {
            // A success under another tag is ignored; for the code request, the response's "tm"
            // value goes with the phone number to the verify screen under the "login" mode.
            if (MOBILE_LOGIN_CODE_TYPE.equalsIgnoreCase(getUrlType())) {
                ToastUtils.show("短信验证发送成功");
                LoginHelper.jumpToVerifyCode(params.get("tm"), phone, mFrom, "login", mPsrcInfo);
            }
        } else {
            ToastUtils.show(msg);
        }
        return params;
    }
}
