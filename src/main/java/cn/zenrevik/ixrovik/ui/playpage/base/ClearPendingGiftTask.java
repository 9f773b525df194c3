/*
 * Delayed task that, when run, shows the gift held in the handler's pending slot and then clears
 * that slot so the handler accepts new gifts again.
 */
package cn.zenrevik.ixrovik.ui.playpage.base;

import cn.zenrevik.core.messages.ObserverCenter;

class ClearPendingGiftTask extends ObserverCenter.Task2 {
    final GiftAnimationHandler handler;

    ClearPendingGiftTask(GiftAnimationHandler handler) {
        this.handler = handler;
    }

    @Override
    public void call() {
        if (handler.currentGift != null) {
            handler.showGift(handler.currentGift);
            handler.currentGift = null;
        }
    }
}
