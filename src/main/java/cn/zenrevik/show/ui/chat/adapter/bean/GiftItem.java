package cn.zenrevik.show.ui.chat.adapter.bean;

import cn.zenrevik.show.ui.chat.gift.ChatGift;

/**
 * A cell of the gift panel: the gift and whether it is the chosen one.
 */
public class GiftItem {

    private final ChatGift gift;
    private boolean selected;

    public GiftItem(ChatGift gift) {
        this.gift = gift;
    }

    public ChatGift getGift() {
        return gift;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
