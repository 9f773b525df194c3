/*
 * Feeds a list with chosen comments. Each row shows the author's avatar and the comment text, then
 * a line with the author, like state, like count and song name; the title is highlighted while the
 * comment's song is playing. A tap on that line asks the comment manager to like or unlike, after
 * a login check, but leaves the row unchanged. changeCommentLike is what updates the held comment
 * and redraws. A tap elsewhere on the row opens the song's comment list.
 */
package cn.zenrevik.ui.comment.commenttalent.talentadapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.ui.comment.CommentListFragment;
import cn.zenrevik.ui.comment.commenttalentbean.CommentSongInfo;
import cn.zenrevik.ui.comment.commenttalentbean.ExcellentCommentInfo;
import cn.zenrevik.ui.utils.JumperUtils;
import skin.lib.base.color.HighlightConfig;

/**
 * The best comments, each with its author, likes and song. A tap on the likes likes or unlikes
 * the comment; a tap on the row opens the song's comments.
 */
public class TalentExcellentCommentAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<ExcellentCommentInfo> comments = new ArrayList<ExcellentCommentInfo>();
    private final String psrc;

    public TalentExcellentCommentAdapter(Activity activity, List<ExcellentCommentInfo> comments, String psrc) {
        this.activity = activity;
        this.psrc = psrc;
        addList(comments);
    }

    public void addList(List<ExcellentCommentInfo> list) {
        if (list != null) {
            comments.addAll(list);
        }
    }

    /** A like of the comment with the id succeeded: its state and count change by diff. */
    public void changeCommentLike(long id, boolean like, int diff) {
        // Walks every entry instead of stopping at the first match, so each row holding that
        // comment id is updated; entries with a null comment are skipped.
        for (ExcellentCommentInfo info : comments) {
            CommentInfo comment = info.getComment();
            if (comment != null && comment.getId() == id) {
                comment.setIs_like(like);
                // A diff of 0 still moves the count by one; otherwise only the size of diff counts
                // and like picks the sign. Example: likeNum 5, like false, diff -3 gives 5 - 3 =
                // 2. With likeNum 0, like false, diff 0 it gives max(0, -1) = 0, so the count
                // never drops below zero.
                int change = diff != 0 ? Math.abs(diff) : 1;
                comment.setLikeNum(Math.max(0, comment.getLikeNum() + (like ? change : -change)));
            }
        }
        // Runs even when no id matched, so the list redraws either way.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public ExcellentCommentInfo getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.recent_play_list_item, parent, false);
        }
        ExcellentCommentInfo info = getItem(position);
        final CommentInfo comment = info.getComment();
        final CommentSongInfo song = info.getSong();
        SimpleDraweeView pic = (SimpleDraweeView) convertView.findViewById(R.id.list_img_v3);
        TextView title = (TextView) convertView.findViewById(R.id.list_title_v3);
        TextView desc = (TextView) convertView.findViewById(R.id.list_desc_v3);
        // A null comment still fills the row, with a null picture URL and an empty title.
        ImageLoader.getInstance().display(pic, comment == null ? null : comment.getU_pic());
        title.setText(comment == null ? "" : comment.getMsg());
        StringBuilder sb = new StringBuilder();
        if (comment != null) {
            sb.append(comment.getU_name()).append("  ").append(comment.isLiked() ? "已赞 " : "赞 ")
                    .append(comment.getLikeNum());
        }
        // Without a song, no song name is appended and the title color is not set in this bind.
        if (song != null) {
            sb.append("  《").append(song.getName()).append("》");
            title.setTextColor(CommentSongRankAdapter.isPlaying(song.getRid())
                    ? HighlightConfig.getInstance().getHighlightColor() : desc.getCurrentTextColor());
        }
        desc.setText(sb);
        // Both listeners are set on every bind so a recycled row acts on the comment and song it
        // now shows; like() returns early when either is missing.
        desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                like(comment, song);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (song != null) {
                    JumperUtils.jumpToCommentListFragment(CommentListFragment.INTO_TYPE_MORE, song.getName(),
                            song.getRid(), CommentSongRankAdapter.SONG_DIGEST, "歌曲", psrc);
                }
            }
        });
        return convertView;
    }

    /**
     * Passes the opposite of the comment's current like state, with the song's rid and the comment
     * id, to the comment manager's likeClick. A logged-out user only gets a toast. A null user
     * info sends an empty session id.
     */
    private void like(CommentInfo comment, CommentSongInfo song) {
        if (comment == null || song == null) {
            return;
        }
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {
            ToastUtils.show("请登录后点赞");
            return;
        }
        UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
        UserManager.getCommentMgr().likeClick(user == null ? "" : user.getSessionId(), song.getRid(),
                comment.getId(), !comment.isLiked(), CommentSongRankAdapter.SONG_DIGEST, comment.getMsg(), null);
    }
}
