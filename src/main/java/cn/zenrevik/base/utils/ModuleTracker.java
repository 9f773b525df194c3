package cn.zenrevik.base.utils;

import cn.zenrevik.base.log.StatReporter;

/**
 * Records that a module of the app was used.
 */
public final class ModuleTracker {
    /** Statistic event of module use. */
    public static final String EVENT = "MODULE_USE";

    private ModuleTracker() {
    }

    public static void track(String module) {
        if (module != null && module.length() > 0) {
            StatReporter.send(new StatReporter.Builder(EVENT).put("MODULE", module));
        }
    }
}
