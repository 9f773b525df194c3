// Stand-in for the old Weibo SDK's share handlers (com.sina.weibo.sdk.api.share.IWeiboHandler): Response receives
// the result of a share.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {

        /** Receives the result of a share. */
        void onResponse(BaseResponse response);
    }
}
