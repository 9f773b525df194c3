package cn.zenrevik.ixrovik.cyan.android.sdk.http.response;

/**
 * The vote count of a comment after a vote.
 */
public class VoteResult {
    public int count;
}
