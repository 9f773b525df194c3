/*
 * Reports the end of a coin payment to the user-info observers asynchronously, then, only when it
 * was paid, asks the user manager to reload the user info.
 */
package cn.zenrevik.show.mod.pay;

import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.observer.adapter.UserInfoObserver;

/** Tells the live pages how a coin payment ended; a paid one reads the balance again. */
public final class PayNotifier {

    private PayNotifier() {
    }

    public static void notifyPayResult(final boolean success, final String coin, final String message) {
        ObserverCenter.asyncNotify(ObserverType.OBSERVER_USERINFO, new ObserverCenter.EventTask<UserInfoObserver>() {
            @Override
            public void call() {
                // The third value is 0 for a payment that went through and -1 for one that failed;
                // the last argument is always null.
                observer.onBalanceChanged(success, coin, success ? 0 : -1, message, null);
            }
        });
        if (success) {
            LiveManager.getUserMgr().refreshUserInfo();
        }
    }
}
