/*
 * Shows a room's users as rows of place, round head picture, name and a side label, built in code
 * and held in a Row reused through the view tag. Subclasses change only two hooks: showsPlace
 * hides the place column and describe replaces the coin label. The backing list is kept as given
 * and shared with callers through getData; setData swaps it without notifying, so
 * notifyDataSetChanged is the caller's job in both cases.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.utils.ImageLoader;

/**
 * A list of users of a room (fans, ranks, audience): place, head picture, name and the coins
 * they gave.
 */
public class FansListAdapter extends BaseAdapter {

    /**
     * Context used to build each row's views.
     */
    protected final Context context;
    protected final ImageLoader imageLoader;
    /**
     * Never null: the constructor and setData both turn null into an empty list.
     */
    protected List<AnchorInfo> items;

    public FansListAdapter(List<AnchorInfo> items, Context context, ImageLoader imageLoader) {
        this.items = items == null ? new ArrayList<AnchorInfo>() : items;
        this.context = context;
        this.imageLoader = imageLoader;
    }

    /**
     * Does not notify; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setData(List<AnchorInfo> items) {
        this.items = items == null ? new ArrayList<AnchorInfo>() : items;
    }

    /** The list shown; callers may change it and then call notifyDataSetChanged. */
    public List<AnchorInfo> getData() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AnchorInfo getItem(int position) {
        // Throws for a position outside the list, unlike ChatRecordAdapter's getItem.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Whether rows start with their place in the list. */
    protected boolean showsPlace() {
        return true;
    }

    /** The text right of the name: the coins given. */
    protected String describe(AnchorInfo item) {
        // The consume value wins and coin is the fallback: consume "" with coin "300" gives "300
        // 星币"; both empty gives an empty label.
        String coin = TextUtils.isEmpty(item.getConsume()) ? item.getCoin() : item.getConsume();
        return TextUtils.isEmpty(coin) ? "" : coin + " 星币";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row;
        // A new row stores its Row in the view tag; a reused view is assumed to have come from
        // this adapter and carry one.
        if (convertView == null) {
            row = new Row(context);
            convertView = row.root;
            convertView.setTag(row);
        } else {
            row = (Row) convertView.getTag();
        }
        AnchorInfo item = getItem(position);
        // Set on each bind, because a reused row keeps whatever visibility it had before.
        row.place.setVisibility(showsPlace() ? View.VISIBLE : View.GONE);
        // Places count from 1: position 0 shows "1".
        row.place.setText(String.valueOf(position + 1));
        row.name.setText(item.getNickname());
        row.extra.setText(describe(item));
        // Without a picture the controller is cleared, so a reused row does not keep showing the
        // previous user's head.
        if (!TextUtils.isEmpty(item.getPic())) {
            ImageLoader.load(row.head, item.getPic());
        } else {
            row.head.setController(null);
        }
        return convertView;
    }

    /** The views of one row. */
    protected static final class Row {
        /**
         * Root view of the row, returned to the list and carrying this Row as tag.
         */
        final LinearLayout root;
        final TextView place;
        final SimpleDraweeView head;
        final TextView name;
        final TextView extra;

        Row(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            int pad = (int) (10 * density);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            // AbsListView layout params, because the root is added straight into the list.
            root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            place = text(context, 14, Color.GRAY);
            // A minimum width keeps the heads in line whether the place has one digit or two.
            place.setMinWidth((int) (28 * density));
            root.addView(place);
            head = new SimpleDraweeView(context);
            head.getHierarchy().setRoundingParams(RoundingParams.asCircle());
            int size = (int) (40 * density);
            root.addView(head, new LinearLayout.LayoutParams(size, size));
            name = text(context, 15, Color.DKGRAY);
            name.setPadding(pad, 0, pad, 0);
            // Zero width with weight 1 lets the name fill the space left between the head and the
            // label, pushing the label to the right edge.
            root.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            extra = text(context, 13, Color.GRAY);
            root.addView(extra);
        }

        private static TextView text(Context context, int sp, int color) {
            TextView view = new TextView(context);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            view.setTextColor(color);
            // Single line keeps every row the same height however long the text is.
            view.setSingleLine(true);
            return view;
        }
    }
}
