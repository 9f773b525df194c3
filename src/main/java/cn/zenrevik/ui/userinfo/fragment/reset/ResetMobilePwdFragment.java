/*
 * Drives a reset-password screen for a phone account: the user asks for an SMS code, types the
 * code and the new password twice, then submits. initView routes the text watchers and click
 * listeners back to this fragment, so afterTextChanged keeps the submit and clear controls in step
 * and onClick starts the requests. Each request first tags itself with setUrlType, and requestDate
 * reads that tag when the reply arrives to pick between re-initialising the resend control and
 * logging in with the new password. A user-info observer is registered in onCreate and removed in
 * onDestroy; it hides the progress indicator when the login reports back.
 */
package cn.zenrevik.ui.userinfo.fragment.reset;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;
import cn.zenrevik.ui.userinfo.utils.PhoneCodeUtils;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.userinfo.utils.VerifyMsgUtils;
import cn.zenrevik.ui.utils.AndroidBug5497Workaround;
import cn.zenrevik.ui.utils.UIUtils;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.user.social.SocialUtils;
import app.user.social.DisplayUtils;

import cn.zenrevik.ixrovik.ui.utils.DrawableUtils;
import lib.view.theme.manager.ViewHelper;

import java.util.Map;

/**
 * Description:手机重置密码
 */
public class ResetMobilePwdFragment extends UserInfoLocalFragment<Object> {
    /**
     * Input fields for the new password, its confirmation and the SMS code; onClick trims and
     * reads them on submit.
     */
    private EditText newPwd, etConfirmPwd, verficationCode;
    private TextView phoneNumber, tvAgain, LoginText, oldErrTop, newErrTop, codeErr;
    private RelativeLayout finishReset, clearNewPwd, clearOldPwd, aginCode, clearPhoneCode;
    private PhoneCodeUtils againCode;
    /**
     * tm and phone come from the fragment arguments, and tm can be replaced after a code is sent;
     * password and code keep the submitted values so requestDate can use them for the follow-up
     * login.
     */
    private String tm, phone, password, password1, code;
    private AndroidBug5497Workaround mWorkaround = null;
    /**
     * Tags passed to setUrlType before each request; requestDate compares getUrlType against them,
     * without regard to case, to know which reply it is handling.
     */
    private final String SEND_RESET_PWD = "resetPwd";
    private final String SEND_RESET_PWD_FINISH = "resetPwded";
    private View view;
    private PsrcInfo mPsrcInfo;
    private CheckBox newPwdCheckBox, conPwdCheckBox;

    private void initView(View v) {
        phoneNumber = v.findViewById(R.id.reset_phone_number);
        oldErrTop = v.findViewById(R.id.tv_old_pwd_err_tip);
        tvAgain = v.findViewById(R.id.again_phone_tv);
        LoginText = v.findViewById(R.id.text_login_btn);
        codeErr = v.findViewById(R.id.tv_code_err_tip);
        verficationCode = v.findViewById(R.id.verfication_code_phone);
        aginCode = v.findViewById(R.id.again_phone_code);
        finishReset = v.findViewById(R.id.tv_next_Layout);
        // Starts disabled so the form cannot be submitted until afterTextChanged has seen input.
        finishReset.setEnabled(false);
        clearNewPwd = v.findViewById(R.id.tv_clear_new_pwd);
        newErrTop = v.findViewById(R.id.tv_new_pwd_err_tip);
        newPwd = v.findViewById(R.id.reset_et_new_pwd);
        clearOldPwd = v.findViewById(R.id.tv_clear_old_pwd);
        clearPhoneCode = v.findViewById(R.id.rl_clear_phone);
        etConfirmPwd = v.findViewById(R.id.reset_et_old_pwd);
        conPwdCheckBox = v.findViewById(R.id.conpwd_pwd_checkbox);
        newPwdCheckBox = v.findViewById(R.id.new_pwd_checkbox);
        if (phone != null) {
            phoneNumber.setText(DisplayUtils.formatPhoneNumber(phone));
        }
        // Each checkbox switches its password field between a visible and a masked input type and
        // swaps its own eye icon to match.
        newPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    newPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    DrawableUtils.setDrawable(newPwdCheckBox, R.drawable.password_show);
                } else {
                    DrawableUtils.setDrawable(newPwdCheckBox, R.drawable.password_noshow);
                    newPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        conPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etConfirmPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    DrawableUtils.setDrawable(conPwdCheckBox, R.drawable.password_show);
                } else {
                    DrawableUtils.setDrawable(conPwdCheckBox, R.drawable.password_noshow);
                    etConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // The three watchers share this fragment's afterTextChanged, so an edit in any of the
        // fields runs the same enable and visibility logic.
        newPwd.addTextChangedListener(this);
        verficationCode.addTextChangedListener(this);
        etConfirmPwd.addTextChangedListener(this);
        aginCode.setOnClickListener(this);
        clearPhoneCode.setOnClickListener(this);
        tvAgain.setOnClickListener(this);
        clearNewPwd.setOnClickListener(this);
        finishReset.setOnClickListener(this);
        clearOldPwd.setOnClickListener(this);
        // Codes longer than five characters are cut off while typing.
        verficationCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        againCode = PhoneCodeUtils.getInstance();
        // Binds the shared PhoneCodeUtils instance to the resend text view; Pause and Resume later
        // pause and resume it through that same view.
        againCode.initThisPage(tvAgain);
    }

    /**
     * The bundle keys must match the ones onCreate reads, or tm, phone and the psrc info come back
     * null.
     */
    public static ResetMobilePwdFragment newInstance(String tm, String usePhone, PsrcInfo psrc) {
        ResetMobilePwdFragment frag = new ResetMobilePwdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("USERTM", tm);
        bundle.putString("USERPHONE", usePhone);
        bundle.putSerializable("PSRCINFO", psrc);
        frag.setArguments(bundle);
        return frag;

    }

    @Override
    public void Pause() {
        super.Pause();
        // Both checks guard against a pause or resume that arrives before initView has run.
        if (againCode != null && tvAgain != null) {
            againCode.pausePage(tvAgain);
        }
    }

    @Override
    public void Resume() {
        super.Resume();
        if (againCode != null && tvAgain != null) {
            againCode.resumePage(tvAgain);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        if (!isFragmentAlive()) {
            return;
        }
        // The clear-code button is hidden when either the code field or the text just edited is
        // empty, and shown otherwise.
        if (TextUtils.isEmpty(verficationCode.getText().toString()) || TextUtils.isEmpty(s.toString())) {
            clearPhoneCode.setVisibility(View.GONE);
        } else {
            clearPhoneCode.setVisibility(View.VISIBLE);
        }

        // The submit layout is disabled only when the text just edited is empty and at least one
        // of the three fields is empty; in every other case it is enabled.
        if ((TextUtils.isEmpty(newPwd.getText().toString()) || TextUtils.isEmpty(etConfirmPwd.getText().toString()) || TextUtils.isEmpty(verficationCode.getText().toString())) && TextUtils.isEmpty(s.toString())) {
            finishReset.setEnabled(false);
        } else {
            finishReset.setEnabled(true);
        }
        // Reapplies the theme so the layout's look follows the new enabled state.
        ViewHelper.getInstance().applyTheme(finishReset);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.again_phone_code || i == R.id.again_phone_tv) {
            if (phone == null) {
                ToastUtils.show("手机号获取失败");
            }
            // When the resend view is disabled, the tap is ignored and no request is sent.
            if (!tvAgain.isEnabled()) {
                return;
            }
            SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {
                @Override
                public void onClickConnect() {
                    showProcess("发送验证码中...");
                    // The tag must be set before the request starts, because requestDate routes
                    // the reply by it.
                    setUrlType(SEND_RESET_PWD);
                    startIHttpRequest(UserInfoUrlConstants.SendPhoneCodeUrl(phone, 1));
                }
            });
        } else if (i == R.id.rl_clear_phone) {
            verficationCode.setText("");
        } else if (i == R.id.tv_clear_new_pwd) {
            newPwd.setText("");
        } else if (i == R.id.tv_clear_old_pwd) {
            etConfirmPwd.setText("");
        } else if (i == R.id.tv_next_Layout) {
            // Values are trimmed, so leading or trailing spaces never count toward the code or
            // password checks.
            password = newPwd.getText().toString().trim();
            password1 = etConfirmPwd.getText().toString().trim();
            code = verficationCode.getText().toString().trim();
            // Checks run in order of code, new password, then match, and the first failure stops
            // the submit; VerifyMsgUtils receives the error views to display the message.
            if (!VerifyMsgUtils.checkCode(code, codeErr)) {
                return;
            }
            if (!(VerifyMsgUtils.checkPassword(password, oldErrTop, clearOldPwd))) {
                return;
            }
            // On a mismatch only the confirmation field is cleared, so the user keeps the first
            // entry and types it again.
            if (!password.equals(password1)) {
                InitDialog("两次密码输入不一致");
                etConfirmPwd.setText("");
                return;
            }
            SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {
                @Override
                public void onClickConnect() {
                    // The reset request carries phone, the new password, the code and the current
                    // tm.
                    showProcess("");
                    setUrlType(SEND_RESET_PWD_FINISH);
                    startIHttpRequest(UserInfoUrlConstants.SendPhoneResetPwd(phone, password, code, tm));
                }
            });
        }
    }

    @Override
    protected Map<String, String> requestDate(Map<String, String> msg) {
        // Runs for both kinds of reply, so the progress indicator and keyboard are always
        // dismissed before the result is shown.
        hideProcess();
        UIUtils.hideKeyboard(view);
        // Any status other than "200" shows the server's msg text in a dialog whatever the request
        // type was.
        if ("200".equalsIgnoreCase(msg.get("status"))) {
            if (SEND_RESET_PWD.equalsIgnoreCase(getUrlType())) {
                // After a successful send, the resend control is initialised again on the same
                // view.
                againCode.initThisPage(tvAgain);
                tm = msg.get("");
                ToastUtils.show("短信验证码发送成功");
            } else if (SEND_RESET_PWD_FINISH.equalsIgnoreCase(getUrlType())) {
                // Saves the new password and then logs in with phone and password; the progress
                // indicator stays up until the observer's login callback hides it.
                ConfigStore.putString("", "login_password", password == null ? "" : password, false);
                showProcess("");
                UserManager.getUserInfoMgr().doLogin(new UserInfo(phone, password), mPsrcInfo);

            }
        } else {
            InitDialog(msg.get("msg"));
        }
        return msg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode makes the window shrink for the soft keyboard so the form stays reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Registered here and removed in onDestroy so that the login triggered after a reset can
        // reach this fragment.
        ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            tm = arguments.getString("USERTM");
            phone = arguments.getString("USERPHONE");
            mPsrcInfo = (PsrcInfo) arguments.getSerializable("PSRCINFO");
        }
        // Fills defaults into the psrc info whether or not the arguments supplied one, and the
        // result is passed to doLogin.
        mPsrcInfo = PsrcUtils.fillDefaults(mPsrcInfo, "");
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object savedInstanceState) {
        view = inflater.inflate(R.layout.reset_mobile_newpwd, container, false);
        initView(view);
        // The layout workaround is attached only on API 19 and above; onDestroy detaches it when
        // mWorkaround is non-null.
        if (Build.VERSION.SDK_INT >= 19) {
            mWorkaround = new AndroidBug5497Workaround();
            mWorkaround.attachGlobalListener(view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWorkaround != null) {
            mWorkaround.detachGlobalListener();
        }
        ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
    }

    @Override
    protected String setTitle() {
        // An empty title is returned for this screen.
        return "";
    }

    /**
     * Only the login callback is overridden, and it only hides the progress indicator that the
     * reset success path showed.
     */
    private UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean bLogin, String uid, String sid) {
            hideProcess();
        }

    };

}
