package cn.zenrevik.ixrovik.cyan;

/**
 * Hears whether the current user was registered as an author of the comment service.
 */
public interface CyanAuthor {
    void success();

    /** code says why it failed. */
    void onError(int code);
}
