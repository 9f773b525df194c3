package cn.zenrevik.ixrovik.ui.album.comment.model;

import app.core.mod.observer.adapter.CommentListenerAdapter;

/**
 * Comment operation observer with empty callbacks: subclasses override the events they need.
 * Attached on OBSERVER_COMMENT or OBSERVER_COMMENT_NEW.
 */
public class CommentObserver extends CommentListenerAdapter {
}
