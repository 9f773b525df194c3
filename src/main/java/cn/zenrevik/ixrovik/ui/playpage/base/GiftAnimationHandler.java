/*
 * Spaces out gift animations that arrive as barrage events. Each incoming gift goes through
 * onGiftAnimToScreen, which drops it while a pending gift is held or while the interval since the
 * last showing has not yet passed. If a dropped gift is the user's own and has an animation, it is
 * parked in currentGift and a ClearPendingGiftTask is scheduled to show it once the interval has
 * passed. showGift records the show time, takes the next interval from the item's foreground item,
 * and hands that item to the presenter's view.
 */
package cn.zenrevik.ixrovik.ui.playpage.base;

import android.os.Build;

import app.log.AppLogger;
import cn.zenrevik.ixrovik.ui.playpage.widget.foreground.ForegroundItem;
import cn.zenrevik.ixrovik.ui.playpage.widget.gift.GiftItem;
import cn.zenrevik.core.messages.ObserverCenter;
import core.app.mod.impl.barrage.BarrageObserverAdapter;

class GiftAnimationHandler extends BarrageObserverAdapter {
    private long lastShowTime = 0;
    private int intervalMs = 5000;
    final PlayPagePresenter presenter;
    GiftItem currentGift;

    GiftAnimationHandler(PlayPagePresenter presenter) {
        this.presenter = presenter;
    }

    final void showGift(GiftItem item) {
        if (!presenter.isViewAttached())
            return ;

        // Below API 23 the method returns before lastShowTime is set, so it stays 0 and the
        // interval check in onGiftAnimToScreen never holds a gift back on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (item != null && item.hasAnimation()) {
            AppLogger.logToDebugFile("danmaku-Res", "本次显示距离上次：" + (System.currentTimeMillis() - lastShowTime) + "ms," + "显示是" + item.getName());

            lastShowTime = System.currentTimeMillis();

            ForegroundItem i = item.getForegroundItem();
            if (i != null) {
                intervalMs = i.getInterval();
                // Out-of-range intervals fall back to 5000 ms. For example, 500 or 9000 becomes
                // 5000, while 1000 and 8000 are kept, and the kept value then gates the next
                // incoming gift.
                if (intervalMs < 1000 || intervalMs > 8000)
                    intervalMs = 5000;

                AppLogger.logToDebugFile("danmaku-Res", item.getName() + " 本次显示后需要隔离：" + intervalMs + " 秒");
                presenter.getView().showGiftAnimation(i);
            }
        }
    }

    @Override
    public void onGiftAnimToScreen(GiftItem item) {
        if (!presenter.isViewAttached())
            return;

        if (currentGift != null) {
            AppLogger.logToDebugFile("danmaku-Res", "有自己的动画延时，忽略一次别人动画礼物：" + item.getName());
            return;
        }

        if (lastShowTime > 0 && System.currentTimeMillis() - lastShowTime < intervalMs) {
            AppLogger.logToDebugFile("danmaku-Res", "忽略一次动画展示 " + (System.currentTimeMillis() - lastShowTime) + " ms," + item.getName());
            // 是我自己的动画
            if (item.isMine() && item.hasAnimation()) {
                AppLogger.logToDebugFile("danmaku-Res", "忽略一次动画展示，但这个是自己的动画，延时展示");
                if (currentGift != null && currentGift.getId() == item.getId())
                    return;

                currentGift = item;
                // The task shows this gift after intervalMs and empties currentGift. Until then,
                // the pending check at the top of this method drops every incoming gift.
                ObserverCenter.getInstance().runDelayed(intervalMs, new ClearPendingGiftTask(this));
            }
            return;
        }

        showGift(item);
    }
}
