package cn.zenrevik.ixrovik.util;

/**
 * Drops the state the audiobook code keeps while the app runs, when the app exits.
 */
public final class IxrovikStateUtil {

    private IxrovikStateUtil() {
    }

    public static void release() {
        TsUtils.release();
        DeviceInfo.release();
        AppGlobals.MainActivity = null;
        AppGlobals.INIT_SHOWED = false;
    }
}
