/*
 * Splits a chapter list into groups of GROUP_SIZE and shows each group as a centred cell labelled
 * with its 1-based chapter range. A group counts as downloaded only when each of its chapters is
 * downloaded, and setAllChecked selects only the other groups. Cells are light grey when
 * downloaded, highlighted when selected and dark grey otherwise. Selection lives in each
 * ChapterGroup, so callers read it back through getItems.
 */
package cn.zenrevik.ixrovik.ui.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.ChapterGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the chapter download picker: one per group of chapters ("1-50"), marked when selected
 * or already downloaded.
 */
public class DownloadGroupAdapter extends BaseAdapter {
    /** Chapters per group. */
    public static final int GROUP_SIZE = 50;

    private final List<ChapterGroup> items = new ArrayList<>();

    /** Splits the chapters into groups of {@link #GROUP_SIZE}. */
    public void setChapters(List<ChapterBean> chapters) {
        items.clear();
        if (chapters != null) {
            // start steps by 50: 120 chapters give groups for 0-49, 50-99 and 100-119, so the last
            // group holds the remainder.
            for (int start = 0; start < chapters.size(); start += GROUP_SIZE) {
                ChapterGroup group = new ChapterGroup();
                // Taken before the add, so it equals the group's index in items.
                group.position = items.size();
                group.chapters.addAll(chapters.subList(start, Math.min(chapters.size(), start + GROUP_SIZE)));
                // Starts true and is ANDed with each chapter's flag, so a single chapter that is
                // not downloaded makes the whole group false.
                boolean downloaded = true;
                for (ChapterBean chapter : group.chapters) {
                    downloaded &= chapter.downloaded;
                }
                group.downloaded = downloaded;
                items.add(group);
            }
        }
        notifyDataSetChanged();
    }

    public List<ChapterGroup> getItems() {
        return items;
    }

    /** Selects or clears every group not downloaded yet. */
    public void setAllChecked(boolean checked) {
        for (ChapterGroup group : items) {
            // Downloaded groups end up unselected even when checked is true.
            group.selected = checked && !group.downloaded;
        }
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChapterGroup getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : null;
        if (cell == null) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, parent.getResources().getDisplayMetrics());
            cell = new TextView(parent.getContext());
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, padding, 0, padding);
        }
        ChapterGroup group = getItem(position);
        // Number of the group's first chapter: position 2 gives 101, and a group of 20 chapters
        // then reads 101-120.
        int first = position * GROUP_SIZE + 1;
        cell.setText(first + "-" + (first + group.chapters.size() - 1));
        cell.setTextColor(group.downloaded ? Color.LTGRAY : group.selected ? Color.parseColor("#0CAEE7") : Color.DKGRAY);
        return cell;
    }
}
