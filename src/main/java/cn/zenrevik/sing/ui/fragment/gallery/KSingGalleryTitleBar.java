/*
 * A horizontal title bar built in code with five child views: cancel, the folder title, an arrow,
 * the picked count and continue. Each view gets an id from R, and getters hand the views to
 * callers, which set listeners, text and visibility. toggleArrow flips the arrow's image, and
 * arrowUp remembers which way it points.
 */
package cn.zenrevik.sing.ui.fragment.gallery;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;

/**
 * Title bar of the photo picker: cancel on the left, the folder's name with an arrow that opens
 * the folder list in the middle, the number picked and "continue" on the right.
 */
public class KSingGalleryTitleBar extends LinearLayout {

    private final TextView cancelView;
    private final TextView titleView;
    private final ImageView arrowView;
    private final TextView countView;
    private final TextView continueView;
    /**
     * Starts false, matching the down arrow set in the constructor.
     */
    private boolean arrowUp;

    public KSingGalleryTitleBar(Context context) {
        // Delegates with null attributes, so code-only creation shares one setup path.
        this(context, null);
    }

    public KSingGalleryTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        // 12 dp of side padding: at a density of 3 this is 36 px, and the arrow and count use half
        // of it, 18 px.
        int pad = (int) (12 * density);
        setPadding(pad, 0, pad, 0);
        // At least 45 dp tall, even if the text is smaller.
        setMinimumHeight((int) (45 * density));

        cancelView = text(context, "取消", R.id.tv_cancel);
        addView(cancelView);

        LinearLayout middle = new LinearLayout(context);
        middle.setOrientation(HORIZONTAL);
        middle.setGravity(Gravity.CENTER);
        titleView = text(context, "", R.id.tv_folder_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        middle.addView(titleView);
        arrowView = new ImageView(context);
        arrowView.setId(R.id.iv_folder_arrow);
        arrowView.setImageResource(android.R.drawable.arrow_down_float);
        arrowView.setPadding(pad / 2, 0, 0, 0);
        middle.addView(arrowView);
        // Zero width with weight 1 gives the middle group all the width that cancel, count and
        // continue leave, so the title stays centered between them.
        addView(middle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        // The count starts at "0", and the activity rewrites it on each pick.
        countView = text(context, "0", R.id.tv_count);
        countView.setTextColor(Color.parseColor("#FF6D3B"));
        countView.setPadding(0, 0, pad / 2, 0);
        addView(countView);
        continueView = text(context, "继续", R.id.tv_continue);
        addView(continueView);
    }

    /**
     * Shared setup: 15 sp centered text with the given id. The title is set to 17 sp after this
     * call.
     */
    private static TextView text(Context context, String text, int id) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public TextView getCancelView() {
        return cancelView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getTitleArrowView() {
        return arrowView;
    }

    public TextView getCountView() {
        return countView;
    }

    public TextView getContinueView() {
        return continueView;
    }

    /** Turns the arrow over: up while the folder list is open, down otherwise. */
    public void toggleArrow() {
        arrowUp = !arrowUp;
        // The image always follows arrowUp, so two calls bring the arrow back down.
        arrowView.setImageResource(arrowUp ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
    }
}
