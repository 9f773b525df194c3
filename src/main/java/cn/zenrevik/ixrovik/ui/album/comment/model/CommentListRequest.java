package cn.zenrevik.ixrovik.ui.album.comment.model;

import cn.zenrevik.ixrovik.ui.album.comment.model.callback.CommentLoadCallback;

/**
 * A request for a page of a comment list; its result goes to the callback. A refresh skips the
 * cached page.
 */
public class CommentListRequest extends CommentRequest {
    private CommentLoadCallback callback;
    private boolean refresh;

    public CommentLoadCallback getCallback() {
        return callback;
    }

    public void setCallback(CommentLoadCallback callback) {
        this.callback = callback;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
