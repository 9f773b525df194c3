/*
 * Builds one list row from a list of singers, placing up to COLUMNS of them side by side as cells
 * with a square cover, a name and, if asked, the listener count. Tapping a cell passes its singer
 * to GiftSelector.enterRoom. getView builds a fresh row on every call and does not reuse
 * convertView.
 */
package cn.zenrevik.ex.show.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.show.base.bean.ArtistInfo;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.mod.room.GiftSelector;
import cn.zenrevik.show.ui.adapter.Item.AdapterItem;

/**
 * A row of up to two singers of the audio hall: cover, name and audience; a tap enters the
 * singer's room.
 */
public class SingerRowItem extends AdapterItem {

    /** Singers in a row. */
    static final int COLUMNS = 2;

    private final List<ArtistInfo> singers;
    private final Activity activity;
    private final boolean showAudience;

    /**
     * @param showAudience the cells show the number of listeners
     */
    public SingerRowItem(List<ArtistInfo> singers, Activity activity, boolean showAudience) {
        // A null list becomes an empty one, which gives a row of blank cells.
        this.singers = singers == null ? new ArrayList<ArtistInfo>() : singers;
        this.activity = activity;
        this.showAudience = showAudience;
    }

    @Override
    public Object getData() {
        return singers;
    }

    @Override
    public int getViewType() {
        return TYPE_SINGERS;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Each cover is a square of half the screen width; on a 1080 px wide screen it is 540 by
        // 540 px.
        int width = activity.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        for (int i = 0; i < COLUMNS; i++) {
            // Only the first COLUMNS singers are shown; missing ones are filled with an empty View
            // of the same weight, so a lone singer stays in the left half instead of stretching
            // across the row.
            View cell = i < singers.size() ? cell(singers.get(i), width) : new View(activity);
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        return row;
    }

    private View cell(final ArtistInfo singer, int width) {
        LinearLayout cell = new LinearLayout(activity);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        SimpleDraweeView cover = new SimpleDraweeView(activity);
        ImageLoader.load(cover, ArtistInfo.getPicUrl(singer));
        cell.addView(cover, new LinearLayout.LayoutParams(width, width));
        TextView name = new TextView(activity);
        name.setText(singer.getName());
        name.setTextColor(Color.DKGRAY);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        name.setSingleLine(true);
        cell.addView(name);
        if (showAudience) {
            TextView audience = new TextView(activity);
            // The count is put before the fixed suffix as it stands, with no formatting.
            audience.setText(singer.getOnlineCount() + " 人在听");
            audience.setTextColor(Color.GRAY);
            audience.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            cell.addView(audience);
        }
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftSelector.enterRoom(singer);
            }
        });
        return cell;
    }
}
