/*
 * Lists a room's songs as rows of title text and an optional order button, built in code and
 * reused. The title joins name, artist and, when enabled, the name of who asked; the button, when
 * enabled, passes the row's song to SelectSongDialog. The two flags are fixed at construction.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.show.base.bean.SongEntry;
import cn.zenrevik.show.ui.artistlive.fragment.SelectSongDialog;

/**
 * Songs of a room: sung, in the singer's library or asked for. Library songs can be asked for
 * from the row; asked songs show who asked.
 */
public class SongListAdapter extends BaseAdapter {

    private final Context context;
    private final boolean canOrder;
    private final boolean showRequester;
    private List<SongEntry> songs;

    /**
     * @param canOrder      rows have a button to ask for the song
     * @param showRequester rows show who asked for the song
     */
    public SongListAdapter(List<SongEntry> songs, Context context, boolean canOrder, boolean showRequester) {
        // Kept as given here, while setSongs copies; null becomes empty in both.
        this.songs = songs == null ? new ArrayList<SongEntry>() : songs;
        this.context = context;
        this.canOrder = canOrder;
        this.showRequester = showRequester;
    }

    public void setSongs(List<SongEntry> songs) {
        // Does not notify; the caller must call notifyDataSetChanged.
        this.songs = songs == null ? new ArrayList<SongEntry>() : new ArrayList<>(songs);
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public SongEntry getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view is assumed to be a row made below, with title and button as children 0 and
        // 1.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(context);
            title.setTextColor(Color.DKGRAY);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView action = new TextView(context);
            // Accent colour of the order button.
            action.setTextColor(0xFFFF4E6A);
            action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.addView(action);
        }
        final SongEntry song = getItem(position);
        TextView title = (TextView) row.getChildAt(0);
        TextView action = (TextView) row.getChildAt(1);
        // Name "Song" with empty artist gives "Song"; with artist "X" it gives "Song - X", and
        // with showRequester and asker "Y" it becomes "Song - X（Y）".
        String text = TextUtils.isEmpty(song.artist) ? song.name : song.name + " - " + song.artist;
        if (showRequester && !TextUtils.isEmpty(song.fromName)) {
            text = text + "（" + song.fromName + "）";
        }
        title.setText(text);
        // Both branches set visibility and the listener, so a reused row never keeps the previous
        // song's button.
        if (canOrder) {
            action.setVisibility(View.VISIBLE);
            action.setText("点歌");
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the song captured for this bind, not a position that may change.
                    SelectSongDialog.orderSong(context, song.name, song.artist);
                }
            });
        } else {
            action.setVisibility(View.GONE);
            action.setOnClickListener(null);
        }
        return row;
    }
}
