/*
 * Builds the row that stands in for singers when a tab has none: a centred grey message 160 dp
 * high, reusing a recycled TextView when the list offers one.
 */
package cn.zenrevik.ex.show.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.zenrevik.show.ui.adapter.Item.AdapterItem;

/**
 * The row shown in place of singers when a tab has none.
 */
public class EmptyItem extends AdapterItem {

    private final Activity activity;

    public EmptyItem(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public int getViewType() {
        return TYPE_EMPTY;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // Any TextView passed back is returned as is, without setting its text again.
        if (convertView instanceof TextView) {
            return convertView;
        }
        TextView text = new TextView(activity);
        text.setText("暂时没有主播在直播");
        text.setTextColor(Color.GRAY);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setGravity(Gravity.CENTER);
        // 160 dp in pixels; at density 2.0 that is 320 px.
        int height = (int) (160 * activity.getResources().getDisplayMetrics().density);
        text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return text;
    }
}
