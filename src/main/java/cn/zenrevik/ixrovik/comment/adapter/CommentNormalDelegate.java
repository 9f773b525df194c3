/*
 * Fills one comment row of a BaseViewHolder from a CommentInfo, with the time and like views shown
 * or hidden by flags fixed at construction. Each view is looked up by id and skipped when the
 * row's layout lacks it, so one delegate can serve layouts with or without those views. A null
 * comment leaves the row untouched. The PsrcInfo is only kept so callers can read it back.
 */
package cn.zenrevik.ixrovik.comment.adapter;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentTextFormatter;
import cn.zenrevik.mod.comment.bean.CommentInfo;

/**
 * Draws the common part of a comment row: the author's avatar and name, the time, the text and,
 * when shown, the like count.
 */
public class CommentNormalDelegate implements CommentItemDelegate<CommentInfo> {

    private final boolean showTime;
    private final boolean showLike;
    private final PsrcInfo psrcInfo;

    public CommentNormalDelegate(boolean showTime, boolean showLike, PsrcInfo psrcInfo) {
        this.showTime = showTime;
        this.showLike = showLike;
        this.psrcInfo = psrcInfo;
    }

    public PsrcInfo getPsrcInfo() {
        return psrcInfo;
    }

    @Override
    public void convert(BaseViewHolder helper, CommentInfo comment) {
        if (comment == null) {
            return;
        }
        SimpleDraweeView avatar = helper.getView(R.id.iv_user_head);
        // An empty avatar address leaves whatever image the recycled view already showed.
        if (avatar != null && !TextUtils.isEmpty(comment.getU_pic())) {
            avatar.setImageURI(comment.getU_pic());
        }
        helper.setText(R.id.tv_user_name, comment.getU_name() != null ? comment.getU_name() : "");
        TextView timeView = helper.getView(R.id.tv_time);
        if (timeView != null) {
            timeView.setVisibility(showTime ? View.VISIBLE : View.GONE);
            // The comment time is in seconds and is scaled to milliseconds, so 1700000000 becomes
            // 1700000000000 for the relative span. A time of zero or less leaves the view's
            // earlier text.
            if (showTime && comment.getTime() > 0) {
                timeView.setText(DateUtils.getRelativeTimeSpanString(comment.getTime() * 1000L));
            }
        }
        TextView content = helper.getView(R.id.tv_content);
        if (content != null) {
            CommentTextFormatter.bindCommentText(content, comment, false);
        }
        TextView likeView = helper.getView(R.id.tv_like_count);
        if (likeView != null) {
            likeView.setVisibility(showLike ? View.VISIBLE : View.GONE);
            // The count is set even when the view is hidden, and a count of zero or less shows an
            // empty label rather than 0.
            likeView.setText(comment.getLikeNum() > 0 ? String.valueOf(comment.getLikeNum()) : "");
            likeView.setSelected(comment.isLiked());
        }
    }
}
