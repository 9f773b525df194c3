/*
 * Renders songs from the inherited mList and keeps three pieces of view state beside it: the row
 * position marked as playing, a selection-mode flag, and a set of selected songs. The selection is
 * a HashSet of songs, so setList, notifyDataChanged and the delete command each trim it to songs
 * still present. Each change to it refreshes the rows and then reports the selected and unselected
 * counts. getView decides per row between tap-to-select and the options button. showMenu builds
 * the menu from the song and the adapter's flags, and onCommand runs the chosen item; delete also
 * removes the song here and tells the list-changed listener.
 */
package cn.zenrevik.ui.mine.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.uilib.PopupMenu;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.list.ListHelp;
import cn.zenrevik.mod.list.temporary.TemporaryPlayListManager;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.dialog.OnlineDialogUtils;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.nowplay.MenuItem;
import skin.lib.base.color.HighlightConfig;

/**
 * Rows of songs (name, artist and album) for the local, list, batch and song-recognition screens:
 * the playing song is marked, rows can be selected in batch mode, and each song has an options
 * menu (play next, add to, download, like, share, delete).
 */
public class SimpleMusicAdapter extends ArrayListAdapter<Music> {
    /**
     * mSortType holds one of these codes; this class only stores and returns it and never reorders
     * rows by it.
     */
    public static final int SORT_BY_NAME = 1;
    public static final int SORT_BY_ARTIST = 2;
    public static final int SORT_BY_TIME = 3;

    /** Told the number of selected and unselected songs whenever the selection changes. */
    public interface OnSelectCountChangedListener {
        /**
         * unSelectCount is mList's size minus the selected count, so 10 songs with 3 selected
         * reports (3, 7).
         */
        void OnMusicSelectCountChanged(int selectCount, int unSelectCount);
    }

    /** Told when the options menu removed a song from the list. */
    public interface IMusicListChangedListener {
        void onMusicDeleted();
    }

    /**
     * Each menu item carries one of these codes, and onCommand switches on the clicked item's id
     * cast to int, so the values must stay distinct.
     */
    private static final int CMD_INTERCUT = 1;
    private static final int CMD_ADD_TO = 2;
    private static final int CMD_DOWNLOAD = 3;
    private static final int CMD_FAVORITE = 4;
    private static final int CMD_SHARE = 5;
    private static final int CMD_DELETE = 6;

    /** The A-Z side bar is shown (name order): rows get their section letter. */
    public boolean isShow;
    /** Rows show their number. */
    public boolean showOrder;
    /** The songs come from the online library (no local delete). */
    public boolean isQuKu;
    /**
     * Like selection mode, it makes getView show check boxes and turns row taps into toggles, but
     * setting it neither clears mSelected nor refreshes the rows.
     */
    public boolean isBatch;
    /** In batch mode: selection is for downloading. */
    public boolean isChecked;
    public boolean isListenMusic;
    public boolean showListenHistroy;
    public boolean showListenResult;
    public boolean showTrend;
    public boolean hasRightGuideView;
    public boolean isWifiDown;

    private final LayoutInflater mInflater;
    private MusicList mMusicList;
    private ListView mListView;
    private int mSortType = SORT_BY_NAME;
    /**
     * A row position, not a song, so it stays on the same position when the list changes; -1
     * matches no position, so no row is highlighted.
     */
    private int mPlayingIndex = -1;
    private boolean mSelectionMode;
    /**
     * Holds songs rather than positions, so a selection survives reordering; membership goes by
     * Music's equals and hashCode, and getSelectMusic recovers list order by scanning mList.
     */
    private final Set<Music> mSelected = new HashSet<Music>();
    private OnSelectCountChangedListener mSelectListener;
    private IMusicListChangedListener mListChangedListener;

    /**
     * Views of one inflated row, kept in the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    private static final class Holder {
        ImageView select;
        TextView name;
        TextView desc;
        ImageView more;
    }

    public SimpleMusicAdapter(Activity context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void setList(List<? extends Music> list) {
        // Drops selected songs that are missing from the new list before it is installed; a null
        // list counts as empty and clears the selection, since retainAll throws on a null
        // argument.
        mSelected.retainAll(list != null ? list : new ArrayList<Music>());
        super.setList(list);
    }

    /** The list the songs belong to; its menu may delete from it. */
    public void setMusicList(MusicList musicList) {
        mMusicList = musicList;
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    public void setSortType(int sortType) {
        mSortType = sortType;
    }

    public int getSortType() {
        return mSortType;
    }

    public void setOnSelectCountChangedListener(OnSelectCountChangedListener listener) {
        mSelectListener = listener;
    }

    public void setListChangedListener(IMusicListChangedListener listener) {
        mListChangedListener = listener;
    }

    /** Rows show a check mark and a tap selects them. */
    public void setSelectionMode(boolean selectionMode) {
        mSelectionMode = selectionMode;
        // Leaving selection mode throws the selection away, while entering it keeps any existing
        // one; the select listener is not told here.
        if (!selectionMode) {
            mSelected.clear();
        }
        notifyDataSetChanged();
    }

    public void selectAll(boolean select) {
        mSelected.clear();
        if (select) {
            // Selecting all copies every song in mList, so the selected count equals its distinct
            // songs.
            mSelected.addAll(mList);
        }
        notifyDataSetChanged();
        notifySelectCount();
    }

    /** Selects or unselects the song of the row. */
    public void toggleSelect(int position) {
        Music music = getItem(position);
        if (music == null) {
            return;
        }
        // remove returns false when the song was not selected, so one call both tests and
        // unselects, and the add runs only in that case.
        if (!mSelected.remove(music)) {
            mSelected.add(music);
        }
        notifyDataSetChanged();
        notifySelectCount();
    }

    private void notifySelectCount() {
        if (mSelectListener != null) {
            mSelectListener.OnMusicSelectCountChanged(mSelected.size(), mList.size() - mSelected.size());
        }
    }

    /** The selected songs, in list order. */
    public List<Music> getSelectMusic() {
        List<Music> result = new ArrayList<Music>();
        // Walking mList instead of the set keeps list order, and a song listed twice appears
        // twice.
        for (Music music : mList) {
            if (mSelected.contains(music)) {
                result.add(music);
            }
        }
        return result;
    }

    public List<Music> getUnSelectMusic() {
        List<Music> result = new ArrayList<Music>();
        for (Music music : mList) {
            if (!mSelected.contains(music)) {
                result.add(music);
            }
        }
        return result;
    }

    /** Marks the song at the index as the one playing (-1 for none). */
    public void refreshPlayingState(int index) {
        mPlayingIndex = index;
        notifyDataSetChanged();
    }

    /** Reloads the songs from the list they belong to. */
    public void notifyDataChanged() {
        if (mMusicList != null) {
            // Takes the songs from the owning list and trims the selection to them; without an
            // owning list only the views refresh.
            mList = mMusicList.toList();
            mSelected.retainAll(mList);
        }
        notifyDataSetChanged();
    }

    /** The section letter of a song: its first letter, or '#'. */
    public static char getSectionLetter(Music music) {
        String name = music == null ? null : music.name;
        if (TextUtils.isEmpty(name)) {
            return '#';
        }
        // Trims before taking the first letter, so "  beat" gives 'B', a blank name gives '#', and
        // a non-Latin first character such as '周' also gives '#' because only A–Z pass.
        char c = Character.toUpperCase(name.trim().isEmpty() ? '#' : name.trim().charAt(0));
        return c >= 'A' && c <= 'Z' ? c : '#';
    }

    /** The first row of the section letter, or -1. */
    public int getPositionForSection(int section) {
        // section is read as a character code, so 98 ('b') becomes 'B'; the linear scan returns
        // the first row in that letter.
        char letter = Character.toUpperCase((char) section);
        for (int i = 0; i < mList.size(); i++) {
            if (getSectionLetter(mList.get(i)) == letter) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.nowplay_similarsong_musiclist_item, parent, false);
            holder = new Holder();
            holder.select = (ImageView) convertView.findViewById(R.id.select_image);
            holder.name = (TextView) convertView.findViewById(R.id.musiclist_name);
            holder.desc = (TextView) convertView.findViewById(R.id.musiclist_desc);
            holder.more = (ImageView) convertView.findViewById(R.id.music_list_opt_image);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Music music = getItem(position);
        String name = music.name;
        if (showOrder) {
            // Position 0 with the name "Song" shows "1  Song".
            name = (position + 1) + "  " + name;
        }
        holder.name.setText(name);
        String desc = music.artist;
        if (!TextUtils.isEmpty(music.album)) {
            // Artist and album are joined with " - "; with only one of them that one is shown, and
            // with neither the artist value is shown as it is.
            desc = TextUtils.isEmpty(desc) ? music.album : desc + " - " + music.album;
        }
        holder.desc.setText(desc);
        if (position == mPlayingIndex) {
            holder.name.setTextColor(HighlightConfig.getInstance().getHighlightColor());
        } else {
            // Rows that are not playing copy the description color, which resets a recycled view
            // that was highlighted.
            holder.name.setTextColor(holder.desc.getCurrentTextColor());
        }
        // Either selection mode or batch mode shows the check box, hides the options button and
        // makes the row tap toggle selection.
        boolean selecting = mSelectionMode || isBatch;
        holder.select.setVisibility(selecting ? View.VISIBLE : View.GONE);
        holder.select.setImageResource(mSelected.contains(music)
                ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        holder.more.setVisibility(selecting ? View.GONE : View.VISIBLE);
        // The listener captures this bind's position and is replaced on each bind, so a recycled
        // view never opens the menu of the row it showed before.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v, position);
            }
        });
        if (selecting) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelect(position);
                }
            });
        } else if (convertView.hasOnClickListeners()) {
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        return convertView;
    }

    /** Opens the options menu of the song at the row. */
    public void expendMenu(int position) {
        showMenu(null, position);
    }

    /** Opens the options menu of the song at the position. */
    public void showMenu(View anchor, int position) {
        final Music music = getItem(position);
        // Falls back to the main activity when the adapter has no context; with no song at the
        // position, or no activity or a finishing one, nothing is shown.
        Activity activity = mContext != null ? mContext : MainActivity.getInstance();
        if (music == null || activity == null || activity.isFinishing()) {
            return;
        }
        List<MenuItem> items = new ArrayList<MenuItem>();
        items.add(new MenuItem(R.drawable.play_intercut_big_selector, "下一首播放", CMD_INTERCUT));
        items.add(new MenuItem(R.drawable.play_add_big_selector, "添加到", CMD_ADD_TO));
        // Download is offered only for songs with a positive rid.
        if (music.rid > 0) {
            items.add(new MenuItem(R.drawable.play_download_white_big_selector, "下载", CMD_DOWNLOAD));
        }
        items.add(new MenuItem(MineUtility.isFavorite(music) ? R.drawable.play_like_big_after_selector
                : R.drawable.play_like_big_selector, MineUtility.isFavorite(music) ? "取消喜欢" : "喜欢", CMD_FAVORITE));
        items.add(new MenuItem(R.drawable.play_share_big_selector, "分享", CMD_SHARE));
        // Delete needs an owning list and non-online songs, because onCommand deletes from
        // mMusicList.
        if (!isQuKu && mMusicList != null) {
            items.add(new MenuItem(R.drawable.play_delete_big_selector, "删除", CMD_DELETE));
        }
        final Activity host = activity;
        // The one-slot array lets the click listener reach its own menu, which is only assigned
        // after the constructor returns.
        final PopupMenu[] menu = new PopupMenu[1];
        menu[0] = new PopupMenu(activity, items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Dismisses the menu first, then runs the command with the activity and song
                // captured when the menu opened.
                menu[0].dismiss();
                onCommand(host, (int) id, music);
            }
        }, music);
        menu[0].show(true);
    }

    private void onCommand(Activity activity, int cmd, Music music) {
        switch (cmd) {
            case CMD_INTERCUT:
                TemporaryPlayListManager.getInstance().interCut(music, false);
                break;
            case CMD_ADD_TO:
                List<Music> list = new ArrayList<Music>(1);
                list.add(music);
                OnlineDialogUtils.showAddToPlayListDialog(activity, list, false);
                break;
            case CMD_DOWNLOAD:
                MineUtility.downloadMusic(music, false);
                break;
            case CMD_FAVORITE:
                MineUtility.favoriteSong(music, true);
                break;
            case CMD_SHARE:
                MineUtility.share(music);
                break;
            case CMD_DELETE:
                // Download or local lists delete the song through ListHelp; any other list deletes
                // it by the list's name through the list manager.
                if (ListHelp.isDownloadOrLocal(mMusicList)) {
                    ListHelp.deleteRelatedMusic(music);
                } else {
                    UserManager.getListMgr().deleteMusic(mMusicList.getName(), music);
                }
                // The shown list and the selection are updated directly instead of being reloaded
                // from mMusicList; the listener is told afterwards.
                mList.remove(music);
                mSelected.remove(music);
                notifyDataSetChanged();
                if (mListChangedListener != null) {
                    mListChangedListener.onMusicDeleted();
                }
                break;
            default:
                break;
        }
    }
}
