package cn.zenrevik.mod.comment.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One loaded page of comments: the newest comments (info) and the hot, recommended ones, with
 * the totals the server reports and the paging state.
 */
public class CommentRoot implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<CommentInfo> info = new ArrayList<CommentInfo>();
    private List<CommentInfo> recommends = new ArrayList<CommentInfo>();
    private int newTotal;
    private int recTotal;
    private int offset;
    private int page;
    private boolean hasMore;

    // ---- newest comments ----

    /** The newest comments; the live list. */
    public List<CommentInfo> getInfo() {
        return info;
    }

    public void setInfo(List<CommentInfo> info) {
        this.info = info == null ? new ArrayList<CommentInfo>() : info;
    }

    public List<CommentInfo> getNewComments() {
        return getInfo();
    }

    public int infoSize() {
        return info.size();
    }

    /** The comment at the position, or null. */
    public CommentInfo getInfoComment(int index) {
        return index >= 0 && index < info.size() ? info.get(index) : null;
    }

    /** Puts a just written comment on top. */
    public void addNewInfo(CommentInfo comment) {
        if (comment != null) {
            info.add(0, comment);
        }
    }

    public void addNewComment(CommentInfo comment) {
        addNewInfo(comment);
    }

    public void insertNewCommentToFirst(CommentInfo comment) {
        addNewInfo(comment);
    }

    /** Appends the next page. */
    public void addNewComments(List<CommentInfo> comments) {
        if (comments != null) {
            info.addAll(comments);
        }
    }

    public int getNew_total() {
        return newTotal;
    }

    public void setNew_total(int newTotal) {
        this.newTotal = Math.max(0, newTotal);
    }

    public int getNewCount() {
        return getNew_total();
    }

    public void setNewCount(int count) {
        setNew_total(count);
    }

    // ---- hot comments ----

    /** The hot comments; the live list. */
    public List<CommentInfo> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<CommentInfo> recommends) {
        this.recommends = recommends == null ? new ArrayList<CommentInfo>() : recommends;
    }

    public List<CommentInfo> getHotComments() {
        return getRecommends();
    }

    public int recSize() {
        return recommends.size();
    }

    public int getRec_total() {
        return recTotal;
    }

    public void setRec_total(int recTotal) {
        this.recTotal = Math.max(0, recTotal);
    }

    public int getHotCount() {
        return getRec_total();
    }

    public int getRecommendCount() {
        return getRec_total();
    }

    // ---- paging ----

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    // ---- changes ----

    /** Marks the comment with this id (in both lists and among replies) as liked or not. */
    public void changeCommentLike(long id, boolean liked, int likeNum) {
        for (CommentInfo c : allComments()) {
            if (c.getId() == id) {
                c.setIs_like(liked);
                c.setLikeNum(likeNum);
            }
        }
    }

    public void updateLike(long id, boolean liked, int likeNum) {
        changeCommentLike(id, liked, likeNum);
    }

    /** Adds a reply under the comment with the parent id. */
    public void addReply(long parentId, CommentInfo reply) {
        if (reply == null) {
            return;
        }
        for (CommentInfo c : topComments()) {
            if (c.getId() == parentId) {
                c.getChildComment().add(reply);
                c.setChildCommentCount(c.getChildCommentCount() + 1);
            }
        }
    }

    /** Replaces the reply with the same id under the comment with the parent id. */
    public void updateReply(long parentId, CommentInfo reply) {
        if (reply == null) {
            return;
        }
        for (CommentInfo c : topComments()) {
            if (c.getId() != parentId) {
                continue;
            }
            List<CommentInfo> children = c.getChildComment();
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i).getId() == reply.getId()) {
                    children.set(i, reply);
                }
            }
        }
    }

    /** Removes the comment with this id from both lists, and as reply from every comment. */
    public void removeComment(long id) {
        removeFrom(info, id);
        removeFrom(recommends, id);
        for (CommentInfo c : topComments()) {
            if (removeFrom(c.getChildComment(), id)) {
                c.setChildCommentCount(c.getChildCommentCount() - 1);
            }
        }
    }

    private static boolean removeFrom(List<CommentInfo> list, long id) {
        boolean removed = false;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getId() == id) {
                list.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    private List<CommentInfo> topComments() {
        List<CommentInfo> all = new ArrayList<CommentInfo>(info);
        all.addAll(recommends);
        return all;
    }

    private List<CommentInfo> allComments() {
        List<CommentInfo> all = new ArrayList<CommentInfo>();
        for (CommentInfo c : topComments()) {
            all.add(c);
            all.addAll(c.getChildComment());
        }
        return all;
    }
}
