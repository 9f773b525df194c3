/*
 * Copies the play control's current CD track list at construction and shows it in the current-list
 * row layout. The delete button is hidden, and the artist is shown only in portrait. The playing
 * marker and the highlight follow the play control's current index, read again on every bind. As
 * the list's item click listener, it plays the tapped track of the copy in the play control's
 * current album, then dismisses the dialog. The dialog is dismissed even when nothing was played.
 */
package cn.zenrevik.ui.cdmusic.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.CDAlbum;
import cn.zenrevik.base.bean.CDMusicInfo;
import cn.zenrevik.ixrovik.R;
import skin.lib.base.color.HighlightConfig;

/**
 * The play list of the CD playing, in the pop-up list: the track playing is marked, and a tap
 * plays the track and closes the pop-up.
 */
public class CurCDListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final Dialog dialog;
    private final Activity activity;
    private final boolean portrait;
    private final List<CDMusicInfo> tracks = new ArrayList<CDMusicInfo>();

    public CurCDListAdapter(Dialog dialog, Activity activity, boolean portrait) {
        this.dialog = dialog;
        this.activity = activity;
        this.portrait = portrait;
        // A copy taken once: later changes to the play control's list show only in a new adapter.
        List<CDMusicInfo> list = UserManager.getPlayControl().getCurCDMusicList();
        if (list != null) {
            tracks.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public CDMusicInfo getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.curlist_music_item, parent, false);
        }
        CDMusicInfo track = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.curlist_musicinfo);
        TextView artist = (TextView) convertView.findViewById(R.id.curlist_music_artist);
        View playing = convertView.findViewById(R.id.curlist_playstatus);
        View delete = convertView.findViewById(R.id.curlist_del);
        // The delete control is hidden on every bind, so no row offers removal.
        if (delete != null) {
            delete.setVisibility(View.GONE);
        }
        name.setText(track.getName());
        if (artist != null) {
            artist.setText(track.getArtist());
            // The text is set even in landscape, so a row keeps the right artist if it is shown
            // later.
            artist.setVisibility(portrait ? View.VISIBLE : View.GONE);
        }
        // Compared by position, not by track. This matches because the copy keeps the play
        // control's order.
        boolean current = position == UserManager.getPlayControl().getCurCDMusicIndex();
        if (playing != null) {
            // INVISIBLE rather than GONE keeps the marker's space, so names stay aligned.
            playing.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
        }
        // Rows that are not current fall back to the artist's color, or to the name's own color
        // when there is no artist view. This also clears the highlight on recycled rows.
        name.setTextColor(current ? HighlightConfig.getInstance().getHighlightColor()
                : (artist != null ? artist.getCurrentTextColor() : name.getCurrentTextColor()));
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CDAlbum album = UserManager.getPlayControl().getCurCDAlbum();
        // Nothing plays without a current album or for a position outside the copy.
        if (album != null && position >= 0 && position < tracks.size()) {
            UserManager.getPlayControl().play(album, tracks.get(position));
        }
        // The dialog is closed only if it is showing; a null dialog is allowed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
