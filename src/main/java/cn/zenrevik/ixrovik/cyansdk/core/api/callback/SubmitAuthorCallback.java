package cn.zenrevik.ixrovik.cyansdk.core.api.callback;

import cn.zenrevik.ixrovik.cyan.android.sdk.exception.CyanException;

/**
 * Hears whether an author was registered with the comment service.
 */
public interface SubmitAuthorCallback {
    void success();

    void error(CyanException e);
}
