package cn.zenrevik.ixrovik.core.album.comment.bean;

import cn.zenrevik.mod.comment.bean.CommentInfo;

/**
 * What a comment action was about: the album, the comment and the reply acted on, and where the
 * action came from.
 */
public class CommentEvent {

    public long albumId;

    /** The comment acted on. */
    public CommentInfo comment;

    /** The reply acted on, when the action was on a reply. */
    public CommentInfo reply;

    /** Class name of the page the action came from. */
    public String pageName;

    /** The action came from the comment input panel. */
    public boolean fromInput;

    /** The action was on the comment itself, not on a reply under it. */
    public boolean isMainComment() {
        return reply == null;
    }
}
