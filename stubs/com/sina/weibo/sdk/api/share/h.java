// Stand-in for the old Weibo SDK's share-response handler, under its obfuscated name (com.sina.weibo.sdk.api.share.h).
package com.sina.weibo.sdk.api.share;

public interface h {

    /** Receives the result of a share. */
    void a(BaseResponse response);
}
