package cn.zenrevik.ixrovik.user.account;

import android.content.Intent;

import cn.zenrevik.ixrovik.util.ToastUtil;
import cn.zenrevik.ui.userinfo.SsoFactory;

/**
 * Receives the activity results of QQ and Weibo sign-in. This build has no QQ or Weibo client
 * SDK (their stand-ins refuse every sign-in), so a result for one of these requests cannot carry
 * a signed-in account: the user is told the sign-in did not work.
 */
public final class SocialLogin {

    /** Request code of the QQ sign-in activity. */
    public static final int REQUEST_QQ_LOGIN = 11101;

    private static final SocialLogin INSTANCE = new SocialLogin();

    private SocialLogin() {
    }

    public static SocialLogin getInstance() {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_QQ_LOGIN || requestCode == SsoFactory.SINA_REQUEST_CODE) {
            ToastUtil.show("第三方登录暂不可用");
        }
    }
}
