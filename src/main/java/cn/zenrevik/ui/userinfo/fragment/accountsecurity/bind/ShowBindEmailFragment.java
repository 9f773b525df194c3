/*
 * Shows the masked security email that is bound to the account and starts unbinding it by asking
 * the server to send a verification email. newInstance supplies the email and a PsrcInfo as
 * arguments, and onCreate retitles the PsrcInfo with this screen's title. A status-200 reply hands
 * over to LoginHelper's email-verify step, in "activate" or "UnBindEmail" mode chosen by the URL
 * type. Status "1121" instead opens a dialog that sends an activation email, and that reply comes
 * back through requestDate tagged with SEND_ACTIVATE_EMAIL.
 */
package cn.zenrevik.ui.userinfo.fragment.accountsecurity.bind;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserBindInfoBean;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.utils.UIUtils;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.manager.UserManager;
import app.user.social.SocialUtils;
import app.user.social.DisplayUtils;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.Map;

public class ShowBindEmailFragment extends UserInfoLocalFragment<Object> {
    private View view;
    private TextView emaillNumber;
    private RelativeLayout unBindEmail;
    /**
     * Set only by the dialog's OK button; the unbind request resets the tag to "" so its reply
     * takes the unbind branch.
     */
    private final String SEND_ACTIVATE_EMAIL = "activateReset";// 重设
    private String email;
    private PsrcInfo mPsrcInfo;

    private void initView(View view) {
        emaillNumber = (TextView) view.findViewById(R.id.tvUserEmailNumber);
        unBindEmail = (RelativeLayout) view.findViewById(R.id.rl_unbind_Email);
        TextView tipView = (TextView) view.findViewById(R.id.tv_show_bind_email_hint);
        String password = UserManager.getUserInfoMgr().getUserInfo().getPassword();
        // When getBindState is 0 and the stored password differs from PASSWORD_MARK, the hint
        // becomes a set-password link; tapping it reports mPsrcInfo through LoginHelper.
        if (UserBindInfoBean.getInstance().getBindState() == 0 && !UserInfo.PASSWORD_MARK.equals(password)) {
            tipView.setText(Html.fromHtml("<a href=\"\">设置密码</a> 后"+ App.getInstance().getApplicationContext().getResources().getString(R.string.tv_prompt_email)));
            tipView.setOnClickListener(this);
        }
        unBindEmail.setOnClickListener(this);
        // With no email argument the number view keeps its layout text; otherwise DisplayUtils
        // masks the address.
        if (email != null) {
            emaillNumber.setText(DisplayUtils.maskEmail(email));
        }
    }

    @Override
    public void Pause() {
        super.Pause();
        UIUtils.hideKeyboard(view);
    }

    /**
     * The keys written here are the ones onCreate reads back.
     */
    public static ShowBindEmailFragment newInstance(String email , PsrcInfo psrcInfo) {
        ShowBindEmailFragment fragment = new ShowBindEmailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        bundle.putSerializable("psrcInfo",psrcInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.rl_unbind_Email:
                if (!StringUtils.isEmail(email)) {
                    InitDialog("请输入符合规范的常用邮箱。");
                }
                SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        showProcess("发送验证邮件中...");
                        UserInfo info = UserManager.getUserInfoMgr().getUserInfo();
                        int uid = info.getUserId();
                        String token = info.getSessionId();
                        String sessionKey = info.getToken();

                        // Clears any tag left by an earlier activation request, so this reply goes
                        // to the UnBindEmail branch.
                        setUrlType("");
                        startIHttpRequest(UserInfoUrlConstants.bindEmailCodeUrl(email, "3", sessionKey, uid + "", token, "email"));
                    }
                });
                break;
            case R.id.tv_show_bind_email_hint://跳到设置密码
                LoginHelper.reportPsrc(mPsrcInfo);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            email = args.getString("email");
            mPsrcInfo = (PsrcInfo) args.getSerializable("psrcInfo");
        }
        // withTitle is applied even when there were no arguments, in which case it receives a null
        // PsrcInfo.
        mPsrcInfo = PsrcUtils.withTitle(mPsrcInfo,setTitle());
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object c) {
        view = inflater.inflate(R.layout.show_bind_email_view, null);
        initView(view);
        return view;
    }

    @Override
    protected String setTitle() {
        return "密保邮箱管理";
    }

    @Override
    protected Map<String, String> requestDate(Map<String, String> data) {
        hideProcess();
        String status = data.get("status");
        if ("200".equalsIgnoreCase(status)) {
            ToastUtils.showToast("邮件发送成功...");
            // The tag decides whether the verify step opens in activate mode or unbind mode.
            if (SEND_ACTIVATE_EMAIL.equalsIgnoreCase(getUrlType())) {
                LoginHelper.sendEmailVerify(email, "", "", "activate", mPsrcInfo);
            } else {
                LoginHelper.sendEmailVerify(email, "", "", "UnBindEmail", mPsrcInfo);
            }

        } else if ("1121".equalsIgnoreCase(status)) {
            MainActivity activity = MainActivity.getInstance();
            KwDialog d = new KwDialog(activity, -1);
            d.setTitle(R.string.activity_email);
            d.setNoContentView();
            d.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag is set before the request, so its 200 reply opens the verify step in
                    // activate mode.
                    setUrlType(SEND_ACTIVATE_EMAIL);
                    showProcess("发送激活邮件中...");
                    startIHttpRequest(UserInfoUrlConstants.SendEmailActivatePwd(email));
                }
            });
            d.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.cancel();
                }
            });
            d.setCancelable(true);
            d.setCanceledOnTouchOutside(true);
            d.show();
        } else {
            // Any other status shows the server message as a toast.
            ToastUtils.showToast(data.get("msg"));
        }
        return data;
    }
}
