/*
 * List adapter for picture posts held in one PicFlowRoot, with each row showing author, picture,
 * text, like and comment counts, "more" and an optional delete button, plus the first comments.
 * The owner calls addItemComments for the rows in view. It starts at most one comment load per
 * post, caches the result by post id and redraws when a load arrives. refreshItemComment resets a
 * post so its comments are loaded again, and release() cancels the loads and clears all caches.
 * Taps on the parts of a row go to the item listener together with the post and its position.
 */
package cn.zenrevik.ui.picflow.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.picflow.PicFlowInfo;
import cn.zenrevik.base.bean.picflow.PicFlowRoot;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.mod.comment.runner.CommentListLoader;
import cn.zenrevik.ui.comment.CommentResultListener;

/**
 * Picture posts: author, picture, text, likes, comments and the first comments of each post. Taps
 * on the parts go to the item listener; the first comments are loaded for the rows in view.
 */
public class PicFlowAdapter extends BaseAdapter {
    /** Comment digest of picture posts. */
    public static final String COMMENT_DIGEST = "tt";
    /**
     * getView shows at most this many comments per post, and the same number is passed to the
     * comment request.
     */
    private static final int PREVIEW_COMMENTS = 2;

    /** Told which part of which post was tapped. */
    public interface OnPicFlowAdapterItemClickListener {
        void onCommentBtnClickListener(PicFlowInfo item, int position, View v);

        void onLikeBtnClickListener(PicFlowInfo item, int position, View v);

        void onDelBtnClickListener(PicFlowInfo item, int position, View v);

        void onFlowPicClickListener(PicFlowInfo item, int position, View v);

        /** A double tap on the picture; true when handled. */
        boolean onFlowPicDoubleClickListener(PicFlowInfo item, int position, View v);

        void onUserIconClickListener(PicFlowInfo item, int position, View v);

        void onMoreBtnClickListener(PicFlowInfo item, int position, View v);
    }

    private final Context mContext;
    /**
     * Never null: setPicFlowRoot puts an empty root in place of null.
     */
    private PicFlowRoot mRoot = new PicFlowRoot();
    private boolean mDeletable;
    private OnPicFlowAdapterItemClickListener mListener;
    /**
     * Preview comments by post id, filled by successful loads.
     */
    private final Map<String, List<CommentInfo>> mComments = new HashMap<String, List<CommentInfo>>();
    /**
     * Ids of posts with a load in progress or done, so scrolling back over a row does not start
     * another one; a failure removes the id again.
     */
    private final Set<String> mRequested = new HashSet<String>();
    /**
     * Kept only so that release() can cancel them.
     */
    private final List<CommentListLoader> mLoaders = new ArrayList<CommentListLoader>();

    private static final class Holder {
        TextView user;
        SimpleDraweeView pic;
        TextView content;
        TextView like;
        TextView comment;
        TextView more;
        TextView delete;
        TextView comments;
    }

    public PicFlowAdapter(Activity context) {
        mContext = context;
    }

    public PicFlowRoot getPicFlowRoot() {
        return mRoot;
    }

    public void setPicFlowRoot(PicFlowRoot root) {
        // The old comment cache is kept, and entries stay attached to any post ids that come back.
        mRoot = root != null ? root : new PicFlowRoot();
        notifyDataSetChanged();
    }

    /** Appends a further page and takes its paging state. */
    public void addItems(PicFlowRoot page) {
        if (page == null) {
            return;
        }
        // The posts are appended and the paging fields are taken from the new page. The total is
        // kept when the page has none above 0. Nothing is redrawn here.
        mRoot.addInfos(page.getInfos());
        mRoot.hasMore = page.hasMore;
        mRoot.nextCursor = page.nextCursor;
        mRoot.offset = page.offset;
        if (page.total > 0) {
            mRoot.total = page.total;
        }
        mRoot.pageNo = page.pageNo;
    }

    /** The user may delete the posts (they are their own). */
    public void setDeletable(boolean deletable) {
        mDeletable = deletable;
    }

    public void setItemClickListener(OnPicFlowAdapterItemClickListener listener) {
        mListener = listener;
    }

    public PicFlowInfo getItemByFlowId(String id) {
        // A null id finds nothing.
        if (id == null) {
            return null;
        }
        for (PicFlowInfo info : mRoot.getInfos()) {
            if (id.equals(info.id)) {
                return info;
            }
        }
        return null;
    }

    /** Takes the post out; true when it was there. */
    public boolean removeItemById(String id) {
        PicFlowInfo info = getItemByFlowId(id);
        if (info == null) {
            return false;
        }
        mRoot.getInfos().remove(info);
        // The cached comments go with the post. The list is not redrawn here.
        mComments.remove(id);
        return true;
    }

    /** Marks the post liked or not and moves its like count. */
    public void updateLikeOpt(String id, boolean like) {
        PicFlowInfo info = getItemByFlowId(id);
        // Nothing changes when the post is already in that state; a like count never drops below
        // 0.
        if (info == null || info.isLiked == like) {
            return;
        }
        info.isLiked = like;
        info.likeCount = Math.max(0, info.likeCount + (like ? 1 : -1));
    }

    /** A comment was added to the post at the position: counts it and loads its comments again. */
    public void refreshItemComment(int position) {
        PicFlowInfo info = getItem(position);
        if (info == null) {
            return;
        }
        info.commentCount++;
        // The id is forgotten so the call below loads again. The raised count also lets a post
        // that had 0 comments pass the commentCount check there.
        mRequested.remove(info.id);
        addItemComments(position, 1);
        notifyDataSetChanged();
    }

    /** Loads the first comments of count posts from first (the rows in view). */
    public void addItemComments(int first, int count) {
        // first is clamped to 0 and the range to getCount(). For example, first 5 and count 4 with
        // 7 posts covers positions 5 and 6.
        for (int i = Math.max(0, first); i < first + count && i < getCount(); i++) {
            final PicFlowInfo info = getItem(i);
            // Posts without an id or comments, or already requested, are skipped.
            if (info == null || TextUtils.isEmpty(info.id) || info.commentCount <= 0 || mRequested.contains(info.id)) {
                continue;
            }
            long sid;
            try {
                // Comment requests take the id as a number, so a post whose id is not a number
                // never gets comments.
                sid = Long.parseLong(info.id);
            } catch (NumberFormatException e) {
                continue;
            }
            // Marked before the request starts, so a second call made before the answer does not
            // repeat it.
            mRequested.add(info.id);
            UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
            // Without user info the request goes out with an empty session.
            String session = user == null ? "" : user.getSessionId();
            CommentListLoader loader = UserManager.getCommentMgr().requestAllList(session, UserManager.getUserInfoMgr().getCurrentUserId(),
                    COMMENT_DIGEST, sid, 0, PREVIEW_COMMENTS, true,
                    new CommentResultListener() {
                        @Override
                        public void onAllSuccess(String digest, long s, CommentRoot root) {
                            if (root != null && root.getNewComments() != null) {
                                // A copy of the new comments is stored under the post id and the
                                // rows are redrawn.
                                mComments.put(info.id, new ArrayList<CommentInfo>(root.getNewComments()));
                                notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onAllFail(String digest, long s, int code, String msg) {
                            // Forgetting the id lets the next addItemComments for this row try
                            // again.
                            mRequested.remove(info.id);
                        }

                        @Override
                        public void onRecommendSuccess(String digest, long s, CommentRoot root) {
                        }

                        @Override
                        public void onRecommendFail(String digest, long s, int code, String msg) {
                        }
                    });
            // A null loader is not kept and so cannot be cancelled.
            if (loader != null) {
                mLoaders.add(loader);
            }
        }
    }

    /** Stops the comment loads and forgets the posts. */
    public void release() {
        for (CommentListLoader loader : mLoaders) {
            loader.cancel();
        }
        mLoaders.clear();
        mComments.clear();
        mRequested.clear();
        // Dropping the listener makes later taps on rows that are still shown do nothing.
        mListener = null;
    }

    @Override
    public int getCount() {
        return mRoot.getInfos().size();
    }

    @Override
    public PicFlowInfo getItem(int position) {
        List<PicFlowInfo> infos = mRoot.getInfos();
        return position >= 0 && position < infos.size() ? infos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private TextView text(LinearLayout parent) {
        TextView view = new TextView(mContext);
        parent.addView(view);
        return view;
    }

    private View createRow(ViewGroup parent) {
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        // The card comes from a layout holding the picture and the text. The author line sits
        // above it, and the action buttons and the comment preview are views made in code below
        // it.
        View card = LayoutInflater.from(mContext).inflate(R.layout.cards_pic_flow_info_item, row, false);
        Holder holder = new Holder();
        holder.user = text(row);
        row.addView(card);
        holder.pic = (SimpleDraweeView) card.findViewById(R.id.ivCardsPicFlowInfoImage);
        holder.content = (TextView) card.findViewById(R.id.tvCardsPicFlowInfoContent);
        LinearLayout actions = new LinearLayout(mContext);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        holder.like = text(actions);
        holder.comment = text(actions);
        holder.more = text(actions);
        holder.delete = text(actions);
        row.addView(actions);
        holder.comments = text(row);
        // getView reuses a row only when its tag is a Holder.
        row.setTag(holder);
        return row;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null || !(convertView.getTag() instanceof Holder)) {
            convertView = createRow(parent);
        }
        Holder holder = (Holder) convertView.getTag();
        final PicFlowInfo item = getItem(position);
        holder.user.setText(item.userName);
        // The full picture URL is used, or the small one when it is empty.
        ImageLoader.getInstance().load(holder.pic, TextUtils.isEmpty(item.picUrl) ? item.smallUrl : item.picUrl);
        holder.content.setText(item.content);
        holder.content.setVisibility(TextUtils.isEmpty(item.content) ? View.GONE : View.VISIBLE);
        holder.like.setText((item.isLiked ? "已赞 " : "赞 ") + item.likeCount);
        holder.comment.setText("  评论 " + item.commentCount);
        holder.more.setText("  更多");
        holder.delete.setText("  删除");
        // Delete is shown only while setDeletable(true) is in effect.
        holder.delete.setVisibility(mDeletable ? View.VISIBLE : View.GONE);
        List<CommentInfo> comments = mComments.get(item.id);
        // Hidden when there are no cached comments, so a reused row does not show the last post's
        // comments.
        if (comments == null || comments.isEmpty()) {
            holder.comments.setVisibility(View.GONE);
        } else {
            StringBuilder sb = new StringBuilder();
            // The messages of at most PREVIEW_COMMENTS comments, one per line.
            for (int i = 0; i < comments.size() && i < PREVIEW_COMMENTS; i++) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(comments.get(i).getMsg());
            }
            holder.comments.setText(sb);
            holder.comments.setVisibility(View.VISIBLE);
        }
        holder.user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onUserIconClickListener(item, position, v);
                }
            }
        });
        holder.pic.setOnClickListener(new View.OnClickListener() {
            // Time of this listener's last click. A new listener is made for each getView.
            private long lastClick;

            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    return;
                }
                long now = System.currentTimeMillis();
                // Two clicks less than 300 ms apart count as a double tap. Since lastClick starts
                // at 0, the first click is always a single one. For example, clicks at 1000 ms and
                // 1200 ms: the second is a double tap.
                boolean doubleTap = now - lastClick < 300L;
                lastClick = now;
                // A double tap that the listener does not handle is passed on as a single click.
                // The first of the two clicks has already gone through as a single click.
                if (!doubleTap || !mListener.onFlowPicDoubleClickListener(item, position, v)) {
                    mListener.onFlowPicClickListener(item, position, v);
                }
            }
        });
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLikeBtnClickListener(item, position, v);
                }
            }
        });
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCommentBtnClickListener(item, position, v);
                }
            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onMoreBtnClickListener(item, position, v);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDelBtnClickListener(item, position, v);
                }
            }
        });
        return convertView;
    }
}
