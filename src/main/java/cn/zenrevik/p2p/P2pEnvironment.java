/*
 * Creates the peer-to-peer working folder once, as "p2p" under AppPathProvider.getDir(2), and
 * keeps its path for getWorkDir.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.utils.AppPathProvider;

import java.io.File;

/**
 * Prepares what the peer-to-peer download needs before its first task: its working folder.
 */
public final class P2pEnvironment {
    private static boolean initialized;
    private static String workDir;

    private P2pEnvironment() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        workDir = AppPathProvider.getDir(2) + "p2p" + File.separator;
        File dir = new File(workDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        initialized = true;
    }

    /**
     * Returns null until init has run.
     */
    public static synchronized String getWorkDir() {
        return workDir;
    }
}
