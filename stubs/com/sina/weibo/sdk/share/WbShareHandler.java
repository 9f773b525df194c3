// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.share.WbShareHandler): sharing goes through the Weibo
// client, which is not there, so nothing is sent.
package com.sina.weibo.sdk.share;

import android.app.Activity;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    public WbShareHandler(Activity activity) {
    }

    /** Registers the app with the Weibo client; there is no client, and nothing more to set up. */
    public boolean registerApp() {
        return true;
    }

    /**
     * @return false: without the Weibo client the message is not sent
     */
    public boolean shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        return false;
    }
}
