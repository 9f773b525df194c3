// Stand-in for the old Weibo SDK's WeiboException, under its obfuscated name (com.sina.weibo.sdk.a.c).
package com.sina.weibo.sdk.a;

public class c extends RuntimeException {

    public c(String message) {
        super(message);
    }
}
