/*
 * A mutable CommentBean whose getters return exactly what the setters stored. Fields stay at zero,
 * null or false until set, so a partly filled input still answers every getter.
 */
package cn.zenrevik.ixrovik.data.common.comment.input;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ixrovik.module.album.comment.bean.CommentBean;

/**
 * An album comment built on the client, to open it in the comment pages.
 */
public class CommentInput implements CommentBean {

    private long id;
    private UserInfo user;
    private String content;
    private float score;
    private long createTime;
    private boolean liked;

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * Returns the value given to setCreateTime unchanged, with no unit conversion, so the caller
     * decides what the number means.
     */
    @Override
    public long getTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
