package app.main.vip.charge;

import app.log.AppLogger;
import app.log.FeeSettings;
import app.log.LogUploader;

/**
 * Log of the steps of one payment (order created, client started, result ...).
 */
public final class PayStepLog {

    private static final String TAG = "PayStep";

    private PayStepLog() {
    }

    /**
     * @param order the order id (or the name of the pay action)
     * @param extra the pay parameters the page gave
     * @param step  "payStep1" .. "payStep8"
     * @param info  result of the step
     */
    public static void log(String order, String extra, String step, String info) {
        String line = "STEP:" + step + "|ORDER:" + order + "|INFO:" + info + "|EXTRA:" + extra;
        AppLogger.logToDebugFile(TAG, line);
        LogUploader.sendLog(FeeSettings.FeeKind.MUSIC_FEE.name(), line, 0);
    }
}
