/*
 * Binds one comment into a row held by a BaseViewHolder. bindCommon does the shared part (avatar,
 * name, emoji text, time, like count, optional picture and like click), and the reply row helper
 * calls it too. bind then adds the quoted reply under the text when showReply is set. Each view is
 * looked up by id and skipped when the layout lacks it, so a layout missing a view still binds.
 */
package cn.zenrevik.ixrovik.ui.album.comment.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentTextFormatter;
import cn.zenrevik.ixrovik.ui.album.comment.model.callback.LikeClickListener;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.ixrovik.util.StringUtils2;
import cn.zenrevik.mod.comment.bean.CommentInfo;

/**
 * Binds a comment row (list_item_comment_new): avatar, name, text with emoji, picture, time and
 * likes; a tap on the likes likes or unlikes the comment. With showReply the quoted reply shows
 * under the text.
 */
public class CommentItemHelper {
    /**
     * When false, bind hides the quoted reply view even if the comment has a reply.
     */
    private final boolean showReply;
    /**
     * Handed to each like click listener this helper creates.
     */
    private final PsrcInfo psrcInfo;

    public CommentItemHelper(boolean showReply, PsrcInfo psrcInfo) {
        this.showReply = showReply;
        this.psrcInfo = psrcInfo;
    }

    public static int getLayoutId() {
        return R.layout.list_item_comment_new;
    }

    public void bind(BaseViewHolder helper, CommentInfo comment) {
        bindCommon(helper, comment, psrcInfo);
        TextView replyView = helper.getView(R.id.item_comment_replytv);
        if (replyView != null) {
            CommentInfo reply = comment.getReplyComment();
            // GONE rather than INVISIBLE, so a row without a quoted reply takes no space.
            if (showReply && reply != null) {
                replyView.setVisibility(View.VISIBLE);
                CommentTextFormatter.bindCommentText(replyView, reply, true);
            } else {
                replyView.setVisibility(View.GONE);
            }
        }
    }

    /** Binds the fields every comment row has. */
    static void bindCommon(BaseViewHolder helper, CommentInfo comment, PsrcInfo psrcInfo) {
        SimpleDraweeView avatar = helper.getView(R.id.item_comment_usericon);
        if (avatar != null) {
            ImageLoader.getInstance().display(avatar, comment.getU_pic());
        }
        setText(helper, R.id.item_comment_user, comment.getU_name());
        TextView content = helper.getView(R.id.item_comment_content);
        if (content != null) {
            // A null message is formatted as an empty string.
            content.setText(CommentTextFormatter.buildEmojiText(comment.getMsg() == null ? "" : comment.getMsg()));
        }
        setText(helper, R.id.item_comment_time, StringUtils2.formatTime(comment.getTime()));
        // A like count of zero or less shows an empty label rather than 0; a count of 3 shows 3.
        setText(helper, R.id.item_comment_likeNum, comment.getLikeNum() > 0 ? String.valueOf(comment.getLikeNum()) : "");
        SimpleDraweeView picture = helper.getView(R.id.item_comment_img);
        if (picture != null) {
            String url = comment.getCommentImgSmallUrl();
            // Visibility is set on every bind, so a recycled row that showed a picture hides it
            // when this comment has none.
            picture.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().display(picture, url);
            }
        }
        View likeView = helper.getView(R.id.ll_like_layout);
        if (likeView != null) {
            // The tag and a new listener are set on every bind, so a recycled row never likes the
            // comment it showed before.
            likeView.setTag(comment);
            likeView.setOnClickListener(new LikeClickListener(comment, psrcInfo));
        }
    }

    /**
     * Skips ids the layout lacks instead of failing.
     */
    private static void setText(BaseViewHolder helper, int id, CharSequence text) {
        TextView view = helper.getView(id);
        if (view != null) {
            view.setText(text);
        }
    }
}
