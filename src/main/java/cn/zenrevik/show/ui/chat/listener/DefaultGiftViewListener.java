package cn.zenrevik.show.ui.chat.listener;

import cn.zenrevik.show.ui.chat.gift.ChatGift;
import cn.zenrevik.show.ui.chat.gift.GiftPopupWindow;
import cn.zenrevik.show.ui.user.payxc.PayDetailFragment;
import cn.zenrevik.show.ui.utils.XCJumperUtils;

/**
 * Gift panel actions with the usual recharge: the panel closes and the coin page opens. Rooms
 * override sending.
 */
public class DefaultGiftViewListener implements GiftViewListener {

    @Override
    public boolean onClickSendGift(ChatGift gift, int count) {
        return false;
    }

    @Override
    public void onClickRecharge(GiftPopupWindow window) {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        XCJumperUtils.openPage(new PayDetailFragment());
    }
}
