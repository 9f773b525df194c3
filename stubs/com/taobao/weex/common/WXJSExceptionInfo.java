// Stand-in for the Weex SDK (com.taobao.weex.common.WXJSExceptionInfo): a JS error of one page.
package com.taobao.weex.common;

/**
 * All fields are fixed at construction here; Weex's class also has setters and carries extra
 * details beyond these five.
 */
public class WXJSExceptionInfo {
    private final String instanceId;
    private final String bundleUrl;
    private final WXErrorCode errCode;
    private final String function;
    private final String exception;

    public WXJSExceptionInfo(String instanceId, String bundleUrl, WXErrorCode errCode, String function,
            String exception) {
        this.instanceId = instanceId;
        this.bundleUrl = bundleUrl;
        this.errCode = errCode;
        this.function = function;
        this.exception = exception;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public WXErrorCode getErrCode() {
        return errCode;
    }

    public String getFunction() {
        return function;
    }

    public String getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "WXJSExceptionInfo{instanceId='" + instanceId + "', bundleUrl='" + bundleUrl + "', errCode="
                + (errCode == null ? null : errCode.getErrorCode()) + ", function='" + function
                + "', exception='" + exception + "'}";
    }
}
