/*
 * Lets a signed-in user bind a phone number in two server round trips: first an SMS code request,
 * then a bind request carrying the phone, the code and the "tm" value from the first reply.
 * onClick checks the input and the network, tags the request with a URL type and starts it.
 * requestDate gets the parsed reply and branches on that tag, so the tag set before each request
 * decides how its reply is handled. On bind success it notifies OBSERVER_BAND_PHONE observers,
 * marks the cached user as bound, pops this screen and passes the number to the screen beneath.
 */
package cn.zenrevik.ui.userinfo.fragment.accountsecurity.bind;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.KeyboardUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.mod.mobilead.LoginStatisticsUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.utils.UserEventSender;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;
import cn.zenrevik.ui.userinfo.utils.PhoneCodeUtils;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.userinfo.utils.VerifyMsgUtils;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.mod.observers.BindEvent;
import app.user.social.SocialUtils;

import cn.zenrevik.tingshuweb.control.cloud.ControlsHider;

import java.util.Map;

public class BindPhoneFragment extends UserInfoLocalFragment<Object> {
    //获取手机验证码
    private final String MOBILE_GETCODE_TYPE = "getCode";
    //  手机绑定
    private final String BIND_PHONE_TYPE = "bindPhone";
    private View view;
    private EditText etBindphone;
    private String phoneNumber;
    private TextView errTop;//手机错误提示
    private RelativeLayout clearPhone;//清除电话
    private TextView tvAgin;//再次获取验证码
    private TextView LoginText;
    private PhoneCodeUtils againCode;
    private RelativeLayout bindPhoneBtn;
    private RelativeLayout clearCode;//清除验证码
    private EditText etBindCode;//验证码
    private EditText etCode;
    /**
     * tm is filled only by a successful code request and sent back with the bind request; code
     * holds the trimmed code entered at the moment of the bind click.
     */
    private String tm, code;
    private RelativeLayout rlAgin;
    private TextView errCodeTop;
    /**
     * Read from the "title" argument; when non-empty it replaces the default title and also turns
     * on the close button in the title bar.
     */
    private String mTitle;

    /**
     * Result codes handed to BindEvent observers in requestDate, together with a message and the
     * phone number.
     */
    public static final int BIND_SUCC = 0;
    public static final int BIND_FAIL = 1 ;

    /**
     * Called only when a title argument was supplied; the right-hand close icon pops this fragment
     * through FragmentNavigator.
     */
    private void initTitleBar(View v) {
        KwTitleBar mTitleBar = (KwTitleBar) v.findViewById(R.id.mine_header);
        mTitleBar.setRightIcon(R.drawable.nav_close_2x);
        mTitleBar.setRightListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {//关闭页面
                FragmentNavigator.getInstance().goBack();
            }
        });
    }

    private void initView(View view) {
        etBindphone = (EditText) view.findViewById(R.id.verfication_code_phone);
        errTop = (TextView) view.findViewById(R.id.tv_code_err_tip);
        clearPhone = (RelativeLayout) view.findViewById(R.id.rl_clear_phone);
        tvAgin = (TextView) view.findViewById(R.id.again_phone_tv);//发送验证码

        TextView tvPhoneNumber = (TextView) view.findViewById(R.id.reget_verCode);
        rlAgin = (RelativeLayout) view.findViewById(R.id.again_phone_code);
        LoginText = (TextView) view.findViewById(R.id.text_login_btn);
        bindPhoneBtn = (RelativeLayout) view.findViewById(R.id.register_finish_layout);
        // The bind button starts disabled until afterTextChanged sees typed text.
        bindPhoneBtn.setEnabled(false);

        clearCode = (RelativeLayout) view.findViewById(R.id.rl_bind_clear_code);
        etCode = (EditText) view.findViewById(R.id.et_bind_code_phone);
        errCodeTop = (TextView) view.findViewById(R.id.tverification_code_err_tip);

        // Caps the phone field at 11 characters and the code field at 5; format is still checked
        // on click.
        etBindphone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        etBindphone.setInputType(InputType.TYPE_CLASS_PHONE);
        etCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        // Both fields share this fragment's single text watcher, so afterTextChanged can tell the
        // fields apart only by which one has focus.
        etCode.addTextChangedListener(this);
        etCode.setInputType(InputType.TYPE_CLASS_TEXT);
        etBindphone.addTextChangedListener(this);

        bindPhoneBtn.setOnClickListener(this);
        clearCode.setOnClickListener(this);
        clearPhone.setOnClickListener(this);
        tvAgin.setOnClickListener(this);
        rlAgin.setOnClickListener(this);

        tvPhoneNumber.setVisibility(View.VISIBLE);
        tvPhoneNumber.setText("手机号码");

        etBindphone.setHint("请输入手机号码");//设置占位字符
        // PhoneCodeUtils is a shared instance; requestDate hands it tvAgin after a code has been
        // sent.
        againCode = PhoneCodeUtils.getInstance();
    }


    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // The base handler still runs, but after teardown this returns before any view is touched.
        if (!isFragmentAlive()) return;
        // Chooses which clear button shows: text in the focused code field shows the code's clear
        // button and hides its error; otherwise any text shows the phone's clear button; empty
        // text hides both clear buttons and the code error.
        if (etCode.isFocused() && !TextUtils.isEmpty(s.toString())) {
            clearCode.setVisibility(View.VISIBLE);
            errCodeTop.setVisibility(View.GONE);
            clearPhone.setVisibility(View.GONE);
        } else if (etBindphone.isFocusable() && !TextUtils.isEmpty(s.toString())) {
            clearCode.setVisibility(View.GONE);
            clearPhone.setVisibility(View.VISIBLE);
        } else {
            errCodeTop.setVisibility(View.GONE);
            clearCode.setVisibility(View.GONE);
            clearPhone.setVisibility(View.GONE);
        }

        // The button is disabled only when the changed text is empty and at least one field is
        // empty. Example: clearing the code while the phone holds digits disables it; typing one
        // phone digit while the code is empty enables it, and onClick catches the gap.
        if ((TextUtils.isEmpty(etCode.getText().toString()) || TextUtils.isEmpty(etBindphone.getText().toString())) && TextUtils.isEmpty(s.toString())) {
            bindPhoneBtn.setEnabled(false);
        } else {
            bindPhoneBtn.setEnabled(true);
        }
        ControlsHider.getInstance().update(bindPhoneBtn);
    }

    @Override
    public void onClick(View v) {
        // Both the resend text and its surrounding layout request a code through the same path.
        switch (v.getId()) {
            case R.id.again_phone_tv://再次获取验证码
            case R.id.again_phone_code:
                // Taps are ignored while tvAgin is disabled.
                if (!tvAgin.isEnabled()) return;
                phoneNumber = etBindphone.getText().toString().trim();
                if (!StringUtils.isPhoneNumber(phoneNumber)) {
                    InitDialog("请输入符合规范的中国大陆手机号码。");
                    return;
                }
                // Progress, URL type and request are set up only inside the callback, so nothing
                // starts when the network check does not pass.
                SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        showProcess("获取短信验证码中...");
                        // The tag must be set before the request, because requestDate reads it to
                        // decide whether the reply is a code send or a bind.
                        setUrlType(MOBILE_GETCODE_TYPE);
                        startIHttpRequest(UserInfoUrlConstants.SendPhoneCodeUrl(phoneNumber, 2));
                    }
                });
                break;
            case R.id.register_finish_layout:
                // Checks run in order: code format (VerifyMsgUtils reports into errCodeTop), phone
                // format, then the presence of tm; the first failure stops the click.
                code = etCode.getText().toString().trim();
                phoneNumber = etBindphone.getText().toString().trim();

                if (!VerifyMsgUtils.checkCode(code, errCodeTop)) return;
                if (!StringUtils.isPhoneNumber(phoneNumber)) {
                    InitDialog("请输入符合规范的中国大陆手机号码。");
                    return;
                }
                // An empty tm means no code request has succeeded yet on this screen.
                if (TextUtils.isEmpty(tm)) {
                    InitDialog("请先获取短信验证码。");
                    return;
                }
                SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        // The user id and session id are read from the cached user at the moment
                        // the request is built.
                        UserInfo info = UserManager.getUserInfoMgr().getUserInfo();
                        int uid = info.getUserId();
                        String token = info.getSessionId();
                        showProcess("绑定手机号中...");
                        setUrlType(BIND_PHONE_TYPE);
                        startIHttpRequest(UserInfoUrlConstants.bindPhoneUrl(phoneNumber, code, tm, "2", uid + "", token, "mobile"));
                    }
                });
                break;
            case R.id.rl_clear_phone: //清除电话
                etBindphone.setText("");
                break;
            case R.id.rl_bind_clear_code://清除验证码
                etCode.setText("");
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginStatisticsUtils.sendLog("text_ad_4341", 2);
        Bundle args = getArguments();
        if (args != null) {
            mTitle = args.getString("title");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object c) {
        view = inflater.inflate(R.layout.bind_phone_layout, null);
        initView(view);
        // Without a title argument the title bar keeps its default right-hand icon and listener.
        if (!TextUtils.isEmpty(mTitle)) {
            initTitleBar(view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Hides the soft keyboard before the base teardown runs.
        KeyboardUtils.hideKeyboard(getActivity());
        super.onDestroy();
    }

    @Override
    protected String setTitle() {
        if (!TextUtils.isEmpty(mTitle)) {
            return mTitle;
        } else {
            return "绑定密保手机";
        }
    }

    @Override
    protected Map<String, String> requestDate(Map<String, String> data) {
        // The progress dialog is closed for every reply before branching.
        hideProcess();
        String status = data.get("status");
        // Any status other than "200", including a missing one, takes the failure branch.
        if ("200".equalsIgnoreCase(status)) {
            if (MOBILE_GETCODE_TYPE.equalsIgnoreCase(getUrlType())) {
                // After a code is sent, tvAgin goes to PhoneCodeUtils and tm is stored for the
                // bind request; a later code request replaces tm.
                againCode.initThisPage(tvAgin);
                tm = data.get("tm");
                ToastUtils.showToast("短信验证发送成功");
            } else if (BIND_PHONE_TYPE.equalsIgnoreCase(getUrlType())) {
                UserEventSender.sendEvent("task_bind_mobile");
                ToastUtils.showToast("手机号绑定成功");
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_BAND_PHONE, new ObserverCenter.ObserverCallback<BindEvent>() {
                    @Override
                    public void call() {
                        ob.onBindResult(BIND_SUCC, "", phoneNumber);
                    }
                });

                // The cached user is null-checked here before it is marked as having a bound
                // phone.
                UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
                if (userInfo != null) {
                    userInfo.setPhoneBound(1);
                }
                LoginStatisticsUtils.sendLog("text_ad_4227", 2);
                // goBack runs first so that getCurrentFragment returns the screen underneath; if
                // that is a BaseFragment, it receives the number under "phonenum".
                FragmentNavigator.getInstance().goBack();
                final Fragment fragment = FragmentNavigator.getInstance().getCurrentFragment();
                if(fragment instanceof BaseFragment){
                    Bundle bundle = new Bundle();
                    bundle.putString("phonenum",phoneNumber);
                    ((BaseFragment)fragment).onSuccessResult(bundle);
                }

            }
        } else {
            // This branch serves failed code requests and failed binds alike, since the URL type
            // is not checked here; observers get BIND_FAIL and the server message, and the same
            // message is shown in a dialog.
            final String msg = data.get("msg");
            ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_BAND_PHONE, new ObserverCenter.ObserverCallback<BindEvent>() {
                @Override
                public void call() {
                    ob.onBindResult(BIND_FAIL, msg, phoneNumber);
                }
            });

            InitDialog(msg);
        }
        return data;
    }
}
