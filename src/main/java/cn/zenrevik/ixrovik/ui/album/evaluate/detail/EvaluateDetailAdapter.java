/*
 * Shows the reply rows under an evaluation. Any list handed to setNewData or addData is first
 * normalised by toBeans, so the base adapter only ever holds CommentBean rows. A CommentInfo that
 * already carries a bean is shown through that bean; otherwise it is wrapped in InfoBean, which
 * maps its fields onto the bean interface. convert binds each row and picks delete or report by
 * comparing the row's author with the logged-in user.
 */
package cn.zenrevik.ixrovik.ui.album.evaluate.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.module.album.comment.bean.CommentBean;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentTextFormatter;
import cn.zenrevik.mod.comment.bean.CommentInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import app.core.mod.manager.UserManager;
import app.user.social.TimeFormatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Replies under an album evaluation (rows item_evaluate_reply): avatar, name, text, time, and
 * delete for your own replies or report for others'. Taps on the avatar, name, delete and
 * report go to the item-child click listener. Rows may be given as CommentBean or as parsed
 * CommentInfo; a CommentInfo is shown through a CommentBean view of it, and only those rows
 * have a like button (ll_like_layout with the count in tv_like_count).
 */
public class EvaluateDetailAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {

    /**
     * Passed to the like listener of each row that has a like button.
     */
    private final PsrcInfo psrcInfo;
    /**
     * A null album hides the like button on every row, wrapped ones included.
     */
    private final Album album;
    private final CommentBean mainComment;

    public EvaluateDetailAdapter(@Nullable List<CommentBean> data, PsrcInfo psrcInfo, Album album, CommentBean mainComment) {
        super(R.layout.item_evaluate_reply, data);
        this.psrcInfo = psrcInfo;
        this.album = album;
        this.mainComment = mainComment;
    }

    /** The evaluation whose replies are listed. */
    public CommentBean getMainComment() {
        return mainComment;
    }

    /** Replaces the rows; the list may hold CommentBean or CommentInfo items. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void setNewData(@Nullable List data) {
        // A null list is passed through unchanged. Any other list is converted, and items that are
        // neither CommentInfo nor CommentBean are dropped.
        super.setNewData(data == null ? null : toBeans(data));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void addData(Collection newData) {
        // Uses the same conversion as setNewData, so appended pages may also mix both item types.
        super.addData(toBeans(newData));
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        UserInfo user = item.getUser();
        SimpleDraweeView avatar = helper.getView(R.id.iv_user_head);
        // When there is no user or no avatar URL, the image view is left as it is.
        if (avatar != null && user != null && !TextUtils.isEmpty(user.getAvatarUrl())) {
            avatar.setImageURI(user.getAvatarUrl());
        }
        helper.setText(R.id.tv_name, user != null && user.getNickName() != null ? user.getNickName() : "");
        helper.setText(R.id.tv_content, CommentTextFormatter.buildEmojiText(item.getContent() == null ? "" : item.getContent()));
        // A time of 0 or below shows a blank time.
        helper.setText(R.id.tv_time, item.getTime() > 0 ? TimeFormatter.format(item.getTime(), true) : "");

        // A user id of 0 never counts as self. A row whose author id is 0 therefore shows report,
        // even when the current user id is also 0.
        boolean isSelf = user != null && user.getUserId() != 0
                && user.getUserId() == UserManager.getUserInfoMgr().getCurrentUserId();
        View delete = helper.getView(R.id.tv_delete);
        if (delete != null) {
            delete.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        }
        View report = helper.getView(R.id.tv_report);
        if (report != null) {
            report.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        }
        helper.addOnClickListener(R.id.iv_user_head, R.id.tv_name, R.id.tv_delete, R.id.tv_report);

        View likeView = helper.getView(R.id.ll_like_layout);
        TextView likeCount = helper.getView(R.id.tv_like_count);
        // Only InfoBean rows get a like button. A CommentInfo that already carried a bean is shown
        // through that bean, so it has none.
        if (item instanceof InfoBean && album != null) {
            CommentInfo info = ((InfoBean) item).info;
            if (likeView != null) {
                likeView.setVisibility(View.VISIBLE);
                likeView.setOnClickListener(new LikeClickListener(album, info, null, psrcInfo));
            }
            if (likeCount != null) {
                // A count of 0 leaves the text blank. The selected state mirrors whether the
                // current user already liked the comment.
                likeCount.setText(info.getLikeNum() > 0 ? String.valueOf(info.getLikeNum()) : "");
                likeCount.setSelected(info.isLiked());
            }
        } else if (likeView != null) {
            likeView.setVisibility(View.GONE);
        }
    }

    private static List<CommentBean> toBeans(Collection<?> items) {
        List<CommentBean> beans = new ArrayList<>();
        if (items == null) {
            return beans;
        }
        for (Object item : items) {
            if (item instanceof CommentInfo) {
                CommentInfo info = (CommentInfo) item;
                // The attached bean is reused when present, so no wrapper is made for that item.
                beans.add(info.comment != null ? info.comment : new InfoBean(info));
            } else if (item instanceof CommentBean) {
                beans.add((CommentBean) item);
            }
        }
        return beans;
    }

    /** A parsed comment seen as a CommentBean; the time is taken to be in seconds when small. */
    private static final class InfoBean implements CommentBean {
        final CommentInfo info;
        /**
         * Built once per wrapper from the info's author fields; the author id is narrowed to int.
         */
        private final UserInfo user = new UserInfo();

        InfoBean(CommentInfo info) {
            this.info = info;
            user.setUid((int) info.getU_id());
            user.setNickName(info.getU_name());
            user.setHeadPic(info.getU_pic());
        }

        @Override
        public long getId() {
            return info.getId();
        }

        @Override
        public UserInfo getUser() {
            return user;
        }

        @Override
        public String getContent() {
            return info.getMsg();
        }

        @Override
        public float getScore() {
            return info.getScore();
        }

        @Override
        public long getTime() {
            long time = info.getTime();
            // Values below 100000000000 are taken as seconds and scaled to milliseconds. For
            // example, 1700000000 becomes 1700000000000, while 1700000000000 is already in
            // milliseconds and stays as it is; 0 and negatives pass through unchanged.
            return time > 0 && time < 100000000000L ? time * 1000L : time;
        }

        @Override
        public boolean isLiked() {
            return info.isLiked();
        }
    }
}
