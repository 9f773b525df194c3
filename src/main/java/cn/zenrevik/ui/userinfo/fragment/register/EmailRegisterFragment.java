/*
 * Collects an email, nickname and password for account registration and asks the server to send a
 * verification email. The fragment is the text watcher and click listener for its own views, so
 * afterTextChanged works out which field changed from focus and keeps the clear buttons and next
 * button in step. A next-button tap stores the three trimmed values, then runs the agreement,
 * field and network checks in order before the request is sent. requestDate receives the parsed
 * response and, on status 200, moves to the email-sent screen with the stored values.
 */
package cn.zenrevik.ui.userinfo.fragment.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.userinfo.auto.AutoCompleteEmailEdit;
import cn.zenrevik.ui.userinfo.auto.ProtocolDialog;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.userinfo.utils.VerifyMsgUtils;
import cn.zenrevik.ui.utils.UIUtils;

import app.log.AppLogger;
import app.user.social.SocialUtils;
import app.core.mod.manager.UserManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import lib.view.theme.manager.ViewHelper;
import cn.zenrevik.ixrovik.ui.utils.DrawableUtils;

import java.util.Map;

public class EmailRegisterFragment extends UserInfoLocalFragment<Object> {
    /**
     * Tag passed to setUrlType before the email request; requestDate here does not read it back,
     * so any response is handled as the email send.
     */
    public static final String SEND_EMAIL_REQUEST = "requestEmail";
    private AutoCompleteEmailEdit emailNumber;
    private EditText nickName;
    private EditText pwd;
    private RelativeLayout clearEmailNumber;
    private RelativeLayout clearNickName;
    private RelativeLayout clearPwdName;
    private TextView emailErrTop;
    private TextView nickNameErrTop;
    private TextView pwdErrTop;
    private RelativeLayout nextLayout;
    private TextView goEmail;
    private TextView goProtocol;
    private TextView goPrivacy;
    private CheckBox pwdCheckBox;
    private CheckBox phoneCheckBox;
    /**
     * The name, password and email are captured on each next-button tap, so requestDate, which
     * runs after the asynchronous response, forwards the same values to the email-sent screen.
     */
    private String name;
    private String password;
    private String email;
    private TextView LoginText;
    /**
     * Root from onCreateContentView; Pause and the click handler use it to hide the keyboard.
     */
    private View view;

    private void initView(View view) {
        emailNumber = (AutoCompleteEmailEdit) view.findViewById(R.id.login_et_email);
        clearEmailNumber = (RelativeLayout) view.findViewById(R.id.tv_clear_email);
        emailErrTop = (TextView) view.findViewById(R.id.tv_email_err_tip);
        nickName = (EditText) view.findViewById(R.id.login_et_nickName);
        clearNickName = (RelativeLayout) view.findViewById(R.id.tv_clear_nickName);
        nickNameErrTop = (TextView) view.findViewById(R.id.tv_nickName_err_tip);
        pwd = (EditText) view.findViewById(R.id.login_et_pwd);
        clearPwdName = (RelativeLayout) view.findViewById(R.id.tv_clear_pwd);
        pwdErrTop = (TextView) view.findViewById(R.id.tv_pwd_tip);
        nextLayout = (RelativeLayout) view.findViewById(R.id.tv_next_Layout);
        // The next button starts disabled; afterTextChanged is what enables it once typing begins.
        nextLayout.setEnabled(false);
        goEmail = (TextView) view.findViewById(R.id.tv_go_btn);
        LoginText = (TextView) view.findViewById(R.id.text_login_btn);
        phoneCheckBox = (CheckBox) view.findViewById(R.id.regist_cb_password);
        pwdCheckBox = (CheckBox) view.findViewById(R.id.show_pwd_checkbox);
        goProtocol = (TextView) view.findViewById(R.id.tv_mail_protocol);
        goPrivacy = (TextView) view.findViewById(R.id.tv_mail_privacy);
        // One watcher serves all three fields, so afterTextChanged must tell from focus which
        // field changed.
        emailNumber.addTextChangedListener(this);
        nickName.addTextChangedListener(this);
        pwd.addTextChangedListener(this);
        clearEmailNumber.setOnClickListener(this);
        clearNickName.setOnClickListener(this);
        clearPwdName.setOnClickListener(this);
        // Clears the email on any touch event, even before the finger lifts; returning false lets
        // the click still reach onClick, which clears it again.
        clearEmailNumber.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                emailNumber.setText("");
                AppLogger.logMessage("OnTouch", event.getAction() + "");
                return false;
            }
        });
        nextLayout.setOnClickListener(this);
        goEmail.setOnClickListener(this);
        goProtocol.setOnClickListener(this);
        goPrivacy.setOnClickListener(this);
        goEmail.setVisibility(View.GONE);
        pwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text with the show icon; unchecked restores
                // the masked password input type and the hidden icon.
                if (isChecked) {
                    pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    DrawableUtils.setDrawable(pwdCheckBox, R.drawable.password_show);
                } else {
                    DrawableUtils.setDrawable(pwdCheckBox, R.drawable.password_noshow);
                    pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        phoneCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    @Override
    public void Pause() {
        super.Pause();
        UIUtils.hideKeyboard(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserManager.getAdMgr().sendBussinessShowStatic("text_ad_3657");
    }

    @Override
    protected String setTitle() {
        return "Nimbus账号邮箱注册";
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object obj) {
        // Inflated without a parent, so layout params on the XML root are not resolved against a
        // container.
        view = inflater.inflate(R.layout.kuwo_email_regist, null);
        initView(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each clear button empties its field; the resulting text change runs
            // afterTextChanged, which updates the clear buttons and the next button.
            case R.id.tv_clear_email:
                emailNumber.setText("");
                break;
            case R.id.tv_clear_nickName:
                nickName.setText("");
                break;
            case R.id.tv_clear_pwd:
                pwd.setText("");
                break;
            case R.id.tv_next_Layout:
                UIUtils.hideKeyboard(view);
                // Values are trimmed, so leading or trailing spaces in the password are not sent.
                name = nickName.getText().toString().trim();
                password = pwd.getText().toString().trim();
                email = emailNumber.getText().toString().trim();
                // Nothing is validated until the agreement box is ticked; the dialog returns
                // before any field check.
                if (!phoneCheckBox.isChecked()) {
                    InitDialog("请确认勾选注册协议选项");
                    return;
                }
                // Checks run email, then nickname, then password; each later check runs only if
                // the earlier returned true, and the request is sent only when all three pass.
                if (VerifyMsgUtils.checkEmail(email, emailErrTop, clearEmailNumber)) {
                    if (VerifyMsgUtils.checkNickname(name, nickNameErrTop, clearPwdName)) {
                        if (VerifyMsgUtils.checkPassword(password, pwdErrTop, clearPwdName)) {
                            // onClickConnect runs only once the network check lets it; the
                            // progress indicator shown there stays until requestDate calls
                            // hideProcess.
                            SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {
                                @Override
                                public void onClickConnect() {
                                    showProcess("发送验证邮件中...");
                                    setUrlType(SEND_EMAIL_REQUEST);
                                    startIHttpRequest(UserInfoUrlConstants.SendEmailCodeUrl(email, password, name));
                                }
                            });
                        }
                    }
                }
                break;
            // Both links open ProtocolDialog with a different layout, after hiding the keyboard so
            // it does not sit over the dialog.
            case R.id.tv_mail_protocol:
                UIUtils.hideKeyboard(view);
                new ProtocolDialog(getActivity(), R.layout.local_login_protocol,
                        R.style.ProtocolDialog).show();
                break;
            case R.id.tv_mail_privacy:
                UIUtils.hideKeyboard(view);
                new ProtocolDialog(getActivity(), R.layout.local_login_privacy,
                        R.style.ProtocolDialog).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The watcher can fire while the fragment is going away; views are left untouched then.
        if (!isFragmentAlive()) {
            return;
        }
        // Only the focused, non-empty field shows its clear button and hides its error tip;
        // example: typing "a" into the nickname shows clearNickName and hides clearEmailNumber and
        // clearPwdName.
        if (emailNumber.isFocused() && !TextUtils.isEmpty(s.toString())) {
            clearEmailNumber.setVisibility(View.VISIBLE);
            clearPwdName.setVisibility(View.GONE);
            clearNickName.setVisibility(View.GONE);
            emailErrTop.setVisibility(View.GONE);
        } else if (nickName.isFocused() && !TextUtils.isEmpty(s.toString())) {

            clearEmailNumber.setVisibility(View.GONE);
            clearPwdName.setVisibility(View.GONE);
            clearNickName.setVisibility(View.VISIBLE);
            nickNameErrTop.setVisibility(View.GONE);
        } else {
            clearEmailNumber.setVisibility(View.GONE);
            clearNickName.setVisibility(View.GONE);
        }

        // The button is disabled only when some field is empty and the edited text is empty too;
        // example: email "a@b", password empty, nickname typed as "x" gives a non-empty s, so the
        // button is enabled.
        if ((TextUtils.isEmpty(emailNumber.getText().toString())
                || TextUtils.isEmpty(pwd.getText().toString())
                || TextUtils.isEmpty(nickName.getText().toString()))
                && TextUtils.isEmpty(s.toString())) {
            nextLayout.setEnabled(false);
        } else {
            nextLayout.setEnabled(true);
        }
        // The button is passed to the theme ViewHelper after each change of its enabled state.
        ViewHelper.getInstance().apply(nextLayout);
    }

    @Override
    protected Map<String, String> requestDate(Map<String, String> params) {
        // Runs with the parsed response of the email request; the progress indicator is hidden
        // first for either outcome.
        hideProcess();
        // status is compared to "200" ignoring case; any other value, including a missing one,
        // shows the server's msg in a dialog.
        if ("200".equalsIgnoreCase(params.get("status"))) {
            ToastUtils.show("邮件发送成功...");
            UserManager.getLogMgr().sendRegisterLog("EMAIL", true);
            // Uses the values stored at the last next-button tap, with "rigister" as the mode
            // string.
            LoginHelper.jumpToEmailSent(email, name, password, "rigister", null);
        } else {
            InitDialog(params.get("msg"));
        }
        return null;
    }

}
