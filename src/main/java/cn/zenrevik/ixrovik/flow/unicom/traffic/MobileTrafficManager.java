/*
 * Counts the mobile bytes one app uid uses between start and stop calls, and adds them to today's
 * row for a SIM category through MobileTrafficDataBaseHelper. startTraffic takes a snapshot of the
 * uid's received and sent counters from TrafficStats. updateTraffic and stopTraffic add the growth
 * since that snapshot to the stored daily total. stopTraffic then clears the snapshot to -1, which
 * means "no baseline". The single shared instance holds the snapshot, so every caller shares it.
 * Each entry point needs TrafficUtils.hasFroyo() and a database that opens.
 */
package cn.zenrevik.ixrovik.flow.unicom.traffic;

import android.annotation.TargetApi;
import android.database.SQLException;
import android.net.TrafficStats;

import cn.zenrevik.ixrovik.flow.FlowUtils.SimOperator;
import cn.zenrevik.ixrovik.util.LogUtil;

import java.text.DecimalFormat;

public class MobileTrafficManager {
    private static final String TAG = "mobileTraffic";

    // 0: unicom
    // 1: mobile
    // 2: telecom
    // 3: other
    // 4: unknown

    private static MobileTrafficManager instance = new MobileTrafficManager();
    /**
     * The latest today total read from or written to the table. It serves as the working value
     * before update is called.
     */
    private volatile long mMobileTodayBytes;

    /**
     * -1 means no baseline, the same value TrafficStats returns when a counter is unsupported.
     */
    private volatile long mMobileRxBytes = -1;
    private volatile long mMobileTxBytes = -1;

    private MobileTrafficDataBaseHelper mDbHelper = MobileTrafficDataBaseHelper.getInstance();

    /**
     * Latches true after the first successful open. A failed open is retried on the next call.
     */
    private volatile boolean mSuccess;

    private MobileTrafficManager() {}

    /**
     * Opens the database until the first success. A SQLException is swallowed and returns false,
     * so the caller counts nothing on that call.
     */
    private boolean isLoadDbSuccess() {
        if (!mSuccess) {
            try {
                mDbHelper.getWritableDatabase();
                mSuccess = true;
            } catch (SQLException e) {
                // ignore
            }
        }
        return mSuccess;
    }

    public static MobileTrafficManager getInstance() {
        return instance;
    }

    /**
     * Sets the baseline even when one already exists, so any growth not yet counted since the old
     * baseline is dropped. The other queries are only logged.
     */
    @TargetApi(8)
    public void startTraffic(int uid, SimOperator simOperator) {
        if (TrafficUtils.hasFroyo() && isLoadDbSuccess()) {
            mMobileRxBytes = TrafficStats.getUidRxBytes(uid);
            mMobileTxBytes = TrafficStats.getUidTxBytes(uid);
            if (mMobileRxBytes != -1 && mMobileTxBytes != -1) {
                // Reading today's bytes here also creates today's row, so later update calls have
                // a row to write.
                mMobileTodayBytes = mDbHelper.queryTodayBytesIfExist(simOperator);
                LogUtil.d(TAG, "TrafficManager[startTraffic]------------------------------------------->");
                LogUtil.i(TAG, "mMobileTodayBytes=" + format(mMobileTodayBytes));
                LogUtil.i(TAG, "mMobileMonthBytes=" + format(mDbHelper.queryMonthBytes(simOperator)));
                LogUtil.i(TAG, "mMobileAccumulateBytes=" + format(mDbHelper.queryAccumulateBytes(simOperator)));
                LogUtil.i(TAG, "mMobileOneMonthBytes=" + format(mDbHelper.queryOneMonthBytes(simOperator)));

                LogUtil.d(TAG, "------------------------------------------->TrafficManager[startTraffic]");
            } else {
                LogUtil.w(TAG, "TrafficManager[startTraffic] other reason unsupport traffic");
            }
        } else {
            LogUtil.w(TAG, "TrafficManager[startTraffic] SDK < 2.2, unsupport traffic");
        }
    }

    /**
     * ret[0] is 1 when counters and database are usable. ret[1..4] hold today's, this month's,
     * all-time and last-30-days bytes.
     */
    @TargetApi(8)
    public long[] updateTraffic(int uid, SimOperator simOperator) {
        // return [mobileSuccess, mobileTodayByte, mobileMonthByte,
        // mobileAccumuByte, mobileOneMonByte]
        long[] ret = new long[5];
        if (TrafficUtils.hasFroyo() && isLoadDbSuccess()) {
            long mobileRxBytes = TrafficStats.getUidRxBytes(uid);
            long mobileTxBytes = TrafficStats.getUidTxBytes(uid);
            if (mobileRxBytes != -1 && mobileTxBytes != -1) {
                // No baseline, either because start failed or stop already ran. It returns the
                // stored totals and counts nothing.
                if (mMobileRxBytes == -1 || mMobileTxBytes == -1) {
                    ret[0] = 1;
                    ret[1] = mDbHelper.queryTodayBytesIfExist(simOperator);
                    ret[2] = mDbHelper.queryMonthBytes(simOperator);
                    ret[3] = mDbHelper.queryAccumulateBytes(simOperator);
                    ret[4] = mDbHelper.queryOneMonthBytes(simOperator);
                } else {
                    // Example: a baseline of rx 1000 and tx 500, now rx 1600 and tx 700, gives 600
                    // + 200 = 800 bytes. A stored 2000 becomes 2800.
                    long bytes = (mobileRxBytes - mMobileRxBytes) + (mobileTxBytes - mMobileTxBytes);
                    // A delta of zero or less, for example when the counters went backwards, keeps
                    // the old baseline and stores nothing.
                    if (bytes > 0) {
                        // Re-reads the stored value so the delta adds to the persisted total. If
                        // today's row is missing, this read also creates it.
                        mMobileTodayBytes = mDbHelper.queryTodayBytesIfExist(simOperator);
                        mMobileTodayBytes += bytes;
                        // The baseline moves forward only after counting, so the next call counts
                        // only new bytes.
                        mMobileRxBytes = mobileRxBytes;
                        mMobileTxBytes = mobileTxBytes;

                        mDbHelper.update(mMobileTodayBytes, simOperator);
                        ret[0] = 1;
                        ret[1] = mMobileTodayBytes;
                        ret[2] = mDbHelper.queryMonthBytes(simOperator);
                        ret[3] = mDbHelper.queryAccumulateBytes(simOperator);
                        ret[4] = mDbHelper.queryOneMonthBytes(simOperator);
                    } else {
                        ret[0] = 1;
                        ret[1] = mDbHelper.queryTodayBytesIfExist(simOperator);
                        ret[2] = mDbHelper.queryMonthBytes(simOperator);
                        ret[3] = mDbHelper.queryAccumulateBytes(simOperator);
                        ret[4] = mDbHelper.queryOneMonthBytes(simOperator);
                    }
                }
            } else {
                // new long[5] is already zero-filled, so these stores change nothing.
                ret[0] = 0;
                ret[1] = 0;
                ret[2] = 0;
                ret[3] = 0;
                ret[4] = 0;
                LogUtil.w(TAG, "TrafficManager[updateTraffic] other reason unsupport traffic");
            }
        } else {
            // The other four slots stay 0 from the allocation.
            ret[0] = 0;
            LogUtil.w(TAG, "TrafficManager[updateTraffic] SDK < 2.2, unsupport traffic");
        }
        LogUtil.d(TAG, "TrafficManager[updateTraffic]---------->");
        return ret;
    }

    /**
     * Adds the final delta without moving the baseline, because the baseline is cleared below on
     * every path.
     */
    @TargetApi(8)
    public void stopTraffic(int uid, SimOperator simOperator) {
        if (TrafficUtils.hasFroyo() && isLoadDbSuccess()) {
            long mobileRxBytes = TrafficStats.getUidRxBytes(uid);
            long mobileTxBytes = TrafficStats.getUidTxBytes(uid);
            if (mobileRxBytes != -1 && mobileTxBytes != -1) {
                if (mMobileRxBytes != -1 && mMobileTxBytes != -1) {
                    long bytes = (mobileRxBytes - mMobileRxBytes) + (mobileTxBytes - mMobileTxBytes);
                    if (bytes > 0) {
                        mMobileTodayBytes = mDbHelper.queryTodayBytesIfExist(simOperator);
                        mMobileTodayBytes += bytes;
                        mDbHelper.update(mMobileTodayBytes, simOperator);
                    }
                }

                LogUtil.d(TAG, "TrafficManager[stopTraffic]------------------------------------------->");
                LogUtil.i(TAG, "mMobileMonthBytes=" + format(mDbHelper.queryMonthBytes(simOperator)));
                LogUtil.i(TAG, "mMobileAccumulateBytes=" + format(mDbHelper.queryAccumulateBytes(simOperator)));
                LogUtil.i(TAG, "mMobileOneMonthBytes=" + format(mDbHelper.queryOneMonthBytes(simOperator)));
                LogUtil.d(TAG, "------------------------------------------->TrafficManager[stopTraffic]");
            } else {
                LogUtil.w(TAG, "TrafficManager[stopTraffic] other reason unsupport traffic");
            }
        } else {
            LogUtil.w(TAG, "TrafficManager[stopTraffic] SDK < 2.2, unsupport traffic");
        }
        // With the baseline cleared, any later updateTraffic that has no fresh startTraffic only
        // returns the stored totals.
        mMobileRxBytes = -1;
        mMobileTxBytes = -1;
    }

    /**
     * Converts bytes to MB, GB or TB with two decimals. For example, 1572864 bytes is 1.5 MB and
     * shows as "1.50MB". Exactly 1024 MB stays in MB because the test is strict.
     */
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
