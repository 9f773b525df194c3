package cn.zenrevik.ixrovik.ui.adapter.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.ChapterItem;
import cn.zenrevik.ixrovik.bean.DownloadTask;
import cn.zenrevik.ixrovik.ui.adapter.batch.list.BaseBatchAdapter;

import app.core.mod.manager.UserManager;

import java.util.Collections;
import java.util.List;

/**
 * Chapters of a list: downloaded chapters (DownloadTask) or chapters found by a search
 * (ChapterBean). The playing chapter is marked; in edit mode each row has a check box.
 */
public class ChapterListAdapter<T> extends BaseBatchAdapter<T> {
    private final boolean editing;
    private ListView listView;

    public ChapterListAdapter() {
        this(false);
    }

    public ChapterListAdapter(boolean editing) {
        this.editing = editing;
    }

    public void setList(List<T> list) {
        setData(list);
    }

    /** Replaces the chapters; refresh redraws the list at once. */
    public void setData(List<T> list, boolean refresh) {
        items = list == null ? new java.util.ArrayList<T>() : new java.util.ArrayList<>(list);
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /** Marks the chapter the player is on and redraws. */
    public void refreshPlayingState() {
        ChapterBean current = UserManager.getPlayControl().getCurChapter();
        for (T item : items) {
            if (item instanceof ChapterItem) {
                ((ChapterItem) item).playing = current != null && current.chapterId == ((ChapterItem) item).chapterId;
            }
        }
        notifyDataSetChanged();
    }

    /** The chapter order was switched: the list is shown the other way round. */
    public void notifyOrderChanged() {
        Collections.reverse(items);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        String title;
        String sub;
        boolean playing;
        if (item instanceof DownloadTask) {
            DownloadTask task = (DownloadTask) item;
            title = task.title != null ? task.title : task.name;
            sub = task.announcer != null ? task.announcer : task.author;
            playing = task.playing;
        } else if (item instanceof ChapterBean) {
            ChapterBean chapter = (ChapterBean) item;
            title = chapter.name != null ? chapter.name : chapter.title;
            sub = chapter.bookName;
            playing = chapter.playing;
        } else {
            title = String.valueOf(item);
            sub = null;
            playing = false;
        }
        View row = buildRow(convertView, parent, title, sub, editing, isChecked(item));
        row.setActivated(playing);
        return row;
    }
}
