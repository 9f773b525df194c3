package cn.zenrevik.ixrovik.sina.openapi;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Result of a Weibo post ({@link WeiboShareApi}), on the main thread.
 */
public interface WeiboRequestListener {

    /** The answer of Weibo (the new post as JSON). */
    void onSendSuccess(String response);

    /** The failure; its message is Weibo's JSON error ("error_code", "error") when Weibo answered. */
    void onSendError(WeiboException error);
}
