/*
 * Measures the mobile bytes a uid sends and receives between calls, using TrafficStats counters,
 * and adds the growth to today's stored total through TrafficDataBaseHelper. startTraffic records
 * the rx/tx baseline and makes sure today's row exists. updateTraffic adds the growth since the
 * last baseline and returns a four-slot summary. stopTraffic saves the final growth and resets the
 * baseline to -1, and while the baseline is -1, updateTraffic only reads the stored totals.
 */
package cn.zenrevik.ixrovik.flow.unicom.traffic;

import android.annotation.TargetApi;
import android.database.SQLException;
import android.net.TrafficStats;

import cn.zenrevik.ixrovik.flow.FlowUtils.SimOperator;
import cn.zenrevik.ixrovik.util.LogUtil;

import java.text.DecimalFormat;

public class TrafficManager {
    private static TrafficManager instance = new TrafficManager();
    private TrafficDataBaseHelper mDbHelper;
    private static final String TAG = "traffic";
    // 接口定义中UNSUPPORTED = -1，添加-1默认值检查流量统计是否开启，若为-1,则统计未开启
    private volatile long mMobileRxBytes = -1L;
    private volatile long mMobileTxBytes = -1L;
    /**
     * The last total computed from the stored value plus counter growth.
     */
    private volatile long mMobileTodayBytes;
    /**
     * Stays false until the database has opened once.
     */
    private volatile boolean mSuccess;

    private TrafficManager() {
        mDbHelper = TrafficDataBaseHelper.getInstance();
    }

    /**
     * A failed open leaves the flag false, so the next call tries again.
     */
    private boolean isLoadDbSuccess() {
        if (!mSuccess) {
            try {
                mDbHelper.getWritableDatabase();
                mSuccess = true;
            } catch (SQLException e) {
                mSuccess = false;
            }
        }
        return mSuccess;
    }

    public static TrafficManager getInstance() {
        return instance;
    }

    @TargetApi(8)
    public void startTraffic(int uid, SimOperator operator) {
        if (TrafficUtils.hasFroyo() && isLoadDbSuccess()) {
            // These per-uid counters become the baseline that later calls subtract from.
            mMobileRxBytes = TrafficStats.getUidRxBytes(uid);
            mMobileTxBytes = TrafficStats.getUidTxBytes(uid);

            // 不支持流量统计的情况
            if (mMobileRxBytes == TrafficStats.UNSUPPORTED || mMobileTxBytes == TrafficStats.UNSUPPORTED) {
                LogUtil.warn(TAG, "TrafficManager[startTraffic] " + "other reason unsupport traffic");
            } else {
                // Besides reading today's total, this call creates today's row when it is missing,
                // so later update calls have a row to overwrite.
                mMobileTodayBytes = mDbHelper.queryTodayBytesIfExist(operator);
                LogUtil.debug(TAG, "TrafficManager[startTraffic]------------------------------------------->");
                LogUtil.info(TAG, "mMobileTodayBytes=" + format(mMobileTodayBytes));
                LogUtil.info(TAG, "mMobileMonthBytes=" + format(mDbHelper.queryMonthBytes(operator)));
                LogUtil.info(TAG, "mMobileAccumulateBytes=" + format(mDbHelper.queryAccumulateBytes(operator)));
                LogUtil.debug(TAG, "------------------------------------------->TrafficManager[startTraffic]");
            }
        } else {
            LogUtil.warn(TAG, "TrafficManager" + "[startTraffic] " + "SDK < 2.2, unsupport traffic");
        }
    }

    @TargetApi(8)
    public long[] updateTraffic(int uid, SimOperator operator) {
        // return long[4];
        // 0: if start traffic is success then return 1 else return 0
        // 1: mobile today bytes
        // 2: mobile month bytes
        // 3: mobile accumulate bytes
        long[] bytes = new long[4];
        if (TrafficUtils.hasFroyo() && isLoadDbSuccess()) {
            long mobileRxBytes = TrafficStats.getUidRxBytes(uid);
            long mobileTxBytes = TrafficStats.getUidTxBytes(uid);

            if (mobileRxBytes == TrafficStats.UNSUPPORTED || mobileTxBytes == TrafficStats.UNSUPPORTED) {
                bytes[0] = 0;
                LogUtil.warn(TAG, "TrafficManager" + "[updateTraffic] " + "other reason unsupport traffic");
            } else {
                if (mMobileRxBytes != -1 && mMobileTxBytes != -1) {
                    // Example: a baseline of rx 1000 and tx 500, followed by rx 4000 and tx 1500,
                    // gives 5500 - 1500 = 4000 new bytes.
                    long mobileTemp = (mobileRxBytes + mobileTxBytes) - (mMobileRxBytes + mMobileTxBytes);

                    // When the counters show no growth or went down, nothing is written and the
                    // old baseline is kept.
                    if (mobileTemp > 0) {
                        mMobileTodayBytes = mDbHelper.queryTodayBytesIfExist(operator) + mobileTemp;
                        // The baseline moves up to the new readings, so the next call counts only
                        // bytes sent or received after this one.
                        mMobileRxBytes = mobileRxBytes;
                        mMobileTxBytes = mobileTxBytes;
                        mDbHelper.update(mMobileTodayBytes, operator);

                        bytes[0] = 1;
                        bytes[1] = mMobileTodayBytes;
                        bytes[2] = mDbHelper.queryMonthBytes(operator);
                        bytes[3] = mDbHelper.queryAccumulateBytes(operator);
                    } else {
                        bytes[0] = 1;
                        bytes[1] = mDbHelper.queryTodayBytesIfExist(operator);
                        bytes[2] = mDbHelper.queryMonthBytes(operator);
                        bytes[3] = mDbHelper.queryAccumulateBytes(operator);
                    }
                } else {
                    // No baseline is recorded because startTraffic has not succeeded since the
                    // last stop, so only the stored totals are returned.
                    bytes[0] = 1;
                    bytes[1] = mDbHelper.queryTodayBytesIfExist(operator);
                    bytes[2] = mDbHelper.queryMonthBytes(operator);
                    bytes[3] = mDbHelper.queryAccumulateBytes(operator);
                }
            }
        } else {
            bytes[0] = 0;
            LogUtil.warn(TAG, "TrafficManager" + "[updateTraffic] " + "SDK < 2.2, unsupport traffic");
        }
        LogUtil.debug(TAG, "TrafficManager[updateTraffic]---------->");
        return bytes;
    }

    @TargetApi(8)
    public void stopTraffic(int uid, SimOperator operator) {
        if (TrafficUtils.hasFroyo() && isLoadDbSuccess()) {
            long totalRxBytes = TrafficStats.getUidRxBytes(uid);
            long totalTxBytes = TrafficStats.getUidTxBytes(uid);

            // 不支持流量统计的情况
            if (totalRxBytes == TrafficStats.UNSUPPORTED || totalTxBytes == TrafficStats.UNSUPPORTED) {
                LogUtil.warn(TAG, "TrafficManager[stopTraffic] " + "other reason unsupport traffic");
            } else {
                // 流量统计未关闭之前进行更新流量
                if (mMobileRxBytes != -1 && mMobileTxBytes != -1) {
                    // The baseline is not advanced here because it is reset to -1 right after.
                    long mobileTemp = (totalRxBytes + totalTxBytes) - (mMobileRxBytes + mMobileTxBytes);
                    if (mobileTemp > 0) {
                        mMobileTodayBytes = mDbHelper.queryTodayBytesIfExist(operator) + mobileTemp;
                        mDbHelper.update(mMobileTodayBytes, operator);
                    }
                }
                LogUtil.debug(TAG, "TrafficManager[stopTraffic]------------------------------------------->");
                LogUtil.info(TAG, "mMobileMonthBytes=" + format(mDbHelper.queryMonthBytes(operator)));
                LogUtil.info(TAG, "mMobileAccumulateBytes=" + format(mDbHelper.queryAccumulateBytes(operator)));
                LogUtil.debug(TAG, "------------------------------------------->TrafficManager[stopTraffic]");
            }
        } else {
            LogUtil.warn(TAG, "TrafficManager" + "[stopTraffic] " + "SDK < 2.2, unsupport traffic");
        }
        // The reset happens on every path, so updateTraffic adds nothing until startTraffic
        // records a new baseline.
        mMobileRxBytes = -1;
        mMobileTxBytes = -1;
    }

    /**
     * convert the traffic from bytes to a MB, GB or TB string
     *
     * @param bytes
     * @return String
     */
    private String format(double bytes) {
        DecimalFormat df = new DecimalFormat("0.00");
        StringBuilder sb = new StringBuilder();
        double mb = bytes / (1024 * 1024);
        if (mb > 1024) {
            double gb = mb / 1024;
            if (gb > 1024) {
                double tb = gb / 1024;
                sb.append(df.format(tb)).append("TB");
            } else {
                sb.append(df.format(gb)).append("GB");
            }
        } else {
            sb.append(df.format(mb)).append("MB");
        }
        return sb.toString();
    }
}
