/*
 * Adds an outer horizontal margin to the first and last columns of a five-column grid. The
 * constructor converts both sizes from dp to pixels once, and the offsets are then chosen from
 * each item's adapter position.
 */
package cn.zenrevik.ui.cdmusic;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.uilib.DensityUtils;

public class FiveGridItemDecoration extends RecyclerView.ItemDecoration {
    private int inside;
    private int outSide;

    public FiveGridItemDecoration(int inside2, int outSide2) {
        this.inside = DensityUtils.dpToPx(inside2);
        this.outSide = DensityUtils.dpToPx(outSide2);
    }

    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For example, position 5 gets a left margin, 9 gets a right one, and 6 to 8 get none. No
        // vertical offset is set, and Java gives a negative remainder for a negative position, so
        // no branch matches it.
        if (parent.getChildAdapterPosition(view) % 5 == 0) {
            outRect.left = this.outSide;
        } else if (parent.getChildAdapterPosition(view) % 5 == 4) {
            outRect.right = this.outSide;
        }
    }
}
