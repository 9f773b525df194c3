package cn.zenrevik.show.ui.room.fragment;

import android.widget.TextView;

/**
 * Row of the gift number list: the number's text view.
 */
public class ValueHold {
    public TextView num;
}
