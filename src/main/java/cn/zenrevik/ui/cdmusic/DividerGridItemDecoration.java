/*
 * Adds spacing around items laid out in pairs, giving each item a full outer gap, half an inner
 * gap and a full bottom gap.
 */
package cn.zenrevik.ui.cdmusic;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.uilib.DensityUtils;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private int mLeftSpace;

    public DividerGridItemDecoration(int left) {
        this.mLeftSpace = DensityUtils.dp2px(left);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 按位置奇偶设置左右间距，底部统一留出间距

        int position = parent.getChildAdapterPosition(view);
        // Example: with a 16 px space, position 0 gets left 16 and right 8, and position 1 gets
        // left 8 and right 16, so neighbouring cells share 16 between them.
        if (position % 2 == 0) {//偶数
            outRect.left = 0 + mLeftSpace;
            outRect.right = 0 + mLeftSpace / 2;
        } else {
            outRect.left = 0 + mLeftSpace / 2;
            outRect.right = 0 + mLeftSpace;
        }
        outRect.bottom = 0 + mLeftSpace;
    }
}
