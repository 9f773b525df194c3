/*
 * Builds the account and security page in code: a title bar followed by three setting rows for
 * phone, email and password, all of which send their clicks to this fragment. Each Resume requests
 * the bind state of the logged-in user. requestDate handles the answer as a map, copies its fields
 * into the shared UserBindInfoBean singleton, and redraws the rows if the fragment is still alive.
 * The rows always read from that singleton, so they show the cached state until the answer
 * arrives. Any row tap first requires the user to be logged in.
 */
package cn.zenrevik.ui.userinfo.fragment.accountsecurity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Map;

import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.manager.UserManager;
import app.user.social.DisplayUtils;
import cn.zenrevik.base.bean.UserBindInfoBean;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;
import cn.zenrevik.ui.userinfo.fragment.accountsecurity.bind.ShowBindEmailFragment;
import cn.zenrevik.ui.userinfo.fragment.accountsecurity.bind.ShowBindPhoneFragment;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.KwSettingItem;

/**
 * Account and security page: shows the bound phone and email and leads to their pages and to
 * changing the password. The bind state is fetched again each time the page is shown.
 */
public class UserInfoASMFragment extends UserInfoLocalFragment<Object> {

    /**
     * Used for the page title, for the source info and for the login jump.
     */
    private static final String TITLE = "账号与安全";

    /** Where the page was opened from; set by the caller before showing it. */
    public PsrcInfo psrcInfo;

    private KwSettingItem phoneItem;
    private KwSettingItem emailItem;
    private KwSettingItem passwordItem;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is replaced with the value that PsrcUtils.withTitle builds from it and TITLE;
        // later login and bind jumps pass this value on.
        psrcInfo = PsrcUtils.withTitle(psrcInfo, TITLE);
    }

    @Override
    public void Resume() {
        super.Resume();
        // Fetching on every Resume means that returning from a bind or password page shows the new
        // state.
        requestBindInfo();
    }

    @Override
    protected String setTitle() {
        return TITLE;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object data) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        KwTitleBar titleBar = new KwTitleBar(context);
        // Gives the title bar the id R.id.mine_header, so lookups by that id find it.
        titleBar.setId(R.id.mine_header);
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        phoneItem = addItem(root, context, "手机号");
        emailItem = addItem(root, context, "邮箱");
        passwordItem = addItem(root, context, "修改密码");
        passwordItem.setSpliteShow(false);
        // Fills the rows at once from the cached singleton, before the request returns.
        refreshItems();
        return root;
    }

    private KwSettingItem addItem(LinearLayout root, Context context, String title) {
        KwSettingItem item = new KwSettingItem(context);
        item.setTitle(title);
        item.setOnClickListener(this);
        root.addView(item, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    /** Shows the bind state kept in UserBindInfoBean. */
    private void refreshItems() {
        // An answer can arrive before the rows are built. All three rows are created together, so
        // checking phoneItem covers the others.
        if (phoneItem == null) {
            return;
        }
        UserBindInfoBean bind = UserBindInfoBean.getInstance();
        String mobile = bind.getMobile();
        // An empty value shows "未绑定"; the phone number is masked by DisplayUtils, while the email
        // is shown in full.
        phoneItem.setRightTitle(TextUtils.isEmpty(mobile) ? "未绑定" : DisplayUtils.maskPhoneNumber(mobile));
        String email = bind.getEmail();
        emailItem.setRightTitle(TextUtils.isEmpty(email) ? "未绑定" : email);
        // The password row never shows any right-hand text.
        passwordItem.setRightTitle("");
    }

    private void requestBindInfo() {
        UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
        // With no user or a uid of zero or below, no request is sent, and the rows keep the cached
        // state.
        if (user == null || user.getUid() <= 0) {
            return;
        }
        startIHttpRequest(UserInfoUrlConstants.getUserBindInfo(String.valueOf(user.getUid()),
                user.getSessionId(), ""));
    }

    @Override
    protected Map<String, String> requestDate(Map<String, String> data) {
        // Compares status with "200", ignoring case; any other status leaves the singleton
        // unchanged and shows the msg field as a toast if it is non-empty.
        if ("200".equalsIgnoreCase(data.get("status"))) {
            UserBindInfoBean bind = UserBindInfoBean.getInstance();
            bind.setEmail(data.get("email"));
            bind.setEmailStatus(data.get("emailStatus"));
            bind.setEmailTm(data.get("emailTm"));
            bind.setMobile(data.get("mobile"));
            bind.setMobileStatus(data.get("mobileStatus"));
            String third = data.get("thirdPwdModify");
            if (!TextUtils.isEmpty(third)) {
                try {
                    // For example, "1" is stored as 1; an empty or missing value, or one that
                    // fails to parse, keeps the value stored before.
                    bind.setThirdPwdModify(Integer.parseInt(third));
                } catch (NumberFormatException ignored) {
                    // keeps the previous value
                }
            }
            // The answer may come after the page is gone; the singleton is still updated, but the
            // rows are redrawn only while the fragment is alive.
            if (isFragmentAlive()) {
                refreshItems();
            }
        } else if (!TextUtils.isEmpty(data.get("msg"))) {
            ToastUtils.show(data.get("msg"));
        }
        // The map is returned unchanged.
        return data;
    }

    @Override
    public void onClick(View v) {
        // Every row tap when not logged in goes to login instead, carrying the page title and
        // source.
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGGED_IN) {
            LoginHelper.jumpToLogin(TITLE, psrcInfo);
            return;
        }
        UserBindInfoBean bind = UserBindInfoBean.getInstance();
        if (v == phoneItem) {
            String mobile = bind.getMobile();
            // Without a bound phone the tap starts binding; with one, it opens the phone page with
            // the current number.
            if (TextUtils.isEmpty(mobile)) {
                JumperUtils.jumpToBindPhone("绑定手机号");
            } else {
                FragmentNavigator.getInstance().showFragment(
                        ShowBindPhoneFragment.newInstance(mobile, psrcInfo));
            }
        } else if (v == emailItem) {
            String email = bind.getEmail();
            // When no email is bound, the tap only shows a toast; it opens no binding page.
            if (TextUtils.isEmpty(email)) {
                ToastUtils.show("暂未绑定邮箱");
            } else {
                FragmentNavigator.getInstance().showFragment(
                        ShowBindEmailFragment.newInstance(email, psrcInfo));
            }
        } else if (v == passwordItem) {
            // The password change page gets only the source info.
            LoginHelper.jumpToUpdatePwd(psrcInfo);
        }
    }
}
