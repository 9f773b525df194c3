package cn.zenrevik.ixrovik.ui.adapter.book;

import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.ixrovik.bean.ListItemHolder;

/**
 * Book list whose tag label can be tapped: the label carries its row position as tag and the tap
 * goes to the child click listener.
 */
public class BookAdapter extends BookListAdapter {
    private View.OnClickListener childClickListener;

    public void setOnChildClickListener(View.OnClickListener listener) {
        this.childClickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        Object tag = view == null ? null : view.getTag();
        if (tag instanceof ListItemHolder && ((ListItemHolder) tag).tagText != null) {
            View label = ((ListItemHolder) tag).tagText;
            label.setTag(position);
            label.setOnClickListener(childClickListener);
        }
        return view;
    }
}
