package cn.zenrevik.ixrovik.module.album.comment.bean;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ixrovik.comment.evaluate.input.data.Evaluate;

/**
 * An album comment (an evaluation) as the comment pages show it. Its likes are the "useful"
 * marks the input panel shows ({@link Evaluate}).
 */
public interface CommentBean extends Evaluate {

    @Override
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

    /** How many users liked it. */
    default int getLikeNum() {
        return 0;
    }

    @Override
    default boolean isEffective() {
        return isLiked();
    }

    @Override
    default int getCount() {
        return getLikeNum();
    }
}
