/*
 * Spaces a two-column grid: each item gets the inner gap below, the outer margin on its edge side
 * and half the inner gap toward its neighbour, so adjacent columns meet with one full inner gap.
 */
package cn.zenrevik.ui.cdmusic;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.uilib.DensityUtils;

public class DoubleItemDecoration extends RecyclerView.ItemDecoration {

    private int inside;//内部间距
    private int outSide;//外边间距
    public DoubleItemDecoration(int inside, int outSide) {
        this.inside = DensityUtils.dip2px(inside);
        this.outSide = DensityUtils.dip2px(outSide);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom=inside;
        // Even positions are the left column; a position of -1 (item being removed) matches
        // neither branch and keeps only the bottom offset.
        if(parent.getChildAdapterPosition(view)%2==0){
            outRect.left=outSide;
            outRect.right=inside/2;
        }else if(parent.getChildAdapterPosition(view)%2==1){
            outRect.right=outSide;
            outRect.left=inside/2;
        }
    }

}
