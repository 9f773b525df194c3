/*
 * Holds one gift event as given. Gift, count, sender and receiver are final and set only in the
 * constructor, and the accessors return them unchecked, so any of them may be null and the count
 * may be any int.
 */
package cn.zenrevik.show.ui.chat.command;

import cn.zenrevik.show.ui.chat.gift.ChatGift;
import cn.zenrevik.show.ui.chat.gift.SimpleUserInfo;

/**
 * A gift sent in the room: which gift, how many, from whom to whom.
 */
public class GiftCmd {

    private final ChatGift gift;
    private final int count;
    private final SimpleUserInfo from;
    private final SimpleUserInfo to;

    public GiftCmd(ChatGift gift, int count, SimpleUserInfo from, SimpleUserInfo to) {
        this.gift = gift;
        this.count = count;
        this.from = from;
        this.to = to;
    }

    public ChatGift gift() {
        return gift;
    }

    public int giftCount() {
        return count;
    }

    public SimpleUserInfo srcUserInfo() {
        return from;
    }

    public SimpleUserInfo dstUserInfo() {
        return to;
    }
}
