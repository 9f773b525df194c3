/*
 * List adapter for search tip rows: each row shows the item's relWord text, and convertView is
 * reused when given.
 */
package cn.zenrevik.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.mod.search.SearchDefine;
import cn.zenrevik.ixrovik.R;

public class SearchTipAdapter extends SearchListAdapter<SearchDefine.SearchTipItem> {
    public SearchTipAdapter(Context context) {
        super(context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.search_main_tip_list_item, null);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.search_main_tip_list_item_text);
        // Positions at or beyond the count, and null items, show empty text, so a recycled row
        // never keeps its old words.
        if (position < getCount()) {
            SearchDefine.SearchTipItem item = dataList.get(position);
            if (null != item) {
                textView.setText(item.relWord);
            } else {
                textView.setText("");
            }
        } else {
            textView.setText("");
        }

        return convertView;
    }
}
