/*
 * Builds one titled block of the room menu: a title over a horizontal row of cells. The
 * constructor attaches the block to the menu's panel, and the adapters then fill the row with
 * addItem and empty it with removeAllViews on items.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.show.base.utils.ImageLoader;

/**
 * A titled section of the room menu panel, filled by the menu's adapters.
 */
class RoomMenuSection {

    final Context context;
    /**
     * Row that holds the cells; adapters clear it directly before refilling.
     */
    final LinearLayout items;

    RoomMenuSection(View menuView, String title) {
        context = menuView.getContext();
        LinearLayout section = new LinearLayout(context);
        section.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        section.addView(titleView);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.HORIZONTAL);
        section.addView(items);
        // The block goes into the panel view when it is a ViewGroup, otherwise into the menu view
        // itself; when neither is a ViewGroup it is built but never shown.
        View panel = menuView.findViewById(R.id.other_singer_view_ll);
        ViewGroup host = panel instanceof ViewGroup ? (ViewGroup) panel
                : menuView instanceof ViewGroup ? (ViewGroup) menuView : null;
        if (host != null) {
            // Each new section is appended, so the order in which sections are made is the order
            // they appear.
            host.addView(section);
        }
    }

    /** A cell with a picture and a name. */
    View addItem(String pic, String name, View.OnClickListener click) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        // Pictures are 56dp squares, scaled by screen density.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        SimpleDraweeView picture = new SimpleDraweeView(context);
        ImageLoader.load(picture, pic);
        cell.addView(picture, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText(name);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setSingleLine(true);
        cell.addView(text);
        cell.setOnClickListener(click);
        // Zero width with weight 1 shares the row equally: four cells get a quarter of the width
        // each.
        items.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return cell;
    }
}
