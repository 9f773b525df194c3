/*
 * Draws artist or album rows on the shared list layout and adds each group's picture. A picture
 * loads only when the list is not scrolling and the row lies within the visible range last
 * reported; otherwise the row shows a placeholder. When scrolling stops, the adapter redraws so
 * the visible rows get their pictures. getPositionForSection maps a letter to the first row whose
 * group starts with it.
 */
package cn.zenrevik.ui.mine.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;

/**
 * Rows of local artists or albums, with their picture. Pictures load only for the rows in view
 * and not while the list is flung.
 */
public class SimpleListPicAdapter extends ArrayListAdapter<MusicList> {
    private final boolean mIsArtist;
    /**
     * Set through setScrolling, and while true no picture is loaded.
     */
    private boolean mScrolling;
    /**
     * -1 means no visible range has been reported yet, and shouldLoad then lets every row load.
     */
    private int mFirstVisible = -1;
    private int mLastVisible = -1;

    /** @param isArtist the rows are artists (else albums) */
    public SimpleListPicAdapter(Activity context, boolean isArtist) {
        super(context);
        mIsArtist = isArtist;
    }

    public void setScrolling(boolean scrolling) {
        // Only the change from scrolling to stopped triggers a redraw, so repeated calls with the
        // same value do nothing.
        boolean stopped = mScrolling && !scrolling;
        mScrolling = scrolling;
        if (stopped) {
            notifyDataSetChanged();
        }
    }

    public void setVisibleIndex(int first, int last) {
        mFirstVisible = first;
        mLastVisible = last;
    }

    /** The section letter of a group: its first letter, or '#'. */
    private static char letterOf(MusicList list) {
        // A null list, or empty names, give '#'.
        String name = list == null ? null : list.getShowName();
        if (TextUtils.isEmpty(name) && list != null) {
            name = list.getName();
        }
        if (TextUtils.isEmpty(name) || name.trim().isEmpty()) {
            return '#';
        }
        // The first non-blank character is upper-cased. For example, " beatles" gives 'B', while
        // "3 Doors" or a name starting with a non-Latin letter gives '#'.
        char c = Character.toUpperCase(name.trim().charAt(0));
        return c >= 'A' && c <= 'Z' ? c : '#';
    }

    /** The first row of the section letter, or -1. */
    public int getPositionForSection(int section) {
        // The section is taken as a character and upper-cased, so 'b' finds the same rows as 'B'.
        // The scan is linear and returns the first match.
        char letter = Character.toUpperCase((char) section);
        for (int i = 0; i < getCount(); i++) {
            if (letterOf(getItem(i)) == letter) {
                return i;
            }
        }
        return -1;
    }

    private boolean shouldLoad(int position) {
        if (mScrolling) {
            return false;
        }
        // For example, with rows 3 to 9 visible, row 10 gets the placeholder until it is reported
        // in view and redrawn.
        return mFirstVisible < 0 || (position >= mFirstVisible && position <= mLastVisible);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleListAdapter.Holder holder;
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.list_item_mine, parent, false);
            holder = SimpleListAdapter.holderOf(convertView);
        } else {
            holder = (SimpleListAdapter.Holder) convertView.getTag();
        }
        MusicList list = getItem(position);
        if (list == null) {
            return convertView;
        }
        SimpleListAdapter.bind(holder, list);
        if (holder.icon instanceof ImageView) {
            ImageView icon = (ImageView) holder.icon;
            String picture = list.getPicturePath();
            if (!TextUtils.isEmpty(picture) && shouldLoad(position)) {
                ImageLoader.getInstance().display(icon, picture.startsWith("/") ? "file://" + picture : picture);
            } else {
                // The placeholder is set explicitly, so a reused row does not keep the previous
                // group's picture.
                icon.setImageResource(mIsArtist ? R.drawable.default_people : R.drawable.default_square);
            }
        }
        return convertView;
    }
}
