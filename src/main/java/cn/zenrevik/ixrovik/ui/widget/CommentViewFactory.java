package cn.zenrevik.ixrovik.ui.widget;

import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.ixrovik.comment.model.data.bean.Comment;

/**
 * Builds the views of a {@link FloorView}: one view per quoted comment (floor), and the view that
 * stands for the hidden middle floors.
 */
public interface CommentViewFactory {

    /** The view of one floor; floor counts from 1. */
    View createItemView(Comment comment, ViewGroup parent, int floor);

    /** The view that expands the hidden floors starting at comment. */
    View createHideView(Comment comment, ViewGroup parent);
}
