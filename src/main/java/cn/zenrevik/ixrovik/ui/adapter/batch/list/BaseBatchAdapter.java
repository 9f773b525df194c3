/*
 * Adds check marks to the batch lists and builds their rows. ChapterItem and RecentBean items
 * carry the mark in their own field, so it stays with those objects across setData calls. Items of
 * other types are tracked in an identity set owned by this adapter. selectAll, getSelectedItems
 * and resetSelection all go through isChecked and setChecked, so the three storage cases behave
 * alike. buildRow builds a row once and, on every call, rebinds its check box, title and subtitle.
 */
package cn.zenrevik.ixrovik.ui.adapter.batch.list;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.ChapterItem;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.ui.adapter.batch.BatchAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Adapter of a batch edit: its items can be checked one by one or all at once. Chapters and
 * recent books keep the mark in their own checked / selected field.
 */
public abstract class BaseBatchAdapter<T> extends BatchAdapter<T> {
    /**
     * Compares by identity, not equals, so two distinct items that are equal are checked
     * separately.
     */
    private final Set<Object> checked = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

    public boolean isChecked(T item) {
        if (item instanceof ChapterItem) {
            return ((ChapterItem) item).checked;
        }
        if (item instanceof RecentBean) {
            return ((RecentBean) item).selected;
        }
        // Types without their own field fall back to the identity set.
        return checked.contains(item);
    }

    public void setChecked(T item, boolean value) {
        if (item instanceof ChapterItem) {
            ((ChapterItem) item).checked = value;
        } else if (item instanceof RecentBean) {
            ((RecentBean) item).selected = value;
        } else if (value) {
            checked.add(item);
        } else {
            checked.remove(item);
        }
    }

    /** Checks or unchecks every item; notify redraws the rows. */
    public void selectAll(boolean value, boolean notify) {
        for (T item : items) {
            // Only the current items are changed; identity-set marks for items no longer in the
            // list remain.
            setChecked(item, value);
        }
        // Callers passing false must redraw themselves for the check icons to change.
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public List<T> getSelectedItems() {
        List<T> result = new ArrayList<>();
        for (T item : items) {
            // Results follow the list order.
            if (isChecked(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /** Unchecks every item. */
    public void resetSelection() {
        selectAll(false, true);
    }

    /**
     * A row of the batch lists: a check box (id item_check, shown while editing), a title and a
     * second line.
     */
    protected View buildRow(View convertView, ViewGroup parent, String title, String subtitle,
                            boolean editing, boolean isChecked) {
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
        if (row == null) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    parent.getResources().getDisplayMetrics());
            row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            ImageView check = new ImageView(parent.getContext());
            check.setId(R.id.item_check);
            // The check box is a square twice the 12dp padding wide, with 12dp of space on its
            // right.
            LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(padding * 2, padding * 2);
            checkParams.rightMargin = padding;
            row.addView(check, checkParams);
            LinearLayout texts = new LinearLayout(parent.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView titleView = new TextView(parent.getContext());
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            titleView.setSingleLine(true);
            texts.addView(titleView);
            TextView subView = new TextView(parent.getContext());
            subView.setTextColor(Color.GRAY);
            subView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            subView.setSingleLine(true);
            texts.addView(subView);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        View check = row.getChildAt(0);
        // GONE rather than INVISIBLE, so outside editing the texts take the full width.
        check.setVisibility(editing ? View.VISIBLE : View.GONE);
        // The checked or unchecked icon is set as the background, chosen by isChecked.
        check.setBackgroundResource(isChecked ? R.drawable.ixrovik_edit_icon_check : R.drawable.ixrovik_edit_icon_uncheck);
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        ((TextView) texts.getChildAt(0)).setText(title);
        TextView subView = (TextView) texts.getChildAt(1);
        subView.setText(subtitle);
        // A null or empty subtitle hides the second line, leaving the title alone.
        subView.setVisibility(subtitle == null || subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        return row;
    }
}
