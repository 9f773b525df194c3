/*
 * Shows each recent book with its name and, under it, the chapter the user stopped in.
 * chapterTitle is preferred, and mLastChapterName is used when chapterTitle is empty. The editing
 * flag is fixed at construction and decides whether check boxes show.
 */
package cn.zenrevik.ixrovik.ui.adapter.batch.impl;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.ui.adapter.batch.list.BaseBatchAdapter;

/**
 * Recently played books, with the chapter the user stopped in; editable in the batch delete page.
 */
public class RecentListAdapter extends BaseBatchAdapter<RecentBean> {
    private final boolean editing;

    public RecentListAdapter(boolean editing) {
        this.editing = editing;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecentBean recent = getItem(position);
        String name = recent.name;
        String chapter = !TextUtils.isEmpty(recent.chapterTitle) ? recent.chapterTitle : recent.mLastChapterName;
        // When the fallback name is null too, the subtitle is empty and buildRow hides the second
        // line.
        return buildRow(convertView, parent, name, chapter == null ? "" : "听到：" + chapter, editing, isChecked(recent));
    }
}
