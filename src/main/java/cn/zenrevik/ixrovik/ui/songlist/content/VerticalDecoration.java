/*
 * Spaces RecyclerView rows by giving each row half the gap above and below, so neighbours end up
 * one full gap apart. When trimEdges is false, the first row gets no top offset and the last no
 * bottom offset; when it is true, every row, the edges included, gets both halves.
 */
package cn.zenrevik.ixrovik.ui.songlist.content;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.uilib.DensityUtils;

public class VerticalDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;
    private final boolean trimEdges;

    public VerticalDecoration(float spacing, boolean trim) {
        // Half of the pixel spacing, rounded down by integer division; for example, if dip2px
        // gives 48, each side gets 24.
        halfSpacing = DensityUtils.dip2px(spacing) / 2;
        this.trimEdges = trim;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!trimEdges) {
            int position = parent.getChildAdapterPosition(view);
            // Checked before the last-row case, so a single row gets only a bottom offset; a
            // position the adapter does not know falls through to the even split.
            if (position == 0) {
                outRect.top = 0;
                outRect.bottom = halfSpacing;
                return;
            } else if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
                outRect.top = halfSpacing;
                outRect.bottom = 0;
                return;
            }
        }
        outRect.bottom = outRect.top = halfSpacing;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
}
