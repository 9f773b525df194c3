/*
 * Shows the screen that follows sending a verification email and drives one of several account
 * flows chosen by the tag argument: registration, password reset, binding, unbinding, activation,
 * showing the bound address, and change verification. Arguments packed by newInstance are read in
 * onCreate, then onCreateContentView picks the prompt text, shows extra controls for some flows,
 * and may send a first email at once. Clicks start HTTP requests after recording a URL type, and
 * requestDate uses that stored type to decide how to read each response. Opening the mailbox sets
 * a flag so the next Resume treats the user's return as a finished verification. Back presses are
 * routed by tag either to login or to jumpToACMFragment.
 */
package cn.zenrevik.ui.userinfo.fragment.register;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log.AppLogger;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.user.social.DisplayUtils;
import app.user.social.SocialUtils;
import cn.zenrevik.base.bean.UserBindInfoBean;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;
import cn.zenrevik.ui.userinfo.utils.PhoneCodeUtils;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.Map;

/**
 * The Object type argument only reaches onCreateContentView, where the saved state parameter is
 * typed as Object and never read.
 */
public class EmailRegisterFinishFragment extends UserInfoLocalFragment<Object> {
    private String email;
    private String nick;
    private String pwd;
    private TextView emailNumber;
    private TextView loginBtn;
    private TextView mAgainSendEmail;
    private TextView tvEmailToast;
    private RelativeLayout goEmail;
    /**
     * Every branch in the class compares this flow name against fixed literals such as "reset",
     * "rigister" and "bindEmail", so the caller must pass exactly these spellings.
     */
    private String tag = "";
    private TextView unbindEmailTips;
    /**
     * These four values are stored with setUrlType before a request is sent; requestDate checks
     * for the last three, and a response under VERIFY_MAIL_TYPE falls through to its generic
     * success-or-dialog branch.
     */
    private static final String VERIFY_MAIL_TYPE = "verify_mail";
    private static final String UNBIND_MAIL_BY_PHONE_TYPE = "unbind_mail_by_phone";
    private static final String SEND_VERIFY_PWD_EMAIL = "send_verify_pwd_email";
    private static final String VERIFY_UPDATE_PWD = "verify_update_pwd";
    private String phone;
    private View view;
    private PhoneCodeUtils againCode;
    private PsrcInfo mPsrcInfo;
    /**
     * Set when the user opens the mailbox, so the next Resume reads the return to this screen as a
     * completed verification; Resume clears it after navigating.
     */
    private boolean isOnclickBtn = false;
    /**
     * The bundle keys here must match the ones read in onCreate character for character, including
     * the mixed-case "USERENiCK".
     */
    public static EmailRegisterFinishFragment newInstance(String email, String nick, String pwd, String tag,PsrcInfo info) {
        EmailRegisterFinishFragment fragment = new EmailRegisterFinishFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("USEREMAIL", email);
        mBundle.putString("USERENiCK", nick);
        mBundle.putString("USEREPWD", pwd);
        mBundle.putString("TAG", tag);
        mBundle.putSerializable("PSRCINFO",info);
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    public void Pause() {
        super.Pause();
        UIUtils.hideKeyboard(view);
        if (againCode != null){
            if (null!=mAgainSendEmail){
                againCode.pausePage(mAgainSendEmail);
            }
        }
    }

    @Override
    public void Resume() {
        if (isOnclickBtn) {
            // Logged-out flows (reset, register, activation without a session) clear the stored
            // "login_password" and go to the login screen; logged-in flows go to jumpToACMFragment
            // instead.
            if (tag.equals("reset") || tag.equals("rigister") || (tag.equals("activate") && UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_NOT_LOGIN)) {
                ConfigStore.setString("", "login_password",
                        "", false);
                ToastUtils.show("验证邮件成功");
                // The jump is posted to ObserverCenter as a task rather than run directly inside
                // Resume.
                ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        LoginHelper.jumpToLogin(UserInfo.LOGIN_TYPE_DEFAULT, mPsrcInfo);
                    }
                });
            } else if (tag.equals("bindEmail") || tag.equals("UnBindEmail") || tag.equals("showEmail")
                    || tag.equals("UnBindEmailFromPhone") || (tag.equals("activate") && UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_NOT_LOGIN)) {
                ToastUtils.show("验证邮件成功");
                ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        JumperUtils.jumpToACMFragment(null);
                    }
                });
            }
            // Clearing the flag here means a later Resume, for example after a dialog, does not
            // navigate a second time.
            isOnclickBtn = false;
        }
        // Resuming the button state happens on every Resume, whether or not the user was sent to
        // the mailbox.
        if (againCode != null){
            if (null!=mAgainSendEmail){
                againCode.resumePage(mAgainSendEmail);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The flag is set before the browser opens, so returning from the mail site triggers
            // the navigation in Resume; no browser opens for an address that fails isEmail, but
            // the flag is still set.
            case R.id.tv_next_Layout:
                loginBtn.setText("验证邮件成功");
                isOnclickBtn = true;
                if (StringUtils.isEmail(email)) {
                    String domain = "http://mail." + email.split("@")[1];
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    String url = domain;
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
                break;
            case R.id.tv_go_btn:
                // Taps are ignored while the resend button is disabled, so its enabled state gates
                // repeat sends.
                if (!mAgainSendEmail.isEnabled()) {
                    return;
                }
                //重发验证邮件
                UIUtils.hideKeyboard(view);
                // The resend runs only inside the callback passed to WifiLimitHelper, so nothing
                // is sent unless that callback fires.
                WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                    @Override
                    public void onClickConnnet() {
                        // Every resend branch below except change verification keeps this type, so
                        // their responses are handled by the generic branch of requestDate.
                        setUrlType(VERIFY_MAIL_TYPE);
                        // Registration needs nick, password and email all non-empty, while reset
                        // needs email only and both nick and password empty; a tag with the wrong
                        // extras sends nothing.
                        if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(nick) && !TextUtils.isEmpty(email)
                                && tag.equals("rigister")) {
                            //注册
                            AppLogger.logMessage("邮件类型", "发注册验证邮件中");
                            sendBindEmailForNotLogin(email);
                        } else if (!TextUtils.isEmpty(email) && TextUtils.isEmpty(nick) && TextUtils.isEmpty(pwd)
                                && tag.equals("reset")) {
                            //发重置邮件
                            AppLogger.logMessage("邮件类型", "发重置验证邮件中");
                            showProcess("发送验证邮件中...");
                            startIHttpRequest(UserInfoUrlConstants.SendEmailResetPwd(email));
                        }else if (tag.equals("bindEmail")){
                            //绑定邮件
                            AppLogger.logMessage("邮件类型", "发重绑定证邮件中");
                            showProcess("发送验证邮件中...");
                            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
                            int uid = userInfo.getUid();
                            String sid = userInfo.getSid();
                            String userName = userInfo.getUserName();
                            // Binding and both unbinding paths share this URL builder; they differ
                            // only in the second argument ("2" here, "3" for unbinding) and the
                            // last one ("email" or "mobile").
                            startIHttpRequest(UserInfoUrlConstants.bindEmailCodeUrl(
                                    email, "2", userName, uid + "", sid, "email"));
                        }else if (tag.equals("UnBindEmail")) {
                            showProcess("发送验证邮件中...");
                           //解绑邮件
                            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
                            int uid = userInfo.getUid();
                            String sid = userInfo.getSid();
                            String userName = userInfo.getUserName();
                            startIHttpRequest(UserInfoUrlConstants.bindEmailCodeUrl(
                                    email, "3", userName, uid + "", sid, "email"));
                        }else if(tag.equals("activate")){
                            //激活
                            showProcess("发送激活邮件中...");
                            startIHttpRequest(UserInfoUrlConstants.SendEmailActivatePwd(email));
                        }else if (tag.equals("UnBindEmailFromPhone")) {
                            showProcess("发送验证邮件中...");
                            //手机解绑邮件
                            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
                            int uid = userInfo.getUid();
                            String sid = userInfo.getSid();
                            String userName = userInfo.getUserName();
                            startIHttpRequest(UserInfoUrlConstants.bindEmailCodeUrl(
                                    email, "3", userName, uid + "", sid, "mobile"));
                        }else if ("CHANGE_VERIFICATION".equals(tag)){
                            //修改验证，发送验证邮件
                            SocialUtils.checkConnect(MainActivity.getInstance(), new OnClickConnectListener() {
                                @Override
                                public void onClickConnect() {
                                    setUrlType(SEND_VERIFY_PWD_EMAIL);
                                    showProcess("发送中...");
                                    startIHttpRequest(UserInfoUrlConstants.sendUpdatePwdEmailUrl(email,5));
                                }
                            });
                        }
                    }
                });
                break;
            // A listener is set on this view only in the activation setup, and phone is assigned
            // only there, so this request is sent for that flow alone.
            case R.id.tv_unbind_by_phone:
               //短信解绑邮箱
                SocialUtils.checkConnect(MainActivity.getInstance(), new OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        setUrlType(UNBIND_MAIL_BY_PHONE_TYPE);
                        showProcess("获取短信验证码中...");
                        // A 200 response is handled in requestDate, which passes the returned "tm"
                        // to the SMS verification screen.
                        startIHttpRequest(UserInfoUrlConstants.SendPhoneCodeUrl(phone, 3));
                    }
                });

                break;
            // The confirm view is shown only for change verification; a 200 response closes this
            // fragment and opens the password update screen.
            case R.id.verfication_confirm://修改验证
                SocialUtils.checkConnect(MainActivity.getInstance(), new OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        setUrlType(VERIFY_UPDATE_PWD);
                        showProcess("验证邮件中...");
                        startIHttpRequest(UserInfoUrlConstants.verifyEmailUrl(email,5));
                    }
                });

                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A business display event is sent each time the fragment is created.
        UserManager.getBusinessMgr().sendBussinessShowStatic("text_ad_3658");
        Bundle buddle = getArguments();
        if (buddle != null) {
            email = buddle.getString("USEREMAIL");
            nick = buddle.getString("USERENiCK");
            pwd = buddle.getString("USEREPWD");
            tag = buddle.getString("TAG");
            mPsrcInfo = (PsrcInfo) buddle.getSerializable("PSRCINFO");

        }
        // setTitle reads tag, so this line must stay after the arguments are read or the title
        // appended to PsrcInfo would be empty.
        mPsrcInfo = PsrcUtils.appendTitle(mPsrcInfo, setTitle());
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object savedInstanceState) {
        view = inflater.inflate(R.layout.email_register_finish, null);
        UIUtils.hideKeyboard(view);
        unbindEmailTips = (TextView) view.findViewById(R.id.tv_unbind_by_phone);
        emailNumber = (TextView) view.findViewById(R.id.email_number);
        loginBtn = (TextView) view.findViewById(R.id.text_login_btn);
        mAgainSendEmail = (TextView) view.findViewById(R.id.tv_go_btn);
        tvEmailToast = (TextView) view.findViewById(R.id.email_register_tv_toast);
        goEmail = (RelativeLayout) view.findViewById(R.id.tv_next_Layout);
        // An empty email closes the fragment, but the rest of the view setup below still runs.
        if (TextUtils.isEmpty(email)) {
            FragmentNavigator.getInstance().closeFragment();
        } else {
            emailNumber.setText(DisplayUtils.maskEmail(email));
        }
        goEmail.setOnClickListener(this);
        mAgainSendEmail.setOnClickListener(this);

        ((KwTitleBar) view.findViewById(R.id.mine_header)).setMainTitle(setTitle()).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                if (tag.equals("bindEmail") || tag.equals("UnBindEmail") || tag.equals("showEmail")) {
                    ToastUtils.show("验证邮件成功");
                    JumperUtils.jumpToACMFragment(null);
                }
            }
        });
        if (tag.equals("reset")) {
            tvEmailToast.setText(getResources().getString(R.string.tv_send_email_prompt));
        } else if (tag.equals("rigister")) {
            tvEmailToast.setText(getResources().getString(R.string.tv_send_email_prompt_tv));
        } else if (tag.equals("bindEmail")) {
            tvEmailToast.setText(getResources().getString(R.string.tv_send_email_toast1));
        } else if (tag.equals("UnBindEmail")) {
            tvEmailToast.setText(getResources().getString(R.string.tv_send_email_toast2));
        } else if (tag.equals("UnBindEmailFromPhone")) {
            tvEmailToast.setText(getResources().getString(R.string.tv_send_email2Phone_toast2));
        } else if (tag.equals("activate")) {
            tvEmailToast.setText(getResources().getString(R.string.tv_send_email_toast3));
            // Activation offers SMS unbinding only when the stored phone passes isPhoneNumber and
            // the unbind flag equals "1".
            UserBindInfoBean userBindInfoBean = UserBindInfoBean.getInstance();
            phone = userBindInfoBean.getPhone();
            String phone_unbind_flag_from_email = userBindInfoBean.getPhoneUnbindFlag();
            if (StringUtils.isPhoneNumber(phone) && "1".equals(phone_unbind_flag_from_email)){
                unbindEmailTips.setVisibility(View.VISIBLE);
                unbindEmailTips.setOnClickListener(this);
            }
        } else if (tag.equals("showEmail")) {
            tvEmailToast.setText(getResources().getString(R.string.tv_send_email_toast2));
        }else if ("CHANGE_VERIFICATION".equals(tag)){
            TextView confirm = (TextView) view.findViewById(R.id.verfication_confirm);
            confirm.setVisibility(View.VISIBLE);
            confirm.setOnClickListener(this);
            //默认发松一次验证邮件
            SocialUtils.checkConnect(MainActivity.getInstance(), new OnClickConnectListener() {
                @Override
                public void onClickConnect() {
                    setUrlType(SEND_VERIFY_PWD_EMAIL);
                    showProcess("发送中...");
                    startIHttpRequest(UserInfoUrlConstants.sendUpdatePwdEmailUrl(email,5));
                }
            });
        }
        // PhoneCodeUtils is obtained with getInstance, and the resend button is initialised only
        // after the flow setup; requestDate calls initThisPage again after each successful send.
        againCode = PhoneCodeUtils.getInstance();
        againCode.initThisPage(mAgainSendEmail);
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key; keys other than back, and tags no branch names,
        // return false and get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Logged-in flows show the failure toast and go to jumpToACMFragment; activation
            // enters this block only while logged in.
            if (tag.equals("bindEmail") || tag.equals("UnBindEmail") || tag.equals("showEmail")
                    || tag.equals("UnBindEmailFromPhone") ||"CHANGE_VERIFICATION".equals(tag)|| (tag.equals("activate") && UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_NOT_LOGIN)) {
                if (tag.equals("activate")) {
                    if (tag.equals("activate")) {
                        ToastUtils.show("验证邮件未成功");
                        JumperUtils.jumpToACMFragment(null);
                        return true;
                    }
                } else {
                    ToastUtils.show("验证邮件未成功");
                    JumperUtils.jumpToACMFragment(null);
                    return true;
                }
            }
            // Logged-out flows clear the stored "login_password" before the login screen opens,
            // matching the success path in Resume.
            if (tag.equals("reset") || tag.equals("rigister") || (tag.equals("activate") && UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_NOT_LOGIN)) {
                ConfigStore.setString("", "login_password",
                        "", false);
                ToastUtils.show("验证邮件未成功");
                LoginHelper.jumpToLogin(UserInfo.LOGIN_TYPE_DEFAULT, mPsrcInfo);
                return true;
            }
        }
        return false;
    }

    @Override
    protected Map<String, String> requestDate(Map<String, String> tags) {
        // Progress is hidden before anything else, so every response path closes the dialog opened
        // by showProcess.
        hideProcess();
        String status = tags.get("status");
        String result = tags.get("result");
        // The branches depend on the URL type saved before the request; if another request
        // replaced it before this response arrived, the response would go to the wrong branch.
        if (UNBIND_MAIL_BY_PHONE_TYPE.equals(getUrlType())) {
            if ("200".equalsIgnoreCase(status)) {
                String tm = tags.get("tm");
                // The "tm" value from the response is handed to the SMS verification screen with
                // the phone and an "email" marker.
                LoginHelper.jumpToSmsVerify(phone, tm, "email", mPsrcInfo);
                ToastUtils.show("短信验证发送成功");
            } else {
                ToastUtils.show(tags.get("msg"));
            }
        } else if (VERIFY_UPDATE_PWD.equals(getUrlType())){
            if ("200".equalsIgnoreCase(status)) {
               // This fragment is closed before the password update screen opens, so going back
               // from there skips this screen.
               FragmentNavigator.getInstance().closeFragment();
                LoginHelper.jumpToUpdatePwd(mPsrcInfo);
                ToastUtils.show("邮件验证成功");
            } else {
                ToastUtils.show(tags.get("msg"));
            }
        } else if (SEND_VERIFY_PWD_EMAIL.equals(getUrlType())){
            if ("200".equalsIgnoreCase(status)) {
                ToastUtils.show("验证发送成功");
            } else {
                ToastUtils.show(tags.get("msg"));
            }
        } else if (!"200".equalsIgnoreCase(status) && !"succ".equals(result)) {
            UserInfoLocalFragment.InitDialog(tags.get("msg"));
        } else {
            // After a successful send the resend button is set up again through PhoneCodeUtils.
            againCode.initThisPage(mAgainSendEmail);
            ToastUtils.show("邮件发送成功...");
        }
        // The result map is not used; this method always returns null.
        return null;
    }
    /**
    * @Description:发送绑定邮件,没有登录
    */
    public void sendBindEmailForNotLogin(String email) {
        showProcess("发送验证邮件中...");
        startIHttpRequest(UserInfoUrlConstants.bindEmailForNotLoginUlr(email));
    }
    @Override
    protected String setTitle() {
        String title = "密保邮箱解绑";
        if (tag.equals("reset")) {
            title = "星河账号密码重置";
        } else if (tag.equals("rigister")) {
            title = "星河账号密码注册";
        } else if (tag.equals("bindEmail")) {
            title = "密保邮箱验证";
        } else if (tag.equals("UnBindEmail") || tag.equals("UnBindEmailFromPhone")) {
            title = "密保邮箱解绑";
        } else if (tag.equals("activate")) {
            title = "密保邮箱激活";
        } else if (tag.equals("showEmail")) {
           title = "密保邮箱解绑";
        } else if ("CHANGE_VERIFICATION".equals(tag)) {
            title = "验证密保邮箱";
        } else {
            title = "";
        }
        return title;
    }

    @Override
    protected void setTitleOnBackClickListener() {
        //标题返回按钮
        if (tag.equals("reset") || tag.equals("rigister") || (tag.equals("activate") && UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_NOT_LOGIN)) {
            ConfigStore.setString("", "login_password", "", false);
            ToastUtils.show("验证邮件未成功");
            LoginHelper.jumpToLogin(UserInfo.LOGIN_TYPE_DEFAULT, mPsrcInfo);
        } else if (tag.equals("bindEmail") || tag.equals("UnBindEmail") || tag.equals("showEmail")
                || tag.equals("UnBindEmailFromPhone") || "CHANGE_VERIFICATION".equals(tag)|| (tag.equals("activate") && UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_NOT_LOGIN)) {
            if (tag.equals("activate")){
                if (tag.equals("activate")){
                    ToastUtils.show("验证邮件未成功");
                    JumperUtils.jumpToACMFragment(null);
                }
            }else {
                ToastUtils.show("验证邮件未成功");
                JumperUtils.jumpToACMFragment(null);
            }
        }
    }

}
