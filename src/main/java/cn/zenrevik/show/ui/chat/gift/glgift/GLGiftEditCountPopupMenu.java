/*
 * Replaces the preset rows of the number list with a number field and a confirm button. The base
 * constructor calls createContent, so the field is built there; show clears the field and centres
 * the popup over the anchor's window. The confirm click parses the text, passes a valid count to
 * the listener as a string, and closes the popup whether or not the count was valid.
 */
package cn.zenrevik.show.ui.chat.gift.glgift;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lets the user type the number of gifts to send.
 */
public class GLGiftEditCountPopupMenu extends GLGiftPopupMenu {

    /**
     * Largest count accepted, also shown in the hint "1-9999".
     */
    private static final int MAX_COUNT = 9999;

    /**
     * Must stay without an initializer: field initializers of this class run after the base
     * constructor, so one would overwrite the field built in createContent.
     */
    private EditText input;

    public GLGiftEditCountPopupMenu(Context context) {
        super(context);
    }

    @Override
    protected View createContent() {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setTextColor(Color.WHITE);
        input.setHint("1-" + MAX_COUNT);
        box.addView(input, new LinearLayout.LayoutParams(dp(120), LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView ok = row("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                // Empty or invalid text gives 0, so nothing is sent, yet the popup still closes
                // below.
                int count = parse(text);
                if (count > 0 && listener != null) {
                    listener.onSelectNum(String.valueOf(count));
                }
                hideMenu();
            }
        });
        box.addView(ok);
        return box;
    }

    @Override
    public void show(View anchor) {
        if (input != null) {
            // Clears the previous entry before each showing, even when the anchor is detached and
            // nothing shows.
            input.setText("");
        }
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /** The typed number, 0 when it is not a number from 1 to 9999. */
    static int parse(String text) {
        // The four-digit cap keeps parseInt within int range on long digit strings; isDigitsOnly
        // rejects signs and spaces. For example, "0" parses to 0 and fails the range check, and
        // "12345" fails on length.
        if (TextUtils.isEmpty(text) || !TextUtils.isDigitsOnly(text) || text.length() > 4) {
            return 0;
        }
        int count = Integer.parseInt(text);
        return count >= 1 && count <= MAX_COUNT ? count : 0;
    }
}
