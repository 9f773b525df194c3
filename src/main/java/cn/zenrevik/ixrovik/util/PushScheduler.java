package cn.zenrevik.ixrovik.util;

import android.text.TextUtils;

import cn.zenrevik.ixrovik.pushservice.MessageService;

/**
 * Keeps the push service's two schedules (the daily update notice and the delayed push) set, so
 * its poll loop always has a due time to check.
 */
public final class PushScheduler {
    private static final PushScheduler INSTANCE = new PushScheduler();

    private PushScheduler() {
    }

    public static PushScheduler getInstance() {
        return INSTANCE;
    }

    /** Sets each schedule that is not set yet: the daily notice at its next slot, the delayed push now. */
    public synchronized void processQueue() {
        if (TextUtils.isEmpty(PrefUtil.get(PrefKeys.DAILY_PUSH_TIME, ""))) {
            MessageService.scheduleNextDaily();
        }
        if (TextUtils.isEmpty(PrefUtil.get(PrefKeys.DELAYED_PUSH_TIME, ""))) {
            MessageService.scheduleAfterMinutes(0);
        }
    }

    /** Sets the delayed push seconds from now when it is not set yet. */
    public synchronized void pollAfter(int seconds) {
        if (TextUtils.isEmpty(PrefUtil.get(PrefKeys.DELAYED_PUSH_TIME, ""))) {
            PushTime time = new PushTime();
            time.add(1, seconds);
            PrefUtil.set(PrefKeys.DELAYED_PUSH_TIME, time.serialize());
        }
    }
}
