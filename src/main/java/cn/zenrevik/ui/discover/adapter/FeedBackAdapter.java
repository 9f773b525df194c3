/*
 * Builds the dialog's button cells in code as centred TextViews, reusing one when the list hands
 * it back, and rebinds text, tag and listener on every call.
 */
package cn.zenrevik.ui.discover.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.zenrevik.base.bean.FeedBackDialogButtonInfo;

/**
 * Buttons of the feed feedback dialog. Each cell shows the button text, carries the button type
 * (an Integer) as its tag and calls the button's listener when tapped.
 */
public class FeedBackAdapter extends BaseAdapter {

    private final Context context;
    private final List<FeedBackDialogButtonInfo> buttons;

    public FeedBackAdapter(Context context, List<FeedBackDialogButtonInfo> buttons) {
        this.context = context;
        this.buttons = buttons;
    }

    @Override
    public int getCount() {
        // A null button list shows as empty, so getItem is never asked for a row.
        return buttons == null ? 0 : buttons.size();
    }

    @Override
    public FeedBackDialogButtonInfo getItem(int position) {
        return buttons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell;
        // Any recycled TextView is reused as is, since its text, tag and listener are all reset
        // below for the new row.
        if (convertView instanceof TextView) {
            cell = (TextView) convertView;
        } else {
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // 48dp rounded to whole pixels: at density 1.33, 63.84 plus 0.5 truncates to 64.
            int height = (int) (48 * context.getResources().getDisplayMetrics().density + 0.5f);
            cell.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        FeedBackDialogButtonInfo info = getItem(position);
        cell.setText(info.getText());
        cell.setTag(Integer.valueOf(info.getType()));
        // Set on every bind, so a recycled cell never keeps the previous button's listener. A null
        // listener leaves the cell without one.
        cell.setOnClickListener(info.getListener());
        return cell;
    }
}
