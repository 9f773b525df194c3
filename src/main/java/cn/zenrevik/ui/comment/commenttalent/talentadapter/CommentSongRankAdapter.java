/*
 * Feeds a list with songs ranked by comment count, filling each recycled row of a shared list
 * layout with the song's picture, rank and name, artist and comment count. Rows come from an
 * internal list that only grows through addList. The title takes the skin's highlight color when
 * the song's rid matches the track the player reports as now playing. A tap passes the song's name
 * and rid to the comment list screen. TalentExcellentCommentAdapter reuses the static isPlaying
 * check and the digest constant.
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
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.ui.comment.CommentListFragment;
import cn.zenrevik.ui.comment.commenttalentbean.CommentSongInfo;
import cn.zenrevik.ui.utils.JumperUtils;
import skin.lib.base.color.HighlightConfig;

/**
 * The songs ranked by comments: rank, picture, song and artist, comment count; the song playing
 * is highlighted. A tap opens the song's comments.
 */
public class CommentSongRankAdapter extends BaseAdapter {
    /** Comment digest of songs. */
    static final String SONG_DIGEST = "15";

    private final Activity activity;
    /**
     * Filled by addList, which copies the given entries into this list; nothing here removes or
     * clears entries.
     */
    private final List<CommentSongInfo> songs = new ArrayList<CommentSongInfo>();
    private final String psrc;

    public CommentSongRankAdapter(Activity activity, List<CommentSongInfo> songs, String psrc) {
        this.activity = activity;
        this.psrc = psrc;
        addList(songs);
    }

    /**
     * Appends after the songs already held and ignores a null list. No notifyDataSetChanged is
     * sent, so a caller adding rows to a list on screen has to trigger the redraw.
     */
    public void addList(List<CommentSongInfo> list) {
        if (list != null) {
            songs.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public CommentSongInfo getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * True only when a player exists, it reports a current track, rid is positive and rid equals
     * that track's rid. A rid of 0 or less never matches, so a song without an id is never
     * highlighted.
     */
    static boolean isPlaying(long rid) {
        Music playing = UserManager.getPlayControl() == null ? null : UserManager.getPlayControl().getNowPlayingMusic();
        return playing != null && rid > 0 && playing.rid == rid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.recent_play_list_item, parent, false);
        }
        final CommentSongInfo song = getItem(position);
        SimpleDraweeView pic = (SimpleDraweeView) convertView.findViewById(R.id.list_img_v3);
        TextView title = (TextView) convertView.findViewById(R.id.list_title_v3);
        TextView desc = (TextView) convertView.findViewById(R.id.list_desc_v3);
        ImageLoader.getInstance().display(pic, song.getPicUrl());
        title.setText(song.getRank() + "  " + song.getName());
        desc.setText(song.getArtist() + "  " + song.getCommentCount() + "条评论");
        // The else branch copies the description's color, which this adapter never changes, so a
        // reused row that was highlighted for another song gets a plain title again.
        title.setTextColor(isPlaying(song.getRid()) ? HighlightConfig.getInstance().getHighlightColor()
                : desc.getCurrentTextColor());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set again on every bind, so a recycled row opens the song it now
                // shows and not the one it showed before.
                JumperUtils.jumpToCommentListFragment(CommentListFragment.INTO_TYPE_MORE, song.getName(), song.getRid(),
                        SONG_DIGEST, "歌曲", psrc);
            }
        });
        return convertView;
    }
}
