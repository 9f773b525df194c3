/*
 * A clickable span that carries a user id and name and draws its text in a fixed colour with no
 * underline. A tap is forwarded to the OnSpanClick listener, which receives the span itself and
 * reads the user from it.
 */
package cn.zenrevik.show.ui.room.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A user name inside a chat line; tapping it reports the user.
 */
public class NameSpan extends ClickableSpan {

    /** Tap on a user name. */
    public interface OnSpanClick {
        void onClick(NameSpan span);
    }

    private final String userId;
    private final String userName;
    private final int color;
    private OnSpanClick listener;

    public NameSpan(String userId, String userName, int color, OnSpanClick listener) {
        this.userId = userId;
        this.userName = userName;
        this.color = color;
        this.listener = listener;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setOnSpanClick(OnSpanClick listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // Without a listener the tap does nothing; setOnSpanClick can set or replace the listener
        // later.
        if (listener != null) {
            listener.onClick(this);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
