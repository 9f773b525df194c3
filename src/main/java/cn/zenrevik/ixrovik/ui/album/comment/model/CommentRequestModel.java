/*
 * Holds the parameters for the comment list requests of one object, plus the listener that
 * receives their results. Each setter returns the same instance, so a request can be built in one
 * chained expression and read back through the getters.
 */
package cn.zenrevik.ixrovik.ui.album.comment.model;

import cn.zenrevik.ui.comment.CommentResultListener;

/**
 * Parameters of the comment list requests of one commented object (digest and sid) and the
 * listener of their results. The setters return the model so calls can be chained.
 */
public class CommentRequestModel {
    private String digest;
    private long sid;
    /**
     * By default recommended comments are requested until turned off, the page starts at 0 and a
     * page holds 20 comments.
     */
    private boolean recommendEnabled = true;
    private String uid = "";
    private long vipLevel;
    private int page;
    private int pageSize = 20;
    private CommentResultListener resultListener;

    public String getDigest() {
        return digest;
    }

    public CommentRequestModel setDigest(String digest) {
        this.digest = digest;
        return this;
    }

    public long getSid() {
        return sid;
    }

    public CommentRequestModel setSid(long sid) {
        this.sid = sid;
        return this;
    }

    public boolean isRecommendEnabled() {
        return recommendEnabled;
    }

    public CommentRequestModel setRecommendEnabled(boolean recommendEnabled) {
        this.recommendEnabled = recommendEnabled;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public CommentRequestModel setUid(String uid) {
        // A null uid is stored as the empty string, so getUid returns a non-null value whether the
        // field is left at its default or set.
        this.uid = uid == null ? "" : uid;
        return this;
    }

    public long getVipLevel() {
        return vipLevel;
    }

    public CommentRequestModel setVipLevel(long vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public int getPage() {
        return page;
    }

    public CommentRequestModel setPage(int page) {
        this.page = page;
        return this;
    }

    public int getPageSize() {
        return pageSize;
    }

    public CommentRequestModel setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public CommentResultListener getResultListener() {
        return resultListener;
    }

    public CommentRequestModel setResultListener(CommentResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }
}
