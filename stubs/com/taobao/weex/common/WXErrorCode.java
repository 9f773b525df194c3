// Stand-in for the Weex SDK (com.taobao.weex.common.WXErrorCode): error codes a render reports.
package com.taobao.weex.common;

/**
 * Only five codes exist here, while Weex's enum lists many more.
 */
public enum WXErrorCode {
    WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED("-1001", "instance create failed"),
    WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED("-1002", "network bundle download failed"),
    WX_ERR_JS_FRAMEWORK("-1006", "js framework error"),
    WX_ERR_JS_REINIT_FRAMEWORK("-1007", "js framework re-init error"),
    WX_ERR_JSBUNDLE_EMPTY("-2002", "js bundle is empty");

    private final String errorCode;
    private final String errorMsg;

    WXErrorCode(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
