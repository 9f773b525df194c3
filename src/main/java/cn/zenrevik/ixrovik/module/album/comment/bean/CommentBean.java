package cn.zenrevik.ixrovik.module.album.comment.bean;

import cn.zenrevik.base.bean.UserInfo;

/**
 * An album comment (an evaluation) as the comment pages show it.
 */
public interface CommentBean {

    long getId();

    /** The author. */
    UserInfo getUser();

    String getContent();

    /** The score the author gave, 0 to 10. */
    float getScore();

    /** When it was written, in milliseconds. */
    long getTime();

    /** The current user liked it. */
    boolean isLiked();
}
