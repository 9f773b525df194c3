/*
 * Stacks comment views from a CommentViewFactory as nested "floors". Earlier children get larger
 * side and top margins, and dispatchDraw outlines each child when a bound drawable is set.
 * setFactory and setComments must be called before rebuildChildren. With five or more comments,
 * only the first two, a collapsed view standing for the middle, and the last one are shown;
 * tapping the collapsed view lists them all.
 */
package cn.zenrevik.ixrovik.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.comment.model.data.bean.Comment;

import java.util.List;

@TargetApi(11)
public class FloorView extends LinearLayout {
    private CommentViewFactory factory;
    private List<Comment> comments;
    private int itemSpacing;
    private static Paint dividerPaint;
    private Drawable boundDrawable;

    public FloorView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        // The spacing is 3 dp: at density 2, itemSpacing is 6 px.
        itemSpacing = (int) (3 * density);
        dividerPaint = new Paint();
        dividerPaint.setColor(Color.parseColor("#5CCCCCCC"));
        dividerPaint.setStrokeWidth(2);
        dividerPaint.setStyle(Paint.Style.STROKE);
    }

    public void rebuildChildren() {
        removeAllViews();
        if (comments.iterator() == null) {
            return;
        }
        // Example with 7 comments: floors 1 and 2, a hide view built from the third comment, then
        // floor 7.
        if (comments.size() < 5) {
            int floorIndex = 1;
            for (Comment comment : comments) {
                addView(factory.createItemView(comment, FloorView.this, floorIndex++));
            }
        } else {
            addView(factory.createItemView(comments.get(0), FloorView.this, 1));
            addView(factory.createItemView(comments.get(1), FloorView.this, 2));
            View hideItem = factory.createHideView(comments.get(2), FloorView.this);
            hideItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView hideText = (TextView) v.findViewById(R.id.hide_text);
                    // The tap swaps the arrow icon for a progress bar, then replaces every child,
                    // this hide view included, with the full list.
                    hideText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    v.findViewById(R.id.hide_pb).setVisibility(View.VISIBLE);
                    removeAllViews();
                    int floorIndex = 1;
                    for (Comment comment : comments) {
                        addView(factory.createItemView(comment, FloorView.this, floorIndex++));
                    }
                    // Margins depend on the child count, so they must be recomputed after the
                    // children are replaced.
                    updateMargins();
                }
            });
            addView(hideItem);
            addView(factory.createItemView(comments.get(comments.size() - 1), FloorView.this,
                    comments.size()));
        }
        updateMargins();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int count = getChildCount();
        // Only the drawable's bounds are used, drawn as a rectangle with dividerPaint. Frames are
        // drawn before super.dispatchDraw, so the children paint over them.
        if (boundDrawable != null && count > 0) {
            View child;
            for (int i = count - 1; i >= 0; i--) {
                child = getChildAt(i);
                boundDrawable.setBounds(child.getLeft(), child.getTop(), child.getRight(),
                        child.getBottom());
                canvas.drawRect(boundDrawable.copyBounds(), dividerPaint);
            }
        }
        super.dispatchDraw(canvas);
    }

    public void updateMargins() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            final LayoutParams childParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            childParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            // Example with 4 children: child 0 gets sides 3 and top 4 spacings, child 1 gets 2 and
            // 3, child 2 gets 1 and 2, and the last child gets 0 and 0. The cap at 4 stops deep
            // stacks from indenting further. The new params replace any the factory set.
            int margin = Math.min(childCount - i - 1, 4);
            childParam.leftMargin = childParam.rightMargin = margin * itemSpacing;
            if (i == childCount - 1) {
                childParam.topMargin = 0;
            } else {
                childParam.topMargin = Math.min(childCount - i, 4) * itemSpacing;
            }
            child.setLayoutParams(childParam);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() <= 0) {
            // An empty floor measures 0×0, so it takes up no space.
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setBoundDrawer(Drawable boundDrawable) {
        this.boundDrawable = boundDrawable;
    }

    public void setComments(List<Comment> comments) {
        // Only the reference is stored; call rebuildChildren to show the new comments.
        this.comments = comments;
    }

    public void setFactory(CommentViewFactory factory) {
        this.factory = factory;
    }

    public FloorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FloorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
}
