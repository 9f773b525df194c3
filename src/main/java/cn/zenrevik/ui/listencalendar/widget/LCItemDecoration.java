/*
 * Adds a right-hand gap between RecyclerView items, using a fixed pixel margin given at
 * construction. getItemOffsets reads each child's layout position and the adapter's item count to
 * decide whether that child gets the gap.
 */
package cn.zenrevik.ui.listencalendar.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 听歌打卡 ItemDecoration
 */

public class LCItemDecoration  extends RecyclerView.ItemDecoration {

    private int itemMargin;

    public LCItemDecoration(int margin) {
        this.itemMargin = margin;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemPos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int listSize = parent.getAdapter().getItemCount();
        // 首个、最后两个Item右侧空隙为0像素，其余item的空隙像素为 itemMargin
        if(itemPos == 0 || itemPos == (listSize-1) || itemPos == (listSize-2) ) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, itemMargin, 0);
        }
    }
}
