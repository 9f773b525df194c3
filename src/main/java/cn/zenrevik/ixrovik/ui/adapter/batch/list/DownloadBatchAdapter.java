package cn.zenrevik.ixrovik.ui.adapter.batch.list;

import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.ixrovik.bean.DirBean;

/**
 * Downloaded books in the batch delete page: each row is a book with its downloaded chapter count.
 */
public class DownloadBatchAdapter extends BaseBatchAdapter<DirBean> {
    private final boolean editing;

    public DownloadBatchAdapter(boolean editing) {
        this.editing = editing;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DirBean book = getItem(position);
        String name = book.name;
        return buildRow(convertView, parent, name, "已下载" + book.downloadCount + "集", editing, isChecked(book));
    }
}
