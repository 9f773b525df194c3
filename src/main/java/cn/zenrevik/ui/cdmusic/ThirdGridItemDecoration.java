/*
 * Spaces a three-column grid. Each item gets an inside-sized bottom gap, the left column gets an
 * outer left margin, the middle column gets inside gaps on both sides, and the right column gets
 * an outer right margin, with all sizes converted from dp in the constructor.
 */
package cn.zenrevik.ui.cdmusic;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.uilib.DensityUtils;

public class ThirdGridItemDecoration extends RecyclerView.ItemDecoration {
    private int inside;
    private int outSide;

    public ThirdGridItemDecoration(int inside2, int outSide2) {
        this.inside = DensityUtils.dpToPx(inside2);
        this.outSide = DensityUtils.dpToPx(outSide2);
    }

    /**
     * For example, position 4 has remainder 1, so it is a middle item with inside gaps on both
     * sides. A position of -1 has remainder -1, so it matches no branch and gets only the bottom
     * gap.
     */
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = this.inside;
        if (parent.getChildAdapterPosition(view) % 3 == 0) {
            outRect.left = this.outSide;
        } else if (parent.getChildAdapterPosition(view) % 3 == 1) {
            outRect.left = this.inside;
            outRect.right = this.inside;
        } else if (parent.getChildAdapterPosition(view) % 3 == 2) {
            outRect.right = this.outSide;
        }
    }
}
