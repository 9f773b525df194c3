/*
 * Feeds a list with users ranked by comments. Each recycled row of the shared list layout shows
 * the user's avatar, rank and name, and their comment and like counts. Data sits in an internal
 * list that addList only appends to. A tap opens the user's card page by name and uid.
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

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.ui.comment.commenttalentbean.CommentTalentInfo;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * The users ranked by their comments: rank, avatar, name, comment and like counts. A tap opens
 * the user's page.
 */
public class CommentTalentRankAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<CommentTalentInfo> talents = new ArrayList<CommentTalentInfo>();

    public CommentTalentRankAdapter(Activity activity, List<CommentTalentInfo> talents) {
        this.activity = activity;
        addList(talents);
    }

    /**
     * Appends after the users already held and ignores null; it sends no notifyDataSetChanged, so
     * the caller triggers the redraw.
     */
    public void addList(List<CommentTalentInfo> list) {
        if (list != null) {
            talents.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return talents.size();
    }

    @Override
    public CommentTalentInfo getItem(int position) {
        return talents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a missing row is inflated; a reused convertView keeps its views and is filled
            // again below.
            convertView = activity.getLayoutInflater().inflate(R.layout.recent_play_list_item, parent, false);
        }
        final CommentTalentInfo talent = getItem(position);
        ImageLoader.getInstance().display((SimpleDraweeView) convertView.findViewById(R.id.list_img_v3),
                talent.getPicUrl());
        ((TextView) convertView.findViewById(R.id.list_title_v3)).setText(talent.getRank() + "  " + talent.getName());
        ((TextView) convertView.findViewById(R.id.list_desc_v3)).setText(
                talent.getCommentCount() + "条评论  " + talent.getLikeCount() + "赞");
        // Replaced on every bind, so a recycled row opens the user it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumperUtils.JumpToUserCardTabFragment(talent.getName(), "评论达人", talent.getUid());
            }
        });
        return convertView;
    }
}
