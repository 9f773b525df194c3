/*
 * Runs a screen for setting or changing the signed-in user's password, with separate old, new and
 * confirm fields. The fragment is itself the text watcher and click listener for these fields:
 * edits toggle the submit button, and a submit click validates the input and sends either a
 * set-password request (when no password exists yet) or a change-password request. The response
 * arrives in requestDate, which stores the returned uid and session, may log in again with the new
 * password, and pops back to the account-security screen. That login's result comes back through a
 * user-info observer registered in onAttach and removed in onDetach.
 */
package cn.zenrevik.ui.userinfo.fragment.accountsecurity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserBindInfoBean;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.crypto.DigestUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.userinfo.utils.VerifyMsgUtils;
import cn.zenrevik.ui.utils.UIUtils;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.user.social.SocialUtils;

import lib.view.theme.manager.ViewHelper;
import cn.zenrevik.ixrovik.ui.utils.DrawableUtils;

import java.util.Map;

public class UpdatePwdFragment extends UserInfoLocalFragment<Object> {
    private EditText newPwd, conNewPwd, oldPwd;
    private RelativeLayout clearNewPwd, clearConNewPwd, updateLayout, clearOldPwd;
    private CheckBox conPwdCheckBox, newPwdCheckBox, oldCheckBox;

    private TextView newErrTop,oldErrTip, conNewErrTop;

    /**
     * Holds the new password from the last submitted request; requestDate only logs in again when
     * this is non-empty.
     */
    private String newPsd;

    /**
     * Read once in initView; its getPwdState() value of 0, combined with a non-account login type,
     * selects the "no password yet" path in initView, onClick and requestDate.
     */
    private UserBindInfoBean userBindInfoData;

    /**
     * Caller tag from the arguments; the value "mobileLogin" changes the title and shows the
     * set-password hint.
     */
    private String mFrom;
    /**
     * Source-tracking info passed on to doLogin after a successful change.
     */
    private PsrcInfo mPsrcInfo;
    /**
     * Root of the inflated layout, kept so the keyboard can be hidden from Pause and from the
     * submit handler.
     */
    private View view;
    /**
     * Captured once in initView, so a login-type change while this screen is open is not seen by
     * onClick.
     */
    private String loginType;

    /**
     * Binds every view, wires the show/hide toggles and decides whether the old-password row is
     * shown; it needs mFrom to be set already, which onCreate does from the arguments.
     */
    private void initView(View containterView) {
        LinearLayout oldPwdLayout = containterView.findViewById(R.id.linearlay_oldpwd_view);
        oldPwd = containterView.findViewById(R.id.update_et_old_pwd);
        clearOldPwd = containterView.findViewById(R.id.tv_clear_update_old_pwd);
        oldErrTip = containterView.findViewById(R.id.tv_clear_update_old_tip);

        clearNewPwd = containterView.findViewById(R.id.tv_clear_new_pwd);
        newErrTop = containterView.findViewById(R.id.tv_new_pwd_err_tip);
        newPwd = containterView.findViewById(R.id.reset_et_new_pwd);
        updateLayout = containterView.findViewById(R.id.tv_next_Layout);
        clearConNewPwd = containterView.findViewById(R.id.tv_clear_old_pwd);
        conNewPwd = containterView.findViewById(R.id.reset_et_old_pwd);
        conNewErrTop = containterView.findViewById(R.id.tv_old_pwd_err_tip);
        conPwdCheckBox = containterView.findViewById(R.id.conpwd_pwd_checkbox);
        newPwdCheckBox = containterView.findViewById(R.id.new_pwd_checkbox);
        oldCheckBox = containterView.findViewById(R.id.cb_update_old_pwd);

        // Each of the three checkboxes switches its own field between plain and masked input and
        // swaps its icon; the old and confirm listeners below repeat this pattern.
        newPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    //选择，为明文
                    newPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    DrawableUtils.setDrawable(newPwdCheckBox, R.drawable.password_show);
                } else {
                    //不选择就是密文
                    DrawableUtils.setDrawable(newPwdCheckBox, R.drawable.password_noshow);
                    newPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                //使光标为文本最后一位索引
                newPwd.setSelection(newPwd.getText().toString().length());
            }
        });

        oldCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    //选择，为明文
                    oldPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    DrawableUtils.setDrawable(oldCheckBox, R.drawable.password_show);
                } else {
                    //不选择就是密文
                    DrawableUtils.setDrawable(oldCheckBox, R.drawable.password_noshow);
                    oldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                //使光标为文本最后一位索引
                oldPwd.setSelection(oldPwd.getText().toString().length());
            }
        });

        conPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    //选择，为明文
                    conNewPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    DrawableUtils.setDrawable(conPwdCheckBox, R.drawable.password_show);
                } else {
                    //不选择就是密文
                    DrawableUtils.setDrawable(conPwdCheckBox, R.drawable.password_noshow);
                    conNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                //使光标为文本最后一位索引
                conNewPwd.setSelection(conNewPwd.getText().toString().length());
            }
        });
        userBindInfoData  = UserBindInfoBean.getInstance();
        loginType = UserManager.getUserInfoMgr().getUserInfo().getLoginType();
        // Hides the old-password row for a user with no password who did not log in by account,
        // the same test onClick uses to skip the old-password check; the hint appears only when
        // opened from "mobileLogin".
        if (userBindInfoData != null  && userBindInfoData.getPwdState() == 0 && !UserInfo.LOGIN_TYPE_ACCOUNT.equals(loginType)){//未设置过密码
            oldPwdLayout.setVisibility(View.GONE);
            TextView tip = containterView.findViewById(R.id.tv_psd_set_hint);
            if ("mobileLogin".equals(mFrom))tip.setVisibility(View.VISIBLE);
        }

        // Routes all three fields' edits to afterTextChanged and all clear and submit taps to
        // onClick.
        newPwd.addTextChangedListener(this);
        oldPwd.addTextChangedListener(this);
        conNewPwd.addTextChangedListener(this);
        clearNewPwd.setOnClickListener(this);
        clearConNewPwd.setOnClickListener(this);

        clearOldPwd.setOnClickListener(this);
        updateLayout.setOnClickListener(this);

        // Submit starts disabled; only afterTextChanged can enable it.
        updateLayout.setEnabled(false);
    }

    /**
     * Packs the caller tag and source info into arguments, which onCreate unpacks.
     */
    public static UpdatePwdFragment newInstance(String from, PsrcInfo srcInfo) {

        UpdatePwdFragment fragment = new UpdatePwdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putSerializable("psrcInfo", srcInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Hides the soft keyboard whenever the fragment pauses.
     */
    @Override
    public void Pause() {
        super.Pause();
        UIUtils.hideKeyboard(view);
    }

    /**
     * Every edit hides all three clear buttons and the error tip of whichever field has focus,
     * then recomputes whether submit is enabled.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        // Guards against text callbacks arriving after the fragment is gone, since the views below
        // would no longer be valid.
        if (!isFragmentAlive()) return;
        if (oldPwd.isFocused() ) {
            clearOldPwd.setVisibility(View.GONE);
            clearNewPwd.setVisibility(View.GONE);
            clearConNewPwd.setVisibility(View.GONE);
            oldErrTip.setVisibility(View.GONE);
        } else if (newPwd.isFocused()) {
            clearNewPwd.setVisibility(View.GONE);
            clearOldPwd.setVisibility(View.GONE);
            clearConNewPwd.setVisibility(View.GONE);
            newErrTop.setVisibility(View.GONE);
        } else if (conNewPwd.isFocused()) {
            clearConNewPwd.setVisibility(View.GONE);
            clearOldPwd.setVisibility(View.GONE);
            clearNewPwd.setVisibility(View.GONE);
            conNewErrTop.setVisibility(View.GONE);
        }

        // Because && binds tighter than ||, submit is enabled when all three fields hold text, or
        // when the field just edited holds text.
        if (!TextUtils.isEmpty(oldPwd.getText().toString()) && !TextUtils.isEmpty(newPwd.getText().toString()) &&
                !TextUtils.isEmpty(conNewPwd.getText().toString()) || !TextUtils.isEmpty(editable.toString())) {
            updateLayout.setEnabled(true);
        }else {
            updateLayout.setEnabled(false);
        }
        ViewHelper.getInstance().apply(updateLayout);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
    }


    @Override
    public void onClick(View v) {
        // The ids do not match their fields one to one: tv_clear_old_pwd clears the confirm field,
        // while tv_clear_update_old_pwd clears the old-password field.
        switch (v.getId()) {
            case R.id.tv_clear_new_pwd:
                newPwd.setText("");
                break;
            case R.id.tv_clear_old_pwd:
                conNewPwd.setText("");
                break;
            case R.id.tv_clear_update_old_pwd:
                oldPwd.setText("");
                break;
            case R.id.tv_next_Layout:
                // Validation and sending run only inside this callback, after the network check
                // passes.
                SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        UIUtils.hideKeyboard(view);
                        String newPwdText = newPwd.getText().toString().trim();
                        String conPwdText = conNewPwd.getText().toString().trim();
                        String oldPwdText = oldPwd.getText().toString().trim();
                        // Inputs are compared after trim, so "abc1 " and "abc1" count as equal; on
                        // a mismatch only the confirm field is cleared.
                        if (!newPwdText.equals(conPwdText)) {
                            InitDialog("两次密码输入不一致");
                            conNewPwd.setText("");
                            return;
                        }
                        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
                        int uid = userInfo.getUid();
                        String sid = userInfo.getSessionId();
                        // Signs the request with a digest of the uid followed by a fixed suffix;
                        // both request builders take this value.
                        String md5 = DigestUtils.digest(uid + "YOUR_CHANGE_PWD_SALT");
                        // The set-password branch sends the new text without calling
                        // VerifyMsgUtils.checkPassword and without an old password.
                        if (userBindInfoData.getPwdState() == 0 && !UserInfo.LOGIN_TYPE_ACCOUNT.equals(loginType )) {//未设置过密码
                            newPsd = newPwdText;
                            showProcess("设置密码中....");
                            startIHttpRequest(UserInfoUrlConstants.ChangeUpdatePwd_third(uid + "", sid, newPwdText, md5));
                        } else {//已设置密码
                            // When the old field is empty or checkPassword fails, nothing is sent
                            // here; checkPassword receives the new-password error tip and clear
                            // button.
                            if (!TextUtils.isEmpty(oldPwdText) && VerifyMsgUtils.checkPassword(newPwdText, newErrTop, clearNewPwd)) {
                                // By this point confirm equals new, so this compares old with new:
                                // old "abc123" with new "abc123" shows a toast and clears both new
                                // fields.
                                if (oldPwdText.equals(conPwdText)) {
                                    ToastUtils.show("旧密码和新密码一致");
                                    conNewPwd.setText("");
                                    newPwd.setText("");
                                    return;
                                }
                                showProcess("修改密码中....");
                                newPsd = newPwdText;
                                startIHttpRequest(UserInfoUrlConstants.ChangeUpdatePwd(uid + "", sid, oldPwdText, newPwdText, md5, 0));

                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Reads the arguments before the view is built, then extends the source info with this
     * screen's title, which depends on mFrom.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFrom = bundle.getString("from");
            mPsrcInfo = (PsrcInfo)bundle.getSerializable("psrcInfo");
        }
        mPsrcInfo = PsrcUtils.append(mPsrcInfo, setTitle());

    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Object o) {
        view = layoutInflater.inflate(R.layout.update_pwd_view, null);
        initView(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
    }

    /**
     * Handles the server reply for both request kinds; the progress dialog is hidden first on
     * every path.
     */
    @Override
    protected Map<String, String> requestDate(Map<String, String> map) {
        hideProcess();
        // A status of "200" counts as success; any other status shows the server's msg in a
        // dialog.
        if ("200".equalsIgnoreCase(map.get("status"))) {
            ConfigStore.setString("", "login_uid","" +  map.get("uid"), false);
            ConfigStore.setString("", "login_sid", "" + map.get("sid"), false);
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            // The in-memory user is updated only when both uid and sid came back; parseInt throws
            // if uid is not a number.
            if (map.get("uid") != null && map.get("sid") != null) {
                userInfo.setUid(Integer.parseInt(map.get("uid")));
                userInfo.setSessionId("" + map.get("sid"));
            }
            ToastUtils.show("密码修改完成");
            UserInfo userInfo1 = UserManager.getUserInfoMgr().getUserInfo();
            // Logs in again with the new password when the user already had a password and did not
            // log in by account, or when the user did log in by account; the last typed login name
            // replaces the stored one if present.
            if (userBindInfoData != null &&((!UserInfo.LOGIN_TYPE_ACCOUNT.equals(UserManager.getUserInfoMgr().getLoginType()) && userBindInfoData.getPwdState() != 0)||(UserInfo.LOGIN_TYPE_ACCOUNT.equals(UserManager.getUserInfoMgr().getLoginType()))) && userInfo1 != null && !TextUtils.isEmpty(newPsd)) {
                String lastInput = ConfigStore.getString("", "login_last_input", "");
                if (!TextUtils.isEmpty(lastInput)) {
                    userInfo1.setLoginName(lastInput);
                }
                userInfo1.setPassword(newPsd);
                userInfo1.setLoginType(UserInfo.LOGIN_TYPE_PASSWORD);
                UserManager.getUserInfoMgr().doLogin(userInfo1, mPsrcInfo);
                showProcess("登录中...");
            }
            // After a first-time password set for a non-account login, marks the password as set
            // so later visits show the old-password row, then returns to the account-security
            // screen.
            if (!UserInfo.LOGIN_TYPE_ACCOUNT.equals(UserManager.getUserInfoMgr().getLoginType()) && userBindInfoData != null && userBindInfoData.getPwdState() == 0){//第三方登录，设置密码后到管理界面
                UserBindInfoBean.getInstance().setPwdState(1);
                FragmentNavigator.getInstance().pop();
                FragmentNavigator.getInstance().popTo(UserInfoASMFragment.class.getName(), false);
            }
        } else {
            InitDialog(map.get("msg"));
        }

        return map;
    }

    /**
     * Receives the result of the doLogin started in requestDate; success pops back to the
     * account-security screen, failure shows the login-error string.
     */
    private UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isSuccess, String msg, String reason) {
            hideProcess();
            if (isSuccess) {
                FragmentNavigator.getInstance().pop();
                FragmentNavigator.getInstance().popTo(UserInfoASMFragment.class.getName(), false);
            } else {
                InitDialog(getResources().getString(R.string.l_toast_login_error));
            }
        }
    };

    /**
     * Also used by onCreate to build the source info, so it must not depend on views.
     */
    @Override
    protected String setTitle() {
        if ("mobileLogin".equals(mFrom)) {
            return "填写密码";
        }
        return "密码修改";
    }
}
