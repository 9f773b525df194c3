package cn.zenrevik.show.ui.chat.listener;

/**
 * Choice of how many gifts to send.
 */
public interface OnCountSelectListener {

    /** The user wants to type a number. */
    void onClickCustom();

    /** One of the preset numbers was picked. */
    void onCountSelect(int count);
}
