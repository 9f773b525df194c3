package cn.zenrevik.ixrovik.core.album.comment.bean;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.ixrovik.module.album.comment.bean.CommentBean;

/**
 * A page of album comments and how many there are in all.
 */
public class CommentListResult {

    /** Comments in all, on every page. */
    public int total;

    private final List<CommentBean> list = new ArrayList<CommentBean>();

    public List<CommentBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    /** Comments on this page. */
    public int getCount() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }
}
