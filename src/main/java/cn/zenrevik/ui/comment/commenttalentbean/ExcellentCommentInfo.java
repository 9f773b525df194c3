/*
 * Pairs one comment with the song it was written on. TalentExcellentCommentAdapter checks each
 * half for null on its own, so either half can be missing.
 */
package cn.zenrevik.ui.comment.commenttalentbean;

import cn.zenrevik.mod.comment.bean.CommentInfo;

/**
 * A chosen comment and the song it was written on.
 */
public class ExcellentCommentInfo {
    private CommentInfo comment;
    private CommentSongInfo song;

    public CommentInfo getComment() {
        return comment;
    }

    public void setComment(CommentInfo comment) {
        this.comment = comment;
    }

    public CommentSongInfo getSong() {
        return song;
    }

    public void setSong(CommentSongInfo song) {
        this.song = song;
    }
}
