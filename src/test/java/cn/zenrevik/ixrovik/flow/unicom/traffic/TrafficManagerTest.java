/*
 * Checks the traffic counter against a shadowed TrafficStats whose per-uid byte counts the test
 * sets directly. Each test sets the counters, calls startTraffic to take a baseline, moves the
 * counters, and calls updateTraffic. As the assertions read it, updateTraffic returns a success
 * flag followed by today's, the month's and the total stored bytes.
 */
package cn.zenrevik.ixrovik.flow.unicom.traffic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.TrafficStats;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.zenrevik.ixrovik.flow.FlowManager;
import cn.zenrevik.ixrovik.flow.FlowUtils.SimOperator;

/** The old app's per-day Unicom traffic counter, kept per phone number in its database. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrafficManagerTest.Counters.class)
public class TrafficManagerTest {

    /** The system's per-app byte counters, set by the test. */
    @Implements(TrafficStats.class)
    public static class Counters {
        /**
         * Both shadowed methods read these fields and ignore their uid argument, so any uid the
         * counter asks about gets the values the test last set.
         */
        static long rx;
        static long tx;

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return rx;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return tx;
        }
    }

    private final int uid = Process.myUid();
    private final TrafficManager traffic = TrafficManager.getInstance();

    /**
     * Sets both counters at once; the growth the tests expect is the change in rx plus the change
     * in tx.
     */
    private static void counters(long rx, long tx) {
        Counters.rx = rx;
        Counters.tx = tx;
    }

    @Test
    public void growthIsAddedToTodayMonthAndTotalOnce() {
        FlowManager.getInstance().getUnicomFlow().setPhoneNumber("13000000001");
        counters(1000, 200);
        traffic.startTraffic(uid, SimOperator.UNICOM);
        counters(5000, 700);
        // The baseline is 1000 + 200 = 1200 bytes and the new reading is 5000 + 700 = 5700, so
        // 4500 is added to today, the month and the total. Index 0 is 1 for a successful read.
        assertArrayEquals(new long[]{1, 4500, 4500, 4500}, traffic.updateTraffic(uid, SimOperator.UNICOM));
        assertEquals("no growth, nothing added", 4500, traffic.updateTraffic(uid, SimOperator.UNICOM)[1]);
        // The reading of 6700 bytes at stopTraffic adds another 1000, giving 5500. The later rise
        // to 9700 after stopping is not counted.
        counters(6000, 700);
        traffic.stopTraffic(uid, SimOperator.UNICOM);
        counters(9000, 700);
        assertEquals("stopped: the stored total only", 5500, traffic.updateTraffic(uid, SimOperator.UNICOM)[1]);
        assertEquals("another operator counts apart", 0, TrafficDataBaseHelper.getInstance().queryMonthBytes(SimOperator.MOBILE));
    }

    @Test
    public void withoutPhoneNumberNothingIsStoredAndUnsupportedCountersReportFailure() {
        FlowManager.getInstance().getUnicomFlow().setPhoneNumber("");
        counters(1000, 0);
        // With an empty phone number, the 2000 bytes of growth are not stored, so the month and
        // the total read 0.
        traffic.startTraffic(uid, SimOperator.OTHER);
        counters(3000, 0);
        long[] bytes = traffic.updateTraffic(uid, SimOperator.OTHER);
        assertEquals("nothing stored for the month", 0, bytes[2]);
        assertEquals("nor in total", 0, bytes[3]);
        // When the counter returns UNSUPPORTED, index 0 reports 0, the failure value.
        counters(TrafficStats.UNSUPPORTED, 0);
        assertEquals(0, traffic.updateTraffic(uid, SimOperator.OTHER)[0]);
    }

    @Test
    public void aNumberThatChangesDuringTheDayGetsItsGrowthStored() {
        FlowManager.getInstance().getUnicomFlow().setPhoneNumber("13000000002");
        counters(0, 0);
        traffic.startTraffic(uid, SimOperator.TELECOM);
        counters(300, 0);
        traffic.updateTraffic(uid, SimOperator.TELECOM);
        // 300 bytes grew under the first number. startTraffic under the second number takes a new
        // baseline at 300, and the rise to 1000 adds 700, so the month holds 300 + 700 = 1000.
        FlowManager.getInstance().getUnicomFlow().setPhoneNumber("13000000003");
        traffic.startTraffic(uid, SimOperator.TELECOM);
        counters(1000, 0);
        assertEquals("both numbers' growth in the month", 1000, traffic.updateTraffic(uid, SimOperator.TELECOM)[2]);
    }
}
