package cn.zenrevik.show.ui.audiolive.widget;

/**
 * A tap on the header of an audio room, which closes the chat input.
 */
public interface AudioCloseInputClickListener {
    void onClose();
}
