package cn.zenrevik.show.ui.chat.gift;

import cn.zenrevik.show.ui.chat.listener.GiftViewListener;
import cn.zenrevik.show.ui.room.widget.ResizeLayout;

/**
 * The gift panel of an audio room; it opens over the room's chat frame.
 */
public class AudioGiftPopupWindow extends GiftPopupWindow {

    public AudioGiftPopupWindow(ResizeLayout chatFrame, ChatGift[] gifts, GiftViewListener listener) {
        super(chatFrame, gifts, listener);
    }
}
