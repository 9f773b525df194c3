/*
 * Flattens the tracks of every disc of the album into one list, in disc order, and shows them in
 * the recent-play row layout with the image hidden. Rows are numbered from 1 across discs. A title
 * is highlighted when the play control's current CD album has this album's id and the current
 * index of its play list points at that very track object. The track list is fixed at
 * construction; the highlight is worked out again on every bind.
 */
package cn.zenrevik.ui.cdmusic.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.CDAlbum;
import cn.zenrevik.base.bean.CDInfo;
import cn.zenrevik.base.bean.CDMusicInfo;
import cn.zenrevik.ixrovik.R;
import skin.lib.base.color.HighlightConfig;

/**
 * The tracks of a downloaded CD album, disc after disc; the track playing is highlighted.
 */
public class CDLocalMusicAdapter extends BaseAdapter {
    private final Activity activity;
    private final CDAlbum album;
    private final List<CDMusicInfo> tracks = new ArrayList<CDMusicInfo>();

    public CDLocalMusicAdapter(Activity activity, CDAlbum album) {
        this.activity = activity;
        this.album = album;
        // A null album, CD list, disc or music list adds nothing, so the adapter may be empty.
        if (album != null && album.getCDList() != null) {
            for (CDInfo cd : album.getCDList()) {
                if (cd != null && cd.getMusicList() != null) {
                    tracks.addAll(cd.getMusicList());
                }
            }
        }
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public CDMusicInfo getItem(int position) {
        // Positions out of range give null instead of throwing.
        return position >= 0 && position < tracks.size() ? tracks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isPlaying(CDMusicInfo track) {
        CDAlbum playing = UserManager.getPlayControl().getCurCDAlbum();
        // The ids are compared with equals; a playing album with a null id never matches.
        if (playing == null || album == null || playing.getId() == null || !playing.getId().equals(album.getId())) {
            return false;
        }
        int index = UserManager.getPlayControl().getCurCDMusicIndex();
        List<CDMusicInfo> list = UserManager.getPlayControl().getCurCDMusicList();
        // The check uses ==, so only the same instance as in the play control's list is
        // highlighted. An equal copy of the track is not.
        return list != null && index >= 0 && index < list.size() && list.get(index) == track;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.recent_play_list_item, parent, false);
            View img = convertView.findViewById(R.id.list_img_v3);
            if (img != null) {
                img.setVisibility(View.GONE);
            }
        }
        CDMusicInfo track = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.list_title_v3);
        TextView desc = (TextView) convertView.findViewById(R.id.list_desc_v3);
        // Numbering runs across discs: after a first disc of 12 tracks, the first track of disc 2
        // shows 13.
        title.setText((position + 1) + "  " + track.getName());
        desc.setText(track.getArtist());
        // A title that is not playing takes the description's color, so a row recycled from the
        // playing one loses the highlight.
        title.setTextColor(isPlaying(track) ? HighlightConfig.getInstance().getHighlightColor()
                : desc.getCurrentTextColor());
        return convertView;
    }
}
