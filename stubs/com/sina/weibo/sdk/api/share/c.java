// Stand-in for the old Weibo SDK's share response, under its obfuscated name (com.sina.weibo.sdk.api.share.c).
package com.sina.weibo.sdk.api.share;

public class c {
    /** Result code: 0 success, 1 cancelled, 2 failed. */
    public int b;
    /** Error message, if any. */
    public String c;
}
