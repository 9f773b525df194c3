package cn.zenrevik.base.utils;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import cn.zenrevik.base.uilib.ToastUtils;

/**
 * WeChat checks before a WeChat login or share.
 */
public final class WxApiUtils {

    /** Oldest WeChat API level that supports the login. */
    private static final int MIN_SUPPORTED_API = 0x21020001;

    private WxApiUtils() {
    }

    /** WeChat is installed and new enough; otherwise the user is told and false comes back. */
    public static boolean isWxAppAvailable(IWXAPI api) {
        if (api == null || !api.isWXAppInstalled()) {
            ToastUtils.show("未安装微信");
            return false;
        }
        if (api.getWXAppSupportAPI() < MIN_SUPPORTED_API) {
            ToastUtils.show("微信版本过低");
            return false;
        }
        return true;
    }
}
