/*
 * Keeps one running monthly byte total for a uid in LongPrefsStore under "totalMonthBytes",
 * separate from SIM categories and from the SQLite table. startTraffic zeroes the total when
 * DateUtil reports a new month, then takes a snapshot of the TrafficStats received and sent
 * counters. updateTraffic adds the growth since the snapshot and returns the total in whole
 * megabytes. stopTraffic adds the final growth and clears the snapshot to -1, which means "no
 * baseline".
 */
package cn.zenrevik.ixrovik.flow.unicom.traffic;

import android.annotation.TargetApi;
import android.net.TrafficStats;

import cn.zenrevik.ixrovik.util.DateUtil;
import cn.zenrevik.ixrovik.util.LogUtil;
import cn.zenrevik.ixrovik.util.LongPrefsStore;

import java.text.DecimalFormat;

public class TotalTrafficManager {
    private static final String TAG = "traffic";

    private static TotalTrafficManager instance = new TotalTrafficManager();

    private TrafficDataBaseHelper mDbHelper;
    private volatile long mMobileTodayBytes;

    private volatile long mMobileRxBytes = -1;
    private volatile long mMobileTxBytes = -1;
    private volatile boolean mSuccess;

    public static TotalTrafficManager getInstance() {
        return instance;
    }

    @TargetApi(8)
    public void startTraffic(int uid) {
        // Without hasFroyo the baseline is -1, so update and stop count nothing until a later
        // start succeeds.
        if (TrafficUtils.hasFroyo()) {
            // The total is reset only here, so a month rollover is noticed only when traffic is
            // started.
            if (DateUtil.isNewMonth()) {
                LongPrefsStore.put("totalMonthBytes", 0L);
            }
            mMobileRxBytes = TrafficStats.getUidRxBytes(uid);
            mMobileTxBytes = TrafficStats.getUidTxBytes(uid);
        } else {
            mMobileRxBytes = -1;
            mMobileTxBytes = -1;
        }
    }

    /**
     * Returns 0 whenever nothing new was counted on this call, even if the stored total is large.
     * Only a positive delta returns the total.
     */
    @TargetApi(8)
    public long updateTraffic(int uid) {
        long ret = 0;
        if (TrafficUtils.hasFroyo()) {
            long mobileRxBytes = TrafficStats.getUidRxBytes(uid);
            long mobileTxBytes = TrafficStats.getUidTxBytes(uid);
            // Both the current counters and the baseline must be valid, or the call adds nothing.
            if (mobileRxBytes != -1 && mobileTxBytes != -1 && mMobileRxBytes != -1 && mMobileTxBytes != -1) {
                long bytes = (mobileRxBytes - mMobileRxBytes) + (mobileTxBytes - mMobileTxBytes);
                if (bytes > 0) {
                    long total = LongPrefsStore.get("totalMonthBytes", 0L);
                    total += bytes;
                    LongPrefsStore.put("totalMonthBytes", total);
                    // Moves the baseline so the same bytes are not added again on the next call.
                    mMobileRxBytes = mobileRxBytes;
                    mMobileTxBytes = mobileTxBytes;

                    // Integer division truncates. For example, a total of 3000000 bytes becomes
                    // 2929, then 2, so the result is 2 MB.
                    ret = total / 1024 / 1024;
                }
            }
        } else {
            LogUtil.w(TAG, "TrafficManager[updateTraffic] SDK < 2.2, unsupport traffic");
        }
        return ret;
    }

    @TargetApi(8)
    public void stopTraffic(int uid) {
        if (TrafficUtils.hasFroyo()) {
            long mobileRxBytes = TrafficStats.getUidRxBytes(uid);
            long mobileTxBytes = TrafficStats.getUidTxBytes(uid);
            if (mobileRxBytes != -1 && mobileTxBytes != -1 && mMobileRxBytes != -1 && mMobileTxBytes != -1) {
                // Counts the final growth but leaves the baseline alone, since it is cleared
                // below.
                long bytes = (mobileRxBytes - mMobileRxBytes) + (mobileTxBytes - mMobileTxBytes);
                if (bytes > 0) {
                    long total = LongPrefsStore.get("totalMonthBytes", 0L);
                    total += bytes;
                    LongPrefsStore.put("totalMonthBytes", total);
                }
            }
        } else {
            LogUtil.w(TAG, "TrafficManager[updateTraffic] SDK < 2.2, unsupport traffic");
        }
        // Cleared on every path, so updateTraffic adds nothing until startTraffic runs again.
        mMobileRxBytes = -1;
        mMobileTxBytes = -1;
    }

    private String format(double sizeByte) {
        DecimalFormat df = new DecimalFormat("0.00");
        StringBuilder builder = new StringBuilder();
        double mByte = sizeByte / 1024 / 1024;
        if (mByte > 1024) {
            double gByte = mByte / 1024;
            if (gByte > 1024) {
                double tByte = gByte / 1024.0;
                builder.append(df.format(tByte)).append("TB");
            } else {
                builder.append(df.format(gByte)).append("GB");
            }
        } else {
            builder.append(df.format(mByte)).append("MB");
        }
        return builder.toString();
    }
}
