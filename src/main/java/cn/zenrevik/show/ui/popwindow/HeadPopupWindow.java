package cn.zenrevik.show.ui.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.show.ui.utils.XCJumperUtils;

/**
 * Explains the guardians of the singer under the guard badge of the room header, with the way
 * to become one.
 */
public class HeadPopupWindow extends PopupWindow {

    public HeadPopupWindow(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(context);
        text.setText("守护主播，享受专属标识和进场特效");
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        box.addView(text);
        TextView open = new TextView(context);
        open.setText("开通守护");
        open.setTextColor(0xFFFFC107);
        open.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        open.setPadding(0, pad / 2, 0, 0);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                XCJumperUtils.jumpToDredgeDefendFragment();
            }
        });
        box.addView(open);
        setContentView(box);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xCC000000));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /** Shows the explanation under the badge. */
    public void show(View anchor) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        showAsDropDown(anchor);
    }
}
