/*
 * Drives a screen where the user proves control of the bound phone with a 5-character SMS code and
 * then unbinds either the phone or, when tag is "email", the email; a side path sends an email
 * verification letter instead. newInstance packs phone, tm, tag and psrcInfo into arguments,
 * onCreate reads them, and onCreateContentView inflates the layout and lets initView wire
 * listeners. Each click runs inside a network check, records a URL type with setUrlType and starts
 * an HTTP request. requestDate then branches on that stored type to show the result, keep the new
 * tm, or navigate back.
 */
package cn.zenrevik.ui.userinfo.fragment.accountsecurity.bind;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserBindInfoBean;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;
import cn.zenrevik.ui.userinfo.fragment.accountsecurity.UserInfoASMFragment;
import cn.zenrevik.ui.userinfo.utils.PhoneCodeUtils;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.userinfo.utils.VerifyMsgUtils;
import cn.zenrevik.ui.utils.UIUtils;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.manager.UserManager;
import app.user.social.DisplayUtils;
import app.user.social.SocialUtils;

import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import cn.zenrevik.tingshuweb.control.cloud.ControlsHider;

import java.util.Map;

public class UnBindPhoneFragment extends UserInfoLocalFragment<Object> {

    private TextView tvAgain;
    private RelativeLayout unBindPhone;
    private RelativeLayout clearCode;
    private EditText code;
    private PhoneCodeUtils againCode;
    private TextView unBindPhoneTextView;
    private String phone;
    private String email;
    private TextView phoneNumber;
    private RelativeLayout rlAgain;
    private TextView tvErrTop;
    private View view;
    /**
     * Starts as the argument value and is replaced by the "tm" of a successful code-send response;
     * the unbind request sends whichever value is current.
     */
    private String tm;
    private TextView unbindTips;
    private RelativeLayout goEmail;
    private PsrcInfo mPsrcInfo;
    public final static String UNBIND_MOBILE_TAG = "mobile";
    public final static String UNBIND_EMAIL_TAG = "email";
    /**
     * Chooses which binding is removed; only "email" selects the email path in onClick and
     * initView, and any other value, including null, behaves as a phone unbind.
     */
    private String tag;
    /**
     * Each request first stores one of these as the URL type so requestDate can tell which
     * response arrived; requestDate compares the first two as literals, so changing their values
     * means changing both places.
     */
    private final String MOBILE_GETCODE_TYPE = "getCode";
    private final String UNBIND_PHONE_TYPE = "unBindPhone";
    private final String UNBIND_EMAIL_TYPE = "unBindEmail";
    private final String UNBIND_EMAIL_BY_PHONE_TYPE = "unBindEmailByPhone";

    /**
     * Finds the views, registers this fragment as the click listener of every action view and as
     * the code field's text watcher, and sets up the resend countdown view.
     */
    private void initView(View view) {
        phoneNumber = (TextView) view.findViewById(R.id.tvUserPhoneNumber);
        code = (EditText) view.findViewById(R.id.verfication_code_phone);
        tvErrTop = (TextView) view.findViewById(R.id.tv_code_err_tip);
        unBindPhoneTextView = (TextView) view.findViewById(R.id.textView_umbind_phone);
        tvAgain = (TextView) view.findViewById(R.id.again_phone_tv);
        rlAgain = (RelativeLayout) view.findViewById(R.id.again_phone_code);
        unBindPhone = (RelativeLayout) view.findViewById(R.id.rl_unbind_phone);
        unbindTips = (TextView) view.findViewById(R.id.tv_unbind_tips);
        goEmail = (RelativeLayout) view.findViewById(R.id.go_email);
        clearCode = (RelativeLayout) view.findViewById(R.id.tv_clear_code);
        againCode = PhoneCodeUtils.getInstance();
        unBindPhone.setOnClickListener(this);
        clearCode.setOnClickListener(this);
        goEmail.setOnClickListener(this);
        rlAgain.setOnClickListener(this);
        tvAgain.setOnClickListener(this);
        code.addTextChangedListener(this);
        // Stays disabled until afterTextChanged sees text in the code field.
        unBindPhone.setEnabled(false);
        code.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)}); //限制长度5个字符
        // Phone is null when no arguments were given; otherwise only a masked form is shown.
        if (phone != null) {
            phoneNumber.setText(DisplayUtils.maskPhoneNumber(phone));
        }
        UserBindInfoBean bean = UserBindInfoBean.getInstance();
        email = bean.getEmail();
        String bindFlag = bean.getBindFlag();
        // The email route is hidden only when an email exists and the bind flag is "0".
        if(StringUtils.isNotEmpty(email) && StringUtils.isNotEmpty(bindFlag) && bean.getBindFlag().equals("0")){
            goEmail.setVisibility(View.GONE);
        }
        if (UNBIND_EMAIL_TAG.equals(tag)) {
            unbindTips.setText(getResources().getString(R.string.tv_unbind_email_by_phone_tips));
        }
        // Also called after every successful code send in requestDate, which resets the resend
        // view.
        againCode.initThisPage(tvAgain);
    }

    /**
     * These bundle keys must match the ones onCreate reads.
     */
    public static UnBindPhoneFragment newInstance(String phoneNumber, String tm, String tag, PsrcInfo psrcInfo) {
        UnBindPhoneFragment unBindPhoneFragment = new UnBindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phoneNumber);
        bundle.putString("tm", tm);
        bundle.putString("tag", tag);
        bundle.putSerializable("psrcInfo", psrcInfo);
        unBindPhoneFragment.setArguments(bundle);
        return unBindPhoneFragment;
    }

    /**
     * The null checks cover calls made before initView has assigned the countdown helper and view.
     */
    @Override
    public void Pause() {
        super.Pause();
        UIUtils.hideKeyboard(view);
        if(againCode!=null && tvAgain!=null){
            againCode.pausePage(tvAgain);
        }
    }

    @Override
    public void Resume() {
        super.Resume();
        if(againCode!=null && tvAgain!=null){
            againCode.resumePage(tvAgain);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!isFragmentAlive())
            return;
        if(code.isFocused()){
            if(TextUtils.isEmpty(s.toString())){
                clearCode.setVisibility(View.GONE);
            }else {
                clearCode.setVisibility(View.VISIBLE);
            }
        }else {
            clearCode.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(code.getText().toString()) && TextUtils.isEmpty(s.toString())){
            unBindPhone.setEnabled(false);
        }else {
            unBindPhone.setEnabled(true);
        }
        ControlsHider.getInstance().apply(unBindPhone);
    }

    @Override
    public void onClick(final View v) {
        SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {
            @Override
            public void onClickConnect() {
                switch (v.getId()) {
                    case R.id.again_phone_tv:
                    case R.id.again_phone_code:
                        if (!StringUtils.isPhoneNumber(phone)) {
                            ToastUtils.show("");
                        }
                        if (!NetworkStateUtil.isAvailable()) {
                            ToastUtils.show(getResources().getString(R.string.network_no_available));
                            return;
                        }

                        // The resend view is disabled while its countdown runs, so taps during it
                        // send nothing.
                        if (!tvAgain.isEnabled()) {
                            return;
                        }
                        showProcess("获取短信验证码中...");
                        setUrlType(MOBILE_GETCODE_TYPE);
                        startIHttpRequest(UserInfoUrlConstants.SendPhoneCodeUrl(phone, 3));
                        break;
                    case R.id.rl_unbind_phone:
                        // The email path accepts only a trimmed code of exactly 5 characters; the
                        // phone path also passes the code and tvErrTop to
                        // VerifyMsgUtils.checkCode.
                        final String trim_code = code.getText().toString().trim();
                        if(UNBIND_EMAIL_TAG.equals(tag)){
                            if (TextUtils.isEmpty(trim_code)  || trim_code.length() != 5) {
                                ToastUtils.show("请输入5位的验证码");
                                return;
                            }
                        }else {
                            if (TextUtils.isEmpty(trim_code) || (trim_code.length() != 5 && VerifyMsgUtils.checkCode(trim_code,tvErrTop))){
                                ToastUtils.show("请输入5位的验证码");
                                return;
                            }
                        }

                        if (!NetworkStateUtil.isAvailable()) {
                            ToastUtils.show(getResources().getString(R.string.network_no_available));
                            return;
                        }
                        // The current user's uid and session id go into the request as strings.
                        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
                        int uid = userInfo.getUid();
                        String userPid = userInfo.getSessionId();


                        showProcess("解绑手机号中...");
                        // Both branches build the same bindPhoneUrl with the stored tm; they
                        // differ only in the URL type recorded and the last argument, "email" or
                        // "mobile".
                        if(UNBIND_EMAIL_TAG.equals(tag)){
                            setUrlType(UNBIND_EMAIL_BY_PHONE_TYPE);
                            startIHttpRequest(UserInfoUrlConstants.bindPhoneUrl(phone,trim_code,tm,"3",
                                    uid + "",userPid,"email"));
                        }else {
                            setUrlType(UNBIND_PHONE_TYPE);
                            startIHttpRequest(UserInfoUrlConstants.bindPhoneUrl(phone,trim_code,tm,"3",
                                    uid + "",userPid,"mobile"));
                        }

                        break;
                    case R.id.tv_clear_code:
                        code.setText("");
                        break;
                    // The URL type is set before onEmailUnBind starts the request so that
                    // requestDate takes the email-verify branch.
                    case R.id.go_email:
                        UserBindInfoBean bean = UserBindInfoBean.getInstance();
                        if(bean.getEmail() != null){
                            setUrlType(UNBIND_EMAIL_TYPE);
                            showProcess("发送验证邮件中...");
                            onEmailUnBind(bean.getEmail());
                        }else {
                            ToastUtils.show("邮箱还未绑定");
                        }
                        break;
                }

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            phone = bundle.getString("phone");
            tm = bundle.getString("tm");
            tag = bundle.getString("tag");
            mPsrcInfo = (PsrcInfo) bundle.getSerializable("psrcInfo");
        }
        mPsrcInfo = PsrcUtils.append(mPsrcInfo, setTitle());
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object savedInstanceState) {
        view = inflater.inflate(R.layout.unbind_phone_layout, null);
        initView(view);
        return view;
    }

    @Override
    protected String setTitle() {
        if(UNBIND_MOBILE_TAG.equals(tag)) {
            return "密保手机解绑";
        }else if(UNBIND_EMAIL_TAG.equals(tag)) {
            return "密保邮箱解绑";
        }else {
            return "密保手机解绑";
        }
    }

    /**
     * Sets no URL type and shows no progress itself; callers must do both first, as the go_email
     * click does.
     */
    public void onEmailUnBind(String email){
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        int uid = userInfo.getUid();
        String userPid = userInfo.getSessionId();
        startIHttpRequest(UserInfoUrlConstants.bindEmailCodeUrl(email,"3",userInfo.getUserName(),
                uid+"",userPid,"mobile"));
    }

    @Override
    protected Map<String, String> requestDate(Map<String, String> stringStringMap) {
        hideProcess();
        if("200".equalsIgnoreCase(stringStringMap.get("status"))) {
            // On a code send, the "tm" from the response replaces the stored one, so an unbind
            // sent before this response uses the older value.
            if("getCode".equalsIgnoreCase(getUrlType())){
                againCode.initThisPage(tvAgain);
                tm = stringStringMap.get("tm");
                ToastUtils.show("短信验证发送成功");
            }else if("unBindPhone".equalsIgnoreCase(getUrlType())){
                ToastUtils.show("手机号解绑成功");
                // Both unbind successes pop back to UserInfoASMFragment, passing false.
                FragmentNavigator.getInstance().popToFragment(UserInfoASMFragment.class.getName(),false);
            }else if(UNBIND_EMAIL_TYPE.equals(getUrlType())){
                ToastUtils.show("验证信发送成功");
                // Uses the email captured in initView, not a fresh read from UserBindInfoBean, and
                // passes the source info along to the verify screen.
                LoginHelper.jumpToEmailVerify(email,"","","UnBindEmailFromPhone",mPsrcInfo == null ? null:mPsrcInfo);
            } else if (UNBIND_EMAIL_BY_PHONE_TYPE.equals(getUrlType())) {
                ToastUtils.show("邮箱解绑成功");
                FragmentNavigator.getInstance().popToFragment(UserInfoASMFragment.class.getName(), false);
            }
        }else{
            ToastUtils.show(stringStringMap.get("msg"));
        }
        return stringStringMap;
    }

}
