/*
 * Collects one page of comments as a loader fills it. Normal and hot comments go into two lists
 * through add methods that drop nulls, while the totals and offset are set separately.
 * currentComment and mainComment mark the comment asked for and its parent. isEmpty looks at the
 * two lists, not at the counts.
 */
package cn.zenrevik.ixrovik.ui.album.comment.model;

import cn.zenrevik.mod.comment.bean.CommentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of comments: the comments of the page with their total count, the hot comments with
 * theirs, and the comment the page was asked for (current) with its main comment.
 */
public class CommentPage {
    /**
     * getList returns this list itself, so changes a caller makes land in the page.
     */
    private final List<CommentInfo> list = new ArrayList<>();
    private final List<CommentInfo> hotList = new ArrayList<>();
    /**
     * Total reported for the list, not the number held here; getTotal returns it.
     */
    private int commentCount;
    private int hotCommentCount;
    private int offset;
    private CommentInfo currentComment;
    private CommentInfo mainComment;

    public List<CommentInfo> getList() {
        return list;
    }

    public void addComment(CommentInfo comment) {
        if (comment != null) {
            list.add(comment);
        }
    }

    public List<CommentInfo> getHotList() {
        return hotList;
    }

    public void addHotComment(CommentInfo comment) {
        if (comment != null) {
            hotList.add(comment);
        }
    }

    /**
     * A page whose counts are set but whose two lists are empty still counts as empty.
     */
    public boolean isEmpty() {
        return list.isEmpty() && hotList.isEmpty();
    }

    public int getTotal() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getHotCommentCount() {
        return hotCommentCount;
    }

    public void setHotCommentCount(int hotCommentCount) {
        this.hotCommentCount = hotCommentCount;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public CommentInfo getCurrentComment() {
        return currentComment;
    }

    public void setCurrentComment(CommentInfo currentComment) {
        this.currentComment = currentComment;
    }

    public CommentInfo getMainComment() {
        return mainComment;
    }

    public void setMainComment(CommentInfo mainComment) {
        this.mainComment = mainComment;
    }
}
