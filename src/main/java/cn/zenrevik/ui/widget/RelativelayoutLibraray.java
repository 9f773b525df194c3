/*
 * A RelativeLayout that repositions its second child as a tag over its first, both cast to
 * TextView. After the normal layout, the second child is moved to start 4dp before the first's
 * right edge, pulled left to stay inside this layout. It is placed either 4dp from the top or just
 * above the first child when the height fits both.
 */
package cn.zenrevik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.UIUtils;

public class RelativelayoutLibraray extends RelativeLayout {
    private final int MARGIN_LEFT = UIUtils.dp2px(4);
    private final int MARGIN_TOP = UIUtils.dp2px(4);

    public RelativelayoutLibraray(Context context) {
        super(context);
    }

    public RelativelayoutLibraray(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativelayoutLibraray(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        TextView preView = (TextView)getChildAt(0);
        TextView aftView = (TextView)getChildAt(1);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int preViewWidth = preView.getMeasuredWidth();
        int preViewWidthHeight = preView.getMeasuredHeight();
        int aftViewWidth = aftView.getMeasuredWidth();
        int aftViewWidthHeight = aftView.getMeasuredHeight();

        int aftViewLeft = (int)(preView.getX()+preViewWidth-MARGIN_LEFT);
        int aftViewRight = (int)(aftViewWidth+preView.getX()+preViewWidth-MARGIN_LEFT);
        // Example: width 300, first child at x 0 and 250 wide, second child 80 wide and a margin
        // of 12 px. The right edge would be 318, so the second child is moved to 220..300.
        if(aftViewRight>=width){
            aftViewLeft = width - aftViewWidth;
            aftViewRight = aftViewLeft + aftViewWidth;
        }

        int aftViewTop = MARGIN_TOP;
        int aftViewBottom = aftViewTop+aftViewWidthHeight;
        // Only when the layout is tall enough for both stacked is the second child lifted, so that
        // it ends 4dp below the first child's top.
        if(height>=preViewWidthHeight+aftViewWidthHeight){
            aftViewTop = (int)(preView.getY()-aftViewWidthHeight+MARGIN_TOP);
            aftViewBottom = (int)(preView.getY()+MARGIN_TOP);
        }
        aftView.layout(aftViewLeft,aftViewTop,aftViewRight,aftViewBottom);

    }
}
