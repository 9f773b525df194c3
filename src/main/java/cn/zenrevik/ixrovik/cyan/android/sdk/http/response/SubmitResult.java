package cn.zenrevik.ixrovik.cyan.android.sdk.http.response;

/**
 * The id of a submitted comment.
 */
public class SubmitResult {
    public long id;
}
