/*
 * List adapter for the picture posts on the now-playing page, built from two lists: posts being
 * published, which always come first, and server posts, which follow. getCount, getItem and
 * getView treat the two as one list, so a position below publishing.size() is a publishing post
 * and any higher one is a server post. setItemRoot, addItems and insertItems change only the
 * server list and leave the redraw to the caller; the other changes redraw themselves. Rows are
 * plain views built in code and reused through their tag, and each bind sends that row's taps,
 * with its post and position, to the item listener.
 */
package cn.zenrevik.ui.picflow.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.picflow.PicFlowInfo;
import cn.zenrevik.base.bean.picflow.PicFlowRoot;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture posts of the playing song on the now-playing page, newest first, with the posts
 * the user is publishing on top.
 */
public class NowPlayPicFlowAdapter extends BaseAdapter {

    /** What a row of the list reports. */
    public interface OnPicFlowAdapterItemClickListener {
        void onUserIconClickListener(PicFlowInfo info, int position, View view);

        void onFlowPicClickListener(PicFlowInfo info, int position, View view);

        /** true when the double tap was handled (a like). */
        boolean onFlowPicDoubleClickListener(PicFlowInfo info, int position, View view);

        void onCommentBtnClickListener(PicFlowInfo info, int position, View view);

        void onLikeBtnClickListener(PicFlowInfo info, int position, View view);

        void onMoreBtnClickListener(PicFlowInfo info, int position, View view);

        void onDownloadClickListener(PicFlowInfo info, int position, View view);

        void onDelBtnClickListener(PicFlowInfo info, int position, View view);
    }

    private final Context context;
    /**
     * Newest publishing post first; addPublishingItem puts each new one at index 0.
     */
    private final List<PicFlowInfo> publishing = new ArrayList<>();
    /**
     * Server posts in display order. The publish-time getters read the first and last of these,
     * and the publishing posts are left out.
     */
    private final List<PicFlowInfo> items = new ArrayList<>();
    /**
     * Kept for its total; the first page's posts are copied into items.
     */
    private PicFlowRoot itemRoot;
    private OnPicFlowAdapterItemClickListener itemClickListener;
    /** First row and number of rows last seen on screen, whose comments are shown expanded. */
    private int visibleFirst;
    /**
     * Together with visibleFirst this marks the rows that show their comment count; both start at
     * 0.
     */
    private int visibleCount;

    public NowPlayPicFlowAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(OnPicFlowAdapterItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** The first page of posts; later pages go through addItems and insertItems. */
    public void setItemRoot(PicFlowRoot root) {
        itemRoot = root;
        // A new first page replaces all server posts but keeps the publishing ones.
        items.clear();
        if (root != null && root.getInfos() != null) {
            items.addAll(root.getInfos());
        }
    }

    public PicFlowRoot getItemRoot() {
        return itemRoot;
    }

    /** Appends an older page. */
    public void addItems(PicFlowRoot root) {
        if (root != null && root.getInfos() != null) {
            items.addAll(root.getInfos());
        }
    }

    /** Puts a newer page on top. */
    public void insertItems(PicFlowRoot root) {
        if (root != null && root.getInfos() != null) {
            // The whole page goes in before the current first post, in its own order.
            items.addAll(0, root.getInfos());
        }
    }

    /** A post the user is publishing, shown on top until it is published. */
    public void addPublishingItem(PicFlowInfo info) {
        if (info != null) {
            publishing.add(0, info);
            notifyDataSetChanged();
        }
    }

    public void clearItmes() {
        publishing.clear();
        items.clear();
        itemRoot = null;
        notifyDataSetChanged();
    }

    public PicFlowInfo getItemByFlowId(String flowId) {
        // Searches the publishing posts first, over a combined copy. A null flowId finds nothing,
        // because equals(null) is false.
        for (PicFlowInfo info : all()) {
            if (info.id != null && info.id.equals(flowId)) {
                return info;
            }
        }
        return null;
    }

    /** Removes the post flowId; true when it was in the list. */
    public boolean removeItemById(String flowId) {
        PicFlowInfo info = getItemByFlowId(flowId);
        // Tries the server list first, then the publishing list. Nothing is redrawn here, so the
        // caller has to refresh.
        return info != null && (items.remove(info) || publishing.remove(info));
    }

    /** The post flowId was liked or unliked. */
    public void updateLikeOpt(String flowId, boolean like) {
        PicFlowInfo info = getItemByFlowId(flowId);
        // A post already in the wanted state is left alone, so a repeated event does not count
        // twice; the count never goes below 0.
        if (info != null && info.isLiked != like) {
            info.isLiked = like;
            info.likeCount = Math.max(0, info.likeCount + (like ? 1 : -1));
            notifyDataSetChanged();
        }
    }

    /** A comment was posted on the row at position. */
    public void refreshItemComment(int position) {
        // Checked first because getItem throws for a position out of range rather than returning
        // null.
        if (position >= 0 && position < getCount()) {
            getItem(position).commentCount++;
            notifyDataSetChanged();
        }
    }

    /** The rows now on screen show their comment counts. */
    public void addItemComments(int first, int count) {
        // Negative values are clamped to 0. The new range takes effect on the next getView, which
        // notifyDataSetChanged triggers.
        visibleFirst = Math.max(0, first);
        visibleCount = Math.max(0, count);
        notifyDataSetChanged();
    }

    /** Posts from the server, not counting the ones being published. */
    public int getNormalItemCount() {
        return items.size();
    }

    /** The number of posts the server has for the song, at least those shown. */
    public int getTotalCount() {
        // The server total can be behind what is loaded, so the larger of the two is used before
        // the publishing posts are added. For example, a total of 40 with 20 loaded and 1
        // publishing gives 41; with no root, 3 loaded and 1 publishing give 4.
        return Math.max(itemRoot == null ? 0 : itemRoot.total, items.size()) + publishing.size();
    }

    /** Publish time of the newest post shown, 0 when none. */
    public long getTopItemPublishTime() {
        return items.isEmpty() ? 0 : items.get(0).publishTime;
    }

    /** Publish time of the oldest post shown, 0 when none. */
    public long getLastItemPublishTime() {
        return items.isEmpty() ? 0 : items.get(items.size() - 1).publishTime;
    }

    private List<PicFlowInfo> all() {
        List<PicFlowInfo> all = new ArrayList<>(publishing);
        all.addAll(items);
        return all;
    }

    @Override
    public int getCount() {
        return publishing.size() + items.size();
    }

    @Override
    public PicFlowInfo getItem(int position) {
        // Example: with 2 publishing and 5 server posts, position 1 is publishing.get(1) and
        // position 3 is items.get(1). There is no range check.
        return position < publishing.size() ? publishing.get(position) : items.get(position - publishing.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a row only when its tag holds a Row, which is true for every row made by
        // newRow().
        Row row = convertView != null && convertView.getTag() instanceof Row ? (Row) convertView.getTag() : newRow();
        final PicFlowInfo info = getItem(position);
        row.user.setText(info.userName);
        row.content.setText(info.content);
        // The picture comes only from a local file that exists. Otherwise it is cleared, so a
        // reused row does not keep the last post's picture.
        if (!TextUtils.isEmpty(info.picPath) && new File(info.picPath).isFile()) {
            row.picture.setImageURI(Uri.fromFile(new File(info.picPath)));
        } else {
            row.picture.setImageDrawable(null);
        }
        // The bounds are inclusive: with visibleFirst 3 and visibleCount 4, rows 3 to 7 show "评论
        // n".
        boolean showComments = position >= visibleFirst && position <= visibleFirst + visibleCount;
        row.counts.setText((info.isLiked ? "已赞 " : "赞 ") + info.likeCount
                + (showComments ? "  评论 " + info.commentCount : ""));
        // Done on every getView because rows are reused and the listeners must capture this row's
        // post and position.
        row.bind(info, position);
        return row.root;
    }

    private Row newRow() {
        final Row row = new Row();
        row.root = new LinearLayout(context);
        row.root.setOrientation(LinearLayout.VERTICAL);
        row.user = new TextView(context);
        row.content = new TextView(context);
        row.picture = new ImageView(context);
        row.picture.setAdjustViewBounds(true);
        row.counts = new TextView(context);
        row.comment = new TextView(context);
        row.comment.setText("评论");
        row.more = new TextView(context);
        row.more.setText("更多");
        row.root.addView(row.user);
        row.root.addView(row.content);
        row.root.addView(row.picture);
        row.root.addView(row.counts);
        row.root.addView(row.comment);
        row.root.addView(row.more);
        // The tag lets getView recognise and reuse the row.
        row.root.setTag(row);
        return row;
    }

    /** The views of one row and their clicks. */
    private final class Row {
        LinearLayout root;
        TextView user;
        TextView content;
        ImageView picture;
        TextView counts;
        TextView comment;
        TextView more;

        /**
         * Each call replaces all click listeners and the picture's gesture handling. Without a
         * listener every tap does nothing, except that onDown and single taps still report the
         * touch as handled.
         */
        void bind(final PicFlowInfo info, final int position) {
            user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserIconClickListener(info, position, v);
                    }
                }
            });
            counts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onLikeBtnClickListener(info, position, v);
                    }
                }
            });
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onCommentBtnClickListener(info, position, v);
                    }
                }
            });
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener == null) {
                        return;
                    }
                    // a post still being published can only be dropped
                    if (publishing.contains(info)) {
                        itemClickListener.onDelBtnClickListener(info, position, v);
                    } else {
                        itemClickListener.onMoreBtnClickListener(info, position, v);
                    }
                }
            });
            // A new detector is made on each bind so that its taps go to this post.
            final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true on the first touch is what lets the detector get the rest of
                    // the gesture; without it no tap, double tap or long press would arrive.
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Fires only after the double-tap timeout has passed without a second tap, so
                    // a double tap does not also count as a single tap.
                    if (itemClickListener != null) {
                        itemClickListener.onFlowPicClickListener(info, position, picture);
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Reports the event as handled only when the listener says it handled the
                    // double tap.
                    return itemClickListener != null
                            && itemClickListener.onFlowPicDoubleClickListener(info, position, picture);
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press does nothing for a post that cannot be downloaded.
                    if (itemClickListener != null && info.canDownload) {
                        itemClickListener.onDownloadClickListener(info, position, picture);
                    }
                }
            });
            picture.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The picture's touches go only to the detector, which decides whether they
                    // are consumed.
                    return detector.onTouchEvent(event);
                }
            });
        }
    }
}
