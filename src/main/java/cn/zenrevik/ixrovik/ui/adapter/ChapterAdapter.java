/*
 * Binds the chapters of a play list to rows built in code: a title that fills the free width and a
 * download label on the right. On each bind it asks the play control for the current chapter and
 * colours the title whose rid matches, so a redraw through refresh is needed to move that mark.
 * The label's text follows the chapter's download state, and the label is disabled once the
 * chapter is done. Its tag holds the row position for the shared click listener.
 */
package cn.zenrevik.ixrovik.ui.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.mod.manager.UserManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.ChapterPlaylist;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapters of a book's play list: title, the playing one marked, and a download button (id
 * chapter_load_btn, its tag the row position) whose taps go to the click listener.
 */
public class ChapterAdapter extends BaseAdapter {
    /** Header views the book page puts above the chapters. */
    static final int HEADER_COUNT = 3;
    private static final int PLAYING_COLOR = Color.parseColor("#0CAEE7");

    private final List<ChapterBean> items = new ArrayList<>();
    private View.OnClickListener clickListener;

    public void setPlaylist(ChapterPlaylist playlist) {
        items.clear();
        if (playlist != null) {
            // The chapters are copied, so changes to the play list show only after another
            // setPlaylist.
            items.addAll(playlist);
        }
        notifyDataSetChanged();
    }

    public List<ChapterBean> getItems() {
        return items;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /** Chapter index of a list position, below the page's header views. */
    public int getChapterIndex(int position) {
        // Maps a position in a list that also holds the page's header views: position 5 gives
        // chapter index 2, and positions below HEADER_COUNT give negative values.
        return position - HEADER_COUNT;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChapterBean getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row keeps the title as child 0 and the load label as child 1; the rebinding
        // below relies on that order.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
        if (row == null) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
            row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            TextView title = new TextView(parent.getContext());
            title.setSingleLine(true);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Width 0 with weight 1 lets the title take whatever space the load label leaves.
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView load = new TextView(parent.getContext());
            // The id lets a click listener tell the load label apart from other clicked views.
            load.setId(R.id.chapter_load_btn);
            load.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            load.setPadding(padding, 0, 0, 0);
            row.addView(load);
        }
        ChapterBean chapter = getItem(position);
        ChapterBean playing = UserManager.getPlayControl().getCurChapter();
        TextView title = (TextView) row.getChildAt(0);
        title.setText(chapter.name != null ? chapter.name : chapter.title);
        // Matching is by rid, so a different ChapterBean object for the same chapter is still
        // marked as playing.
        title.setTextColor(playing != null && playing.rid == chapter.rid ? PLAYING_COLOR : Color.BLACK);
        TextView load = (TextView) row.getChildAt(1);
        // downloadState 2 counts as done, just like the downloaded flag. State 1 shows the
        // in-progress label, and any other state shows the download label.
        boolean done = chapter.downloaded || chapter.downloadState == 2;
        load.setText(done ? "已下载" : chapter.downloadState == 1 ? "下载中" : "下载");
        load.setEnabled(!done);
        // The tag is the adapter position, not a chapter index, and it is refreshed on every bind
        // because rows are reused.
        load.setTag(position);
        load.setOnClickListener(clickListener);
        return row;
    }
}
