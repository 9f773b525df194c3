/*
 * Flattens one CommentRoot into a single list with up to two sections: a header row and the
 * recommended comments, then a header row and the new comments. Headers are String items and
 * comments are list entries, and getItemViewType tells them apart by that type so getView picks
 * the section or comment layout. Pages arrive through addCommentList, which merges later pages'
 * new comments into the first root. Like taps go through a static listener that sends the request
 * to the comment manager.
 */
package cn.zenrevik.ui.comment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.core.mod.manager.UserManager;
import app.user.social.SocialUtils;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.ui.comment.CommentListBaseAdapter;

/**
 * Comment list of one item: a "hot comments" header with the hot comments, then a "new comments"
 * header with the newest comments, paged. A tap on a like button likes or unlikes the comment.
 */
public class CommentListAdapter extends CommentListBaseAdapter {
    /**
     * -1 means the header uses the root's new_total instead.
     */
    private int mNewTotal = -1;

    public CommentListAdapter(Context context, int toFragmentType, boolean isFromKsing, String subTitle,
                              String digest, long sid, long toUid, String psrc) {
        super(context, new LikeClickListener(digest, sid), toFragmentType, isFromKsing, subTitle, digest, sid,
                toUid, psrc);
    }

    /** Appends a further page of new comments. */
    public void addCommentList(CommentRoot root) {
        if (root == null) {
            return;
        }
        // The first root becomes the list; passing the same root again is ignored so its comments
        // aren't appended to themselves.
        if (mCommentLists == null) {
            mCommentLists = root;
        } else if (root != mCommentLists) {
            mCommentLists.addNewComments(root.getNewComments());
        }
    }

    /** The number shown in the "new comments" header. */
    public void setNewTotal(int total) {
        mNewTotal = total;
    }

    private int recCount() {
        return mCommentLists == null ? 0 : mCommentLists.recSize();
    }

    private int newCount() {
        return mCommentLists == null ? 0 : mCommentLists.infoSize();
    }

    @Override
    public int getCount() {
        int count = 0;
        // A section and its header count only when it has comments; 3 recommended and 20 new give
        // 4 + 21 = 25 rows.
        if (recCount() > 0) {
            count += recCount() + 1;
        }
        if (newCount() > 0) {
            count += newCount() + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (mCommentLists == null || position < 0) {
            return null;
        }
        int rec = recCount();
        if (rec > 0) {
            if (position == 0) {
                return "热门评论(" + SocialUtils.formatCount(mCommentLists.getRec_total()) + ")";
            }
            if (position <= rec) {
                return mCommentLists.getRecommends().get(position - 1);
            }
            // Moves position into the new section: with 3 recommended, row 4 becomes 0 (the new
            // header) and row 5 becomes 1, the first new comment.
            position -= rec + 1;
        }
        int news = newCount();
        if (news > 0) {
            if (position == 0) {
                int total = mNewTotal >= 0 ? mNewTotal : mCommentLists.getNew_total();
                return "最新评论(" + SocialUtils.formatCount(total) + ")";
            }
            if (position <= news) {
                return mCommentLists.getInfoComment(position - 1);
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range rows give null, which is treated as a comment row.
        return getItem(position) instanceof String ? TYPE_SECTION : TYPE_COMMENT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_SECTION) {
            return initSection(convertView, position);
        }
        return initComment(convertView, position);
    }

    /** Likes or unlikes the comment set as the tapped view's tag; the result comes back as an event. */
    private static final class LikeClickListener implements View.OnClickListener {
        private final String mDigest;
        private final long mSid;

        LikeClickListener(String digest, long sid) {
            mDigest = digest;
            mSid = sid;
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (!(tag instanceof CommentInfo)) {
                return;
            }
            // Signed-out users get a toast and no request.
            if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {
                ToastUtils.show("请登录后点赞");
                return;
            }
            CommentInfo info = (CommentInfo) tag;
            UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
            String session = user == null ? "" : user.getSessionId();
            // Requests the opposite of the comment's current like state; the session is empty when
            // no user info exists.
            UserManager.getCommentMgr().likeClick(session, mSid, info.getId(), !info.isLiked(), mDigest,
                    info.getMsg(), null);
        }
    }
}
