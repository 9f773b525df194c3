package lib.app.vip.pay;

import app.main.vip.charge.PayStepLog;

/**
 * Pay step log of the web pay pages, see PayStepLog.
 */
public final class PayStepLogger {

    private PayStepLogger() {
    }

    public static void log(String order, String extra, String step, String info) {
        PayStepLog.log(order, extra, step, info);
    }
}
