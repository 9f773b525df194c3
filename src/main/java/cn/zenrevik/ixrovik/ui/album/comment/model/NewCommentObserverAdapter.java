/*
 * Implements NewCommentObserver with callbacks that do nothing, so a listener can extend it and
 * override only the success or the failure case.
 */
package cn.zenrevik.ixrovik.ui.album.comment.model;

import cn.zenrevik.mod.comment.bean.CommentInfo;

/**
 * {@link NewCommentObserver} with empty callbacks.
 */
public class NewCommentObserverAdapter implements NewCommentObserver {

    @Override
    public void onSendCommentSuccess(String targetKey, long targetId, long replyId, CommentInfo comment) {
    }

    @Override
    public void onSendCommentFail(String targetKey, long targetId, long replyId, String code, String message) {
    }
}
