/*
 * Shows a five-column grid of star characters that colours stars according to the stored rating.
 * setRating clamps the value and notifies the adapter, and getView lights every position below the
 * rating. Every item click listener is wrapped, so a tap first updates the rating and then reaches
 * the outside listener.
 */
package cn.zenrevik.ixrovik.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * Row of five stars; a tap lights the stars up to the tapped one and is passed on to the item
 * click listener (position 0 is one star).
 */
public class KwRating extends GridView {
    public static final int STAR_COUNT = 5;
    private static final int LIT = Color.parseColor("#FFB800");
    private static final int UNLIT = Color.parseColor("#D8D8D8");

    private int rating;
    private final StarAdapter adapter = new StarAdapter();

    public KwRating(Context context) {
        this(context, null);
    }

    public KwRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(STAR_COUNT);
        // A transparent selector hides the grid's default tap highlight.
        setSelector(android.R.color.transparent);
        setAdapter(adapter);
        // Installs the wrapper even when no outside listener exists, so taps always change the
        // rating.
        setOnItemClickListener(null);
    }

    /** Number of lit stars. */
    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        // The rating is clamped to 0 through 5, so 7 becomes 5 and -1 becomes 0. Notifying the
        // adapter redraws the stars.
        this.rating = Math.max(0, Math.min(STAR_COUNT, rating));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping position 2 sets the rating to 3 before the outside listener runs, so
                // getRating already returns the new value inside that listener.
                setRating(position + 1);
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    private class StarAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return STAR_COUNT;
        }

        @Override
        public Object getItem(int position) {
            // The item is the star's number, counted from 1.
            return position + 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView star = (TextView) convertView;
            // The glyph, size and gravity are set only when a view is created, so recycled views
            // keep them.
            if (star == null) {
                star = new TextView(parent.getContext());
                star.setGravity(Gravity.CENTER);
                star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                star.setText("\u2605");
            }
            // With a rating of 3, positions 0, 1 and 2 are lit and positions 3 and 4 are grey.
            star.setTextColor(position < rating ? LIT : UNLIT);
            return star;
        }
    }
}
