package cn.zenrevik.tingshuweb.utils;

import android.text.TextUtils;

import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

/**
 * Opens a web page of the audiobook "mine" page (coins, wallet ...) in the app's web view.
 */
public final class WebPageJumper {

    private static final String FROM = "mine";

    private WebPageJumper() {
    }

    public static void open(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoginHelper.openWeb(url, "", FROM, FROM);
    }
}
