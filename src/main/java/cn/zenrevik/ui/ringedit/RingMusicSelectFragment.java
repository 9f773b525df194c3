/*
 * Builds the list of local songs that have a file path, once per fragment instance, and shows it
 * either as a numbered list or as an empty-state message. A tap puts the song's path, name and
 * artist into the arguments of a new RingEditFragment and passes it to
 * RingEditFragmentControl.showMainFragment. While resumed inside a RingEditActivity, the fragment
 * sets that activity's title.
 */
package cn.zenrevik.ui.ringedit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.ixrovik.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the local songs that have a file on disk. Tapping one opens RingEditFragment on that file.
 */
public class RingMusicSelectFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * This list is filled only in onCreate and is handed by reference to each MusicAdapter, so a
     * recreated view shows the same songs without reading the library again.
     */
    private final List<Music> mMusics = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing local list leaves mMusics empty, and onCreateView then shows the empty-state
        // text.
        MusicList localList = UserManager.getListMgr().getUniqueList(ListType.LIST_LOCAL_ALL);
        if (localList != null) {
            for (Music music : localList.toList()) {
                // Only songs with a local file can be cut into a ringtone.
                if (music != null && !TextUtils.isEmpty(music.filePath)) {
                    mMusics.add(music);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ring_list_view, container, false);
        TextView emptyView = view.findViewById(R.id.ring_no_music);
        ListView listView = view.findViewById(R.id.ring_list_view);
        listView.setAdapter(new MusicAdapter(inflater.getContext(), mMusics));
        listView.setOnItemClickListener(this);
        // Exactly one of the empty text and the list is made visible, chosen from the songs
        // gathered in onCreate.
        if (mMusics.isEmpty()) {
            emptyView.setText("本地没有歌曲");
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks outside the list, or after the fragment has left its activity, are ignored,
        // because the activity is needed to show the next fragment.
        if (position < 0 || position >= mMusics.size() || getActivity() == null) {
            return;
        }
        Music music = mMusics.get(position);
        RingEditFragment fragment = new RingEditFragment();
        Bundle args = new Bundle();
        // The song reaches the editor only through this arguments bundle, under the keys path,
        // name and artist.
        args.putString("path", music.filePath);
        args.putString("name", music.name);
        args.putString("artist", music.artist);
        fragment.setArguments(args);
        // The editor fragment is shown under the tag RingEditFragment.
        RingEditFragmentControl.showMainFragment(getActivity(), fragment, "RingEditFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // In any other host the title is left as it is.
        if (activity instanceof RingEditActivity) {
            ((RingEditActivity) activity).updateTitle("选择歌曲");
        }
    }

    /**
     * One row per song: number, name and artist. The ringtone and delete buttons of the shared
     * row layout are hidden here.
     */
    private static class MusicAdapter extends BaseAdapter {

        private final Context context;
        private final List<Music> musics;

        /**
         * The fragment's own list is stored without copying, so the adapter sees the same songs as
         * onItemClick.
         */
        MusicAdapter(Context context, List<Music> musics) {
            this.context = context;
            this.musics = musics;
        }

        @Override
        public int getCount() {
            return musics.size();
        }

        @Override
        public Music getItem(int position) {
            return musics.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so the id given to onItemClick equals the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RingListFragment.RingHoler holder;
            View view;
            // The row layout and its RingHoler holder are shared with RingListFragment. The
            // ringtone, delete and play-state views are hidden only when a row is inflated, and
            // recycled rows come from this adapter, so they keep those views hidden.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.fragment_ring_list_item, parent, false);
                holder = new RingListFragment.RingHoler();
                holder.numberTextView = view.findViewById(R.id.ring_item_number);
                holder.nameTextView = view.findViewById(R.id.ring_item_name);
                holder.descTextView = view.findViewById(R.id.ring_item_desc);
                view.findViewById(R.id.music_menu_ringtone).setVisibility(View.GONE);
                view.findViewById(R.id.music_menu_delete).setVisibility(View.GONE);
                view.findViewById(R.id.ring_item_play_state).setVisibility(View.GONE);
                view.setTag(holder);
            } else {
                view = convertView;
                // A recycled row carries its holder as its tag, so findViewById does not run
                // again.
                holder = (RingListFragment.RingHoler) convertView.getTag();
            }
            Music music = getItem(position);
            // Numbers start at 1, so position 0 shows 1.
            holder.numberTextView.setText(String.valueOf(position + 1));
            holder.nameTextView.setText(music.name);
            // An empty or null artist shows a fixed placeholder text instead.
            holder.descTextView.setText(TextUtils.isEmpty(music.artist) ? "未知歌手" : music.artist);
            return view;
        }
    }
}
