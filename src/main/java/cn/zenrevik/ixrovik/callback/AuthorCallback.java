package cn.zenrevik.ixrovik.callback;

/**
 * Hears whether the user was registered as an author of the comment service.
 */
public interface AuthorCallback {

    void success();

    /** code says why it failed (-1: the service refused or could not be reached). */
    void onError(int code);
}
