/*
 * Shows a popup listing the preset gift numbers, each row reporting its number to the listener,
 * with a last row that closes the popup and asks the listener for a typed number. The constructor
 * sets up the window and then calls the overridable createContent, so a subclass's content is
 * built before that subclass's own constructor body and field initializers run. Preset rows leave
 * the popup open; hideMenu or a touch outside closes it.
 */
package cn.zenrevik.show.ui.chat.gift.glgift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The list of gift numbers (1 to 1314, or a number of the user's own) above the send button.
 */
public class GLGiftPopupMenu {

    /** Choice made in the number list. */
    public interface OnSelectGiftNumListener {
        /**
         * The number arrives as its text, for example "520", not parsed.
         */
        void onSelectNum(String num);

        /** The user wants to type a number. */
        void onClickFreeNum();
    }

    /** Numbers offered, with the meaning the show gives them. */
    static final String[][] NUMBERS = {
            {"1314", "一生一世"}, {"520", "我爱你"}, {"188", "要抱抱"}, {"99", "天长地久"},
            {"66", "一切顺利"}, {"10", "十全十美"}, {"1", "一心一意"}
    };

    protected final Context context;
    protected final PopupWindow popup;
    /**
     * May be null; each click checks it before calling.
     */
    protected OnSelectGiftNumListener listener;

    public GLGiftPopupMenu(Context context) {
        this.context = context;
        popup = new PopupWindow(context);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus lets the popup take touches and typing; with outside touches allowed and a
        // background set, a touch outside dismisses it.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0xEE222222));
        // Called from the constructor: an override runs before its class's fields are initialized,
        // so it must not rely on them.
        popup.setContentView(createContent());
    }

    public void setOnSelectGiftNumListener(OnSelectGiftNumListener listener) {
        this.listener = listener;
    }

    /** Shows the list at the bottom right of the anchor's window. */
    public void show(View anchor) {
        // Without a window token the anchor is not attached to a window, so nothing is shown.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        // With bottom and right gravity the offsets count from the window's bottom and right
        // edges, so the list sits flush right, 50 dp above the bottom.
        popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, 0, dp(50));
    }

    public void hideMenu() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    protected View createContent() {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // Each row's listener captures its own entry, so a click reports that row's number.
        for (final String[] entry : NUMBERS) {
            TextView row = row(entry[0] + "  " + entry[1]);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelectNum(entry[0]);
                    }
                }
            });
            list.addView(row);
        }
        TextView custom = row("其他数量");
        custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the preset rows, this one closes the list before handing over to the
                // listener.
                hideMenu();
                if (listener != null) {
                    listener.onClickFreeNum();
                }
            }
        });
        list.addView(custom);
        return list;
    }

    protected TextView row(String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(Color.WHITE);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.setPadding(dp(16), dp(8), dp(16), dp(8));
        return row;
    }

    protected int dp(int value) {
        // Rounds to the nearest pixel: 50 dp at density 2.75 is 137.5 + 0.5, which truncates to
        // 138.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
