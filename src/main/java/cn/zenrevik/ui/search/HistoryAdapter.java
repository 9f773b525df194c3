/*
 * Shows search-history strings in a list, reusing a recycled row when one is passed in and
 * otherwise inflating the history item layout, then setting the row's text from the data list at
 * that position.
 */
package cn.zenrevik.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;

public class HistoryAdapter extends SearchListAdapter<String> {
    public HistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(R.layout.search_main_history_list_item, null);
        }
        ((TextView) view.findViewById(R.id.search_main_history_list_item_text)).setText(this.dataList.get(position));
        return view;
    }
}
