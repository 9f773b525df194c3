/*
 * Shows the masked security phone that is bound to the account and starts unbinding it by
 * requesting an SMS code for that number. newInstance supplies the phone and a PsrcInfo as
 * arguments, and onCreate retitles the PsrcInfo with this screen's title. A status-200 reply
 * passes the phone and the reply's "tm" to LoginHelper.sendPhoneVerify with "mobile", which
 * carries the flow on to the verify step. No URL type is set here, because the screen sends only
 * one kind of request.
 */
package cn.zenrevik.ui.userinfo.fragment.accountsecurity.bind;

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

public class ShowBindPhoneFragment extends UserInfoLocalFragment<Object> {
    private View view;
    private TextView phoneNumber;
    private RelativeLayout unBindPhone;
    private String phone;
    private PsrcInfo mPsrcInfo;

    private void initView(View view) {
        phoneNumber = (TextView) view.findViewById(R.id.tvUserPhoneNumber);
        unBindPhone = (RelativeLayout) view.findViewById(R.id.rl_unbind_phone);
        TextView tipView = (TextView) view.findViewById(R.id.tv_show_bind_phone_hint);
        unBindPhone.setOnClickListener(this);
        String password = UserManager.getUserInfoMgr().getUserInfo().getPassword();
        // Same rule as on the email screen: bind state 0 and a password differing from
        // PASSWORD_MARK turn the hint into a set-password link.
        if (UserBindInfoBean.getInstance().getBindState() == 0 && !UserInfo.PASSWORD_MARK.equals(password)) {
            tipView.setText(Html.fromHtml("<a href=\"\">设置密码</a> 后"+ App.getInstance().getApplicationContext().getResources().getString(R.string.tv_prompt_phone)));
            tipView.setOnClickListener(this);
        }
        // With no phone argument the view keeps its layout text; otherwise DisplayUtils masks the
        // number.
        if (phone != null) {
            phoneNumber.setText(DisplayUtils.maskPhoneNumber(phone));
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
    public static ShowBindPhoneFragment newInstance(String phone , PsrcInfo psrcInfo) {
        ShowBindPhoneFragment fragment = new ShowBindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putSerializable("psrcInfo",psrcInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_unbind_phone:
                if (!StringUtils.isPhoneNumber(phone)) {
                    InitDialog("请输入符合规范的中国大陆手机号码。");
                }
                // The progress dialog and the request start only once the network check passes.
                SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        showProcess("获取短信验证码中...");
                        startIHttpRequest(UserInfoUrlConstants.SendPhoneCodeUrl(phone, 3));
                    }
                });
                break;
            case R.id.tv_show_bind_phone_hint: //跳到设置密码
                LoginHelper.reportPsrc(mPsrcInfo);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            phone = args.getString("phone");
            mPsrcInfo = (PsrcInfo) args.getSerializable("psrcInfo");
        }
        // withTitle is applied even when there were no arguments, in which case it receives a null
        // PsrcInfo.
        mPsrcInfo = PsrcUtils.withTitle(mPsrcInfo,setTitle());
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object c) {
        view = inflater.inflate(R.layout.show_bind_phone_view, null);
        initView(view);
        return view;
    }

    @Override
    protected String setTitle() {
        return "密保手机管理";
    }

    @Override
    protected Map<String, String> requestDate(Map<String, String> data) {
        hideProcess();
        String status = data.get("status");
        if ("200".equalsIgnoreCase(status)) {
            // The tm from this reply must go along to the verify step so the code can be checked
            // there.
            String tm = data.get("tm");
            //跳转页面传递
            LoginHelper.sendPhoneVerify(phone,tm,"mobile",mPsrcInfo);
            ToastUtils.showToast("短信验证发送成功");
        } else {
            // Any status other than "200" shows the server message as a toast.
            ToastUtils.showToast(data.get("msg"));
        }
        return data;
    }
}
