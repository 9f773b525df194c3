// Stand-in for the old Weibo SDK's share response (com.sina.weibo.sdk.api.share.BaseResponse).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    /** Result code: 0 success, 1 cancelled, 2 failed. */
    public int errCode;
    /** Error message, if any. */
    public String errMsg;
}
