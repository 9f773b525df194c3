/*
 * Binds a reply into the same comment row layout. The common fields come from
 * CommentItemHelper.bindCommon, and then the comment being answered is shown quoted beneath, or
 * that view is hidden when the reply answers none.
 */
package cn.zenrevik.ixrovik.ui.album.comment.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentTextFormatter;
import cn.zenrevik.mod.comment.bean.CommentInfo;

/**
 * Binds a reply row: the reply itself and, under it, the comment it answers.
 */
public class CommentReplyItemHelper {
    private final PsrcInfo psrcInfo;

    public CommentReplyItemHelper(PsrcInfo psrcInfo) {
        this.psrcInfo = psrcInfo;
    }

    /**
     * Shares the comment row layout, so both helpers bind the same view ids.
     */
    public static int getLayoutId() {
        return CommentItemHelper.getLayoutId();
    }

    public void bind(BaseViewHolder helper, CommentInfo reply) {
        CommentItemHelper.bindCommon(helper, reply, psrcInfo);
        TextView quoted = helper.getView(R.id.item_comment_replytv);
        if (quoted != null) {
            CommentInfo answered = reply.getReplyComment();
            if (answered != null) {
                quoted.setVisibility(View.VISIBLE);
                CommentTextFormatter.bindCommentText(quoted, answered, true);
            } else {
                // Hidden on each bind so a recycled row drops a quote it showed before.
                quoted.setVisibility(View.GONE);
            }
        }
    }
}
