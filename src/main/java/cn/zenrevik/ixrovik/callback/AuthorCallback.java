package cn.zenrevik.ixrovik.callback;

import cn.zenrevik.ixrovik.cyan.CyanAuthor;

/**
 * Hears whether the user was registered as an author of the comment service; the same calls as
 * {@link CyanAuthor}, which the user manager takes.
 */
public interface AuthorCallback extends CyanAuthor {

    @Override
    void success();

    /** code says why it failed (-1: the service refused or could not be reached). */
    @Override
    void onError(int code);
}
