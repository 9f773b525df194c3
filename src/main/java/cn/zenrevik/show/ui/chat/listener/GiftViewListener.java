package cn.zenrevik.show.ui.chat.listener;

import cn.zenrevik.show.ui.chat.gift.ChatGift;
import cn.zenrevik.show.ui.chat.gift.GiftPopupWindow;

/**
 * Actions of the gift panel.
 */
public interface GiftViewListener {

    /** Send {@code count} of the gift; true when it went out and the panel may close. */
    boolean onClickSendGift(ChatGift gift, int count);

    /** The user wants to buy show coins. */
    void onClickRecharge(GiftPopupWindow window);
}
