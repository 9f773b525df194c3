package cn.zenrevik.base.bean;

import android.view.View;

/**
 * One button of the feed feedback dialog: its text, the feedback type it sends and its listener.
 */
public class FeedBackDialogButtonInfo {

    private final String text;
    private final View.OnClickListener listener;
    /** Feedback type; the button view carries it as its tag. */
    private final int type;
    /** Header of the dialog the button belongs to, -1 when not given. */
    private final int headerIndex;

    public FeedBackDialogButtonInfo(String text, View.OnClickListener listener, int type) {
        this(text, listener, type, -1);
    }

    public FeedBackDialogButtonInfo(String text, View.OnClickListener listener, int type, int headerIndex) {
        this.text = text;
        this.listener = listener;
        this.type = type;
        this.headerIndex = headerIndex;
    }

    public String getText() {
        return text;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public int getType() {
        return type;
    }

    public int getHeaderIndex() {
        return headerIndex;
    }
}
