// The big gift download observer (IBigGiftObserver).
package cn.zenrevik.a.d;

import cn.zenrevik.show.ui.chat.gift.ChatGift;

/**
 * A big (animated) gift whose resources finished downloading.
 */
public interface IBigGiftObserver {
    void IBigGiftObserver_onDownload(ChatGift gift);
}
