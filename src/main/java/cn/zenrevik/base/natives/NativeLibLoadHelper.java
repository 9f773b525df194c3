package cn.zenrevik.base.natives;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads native libraries once each; a library that is missing is reported, not thrown.
 */
public final class NativeLibLoadHelper {
    private static final Set<String> LOADED = new HashSet<>();

    private NativeLibLoadHelper() {
    }

    /** Loads lib&lt;name&gt;.so; true when it is loaded (now or before). */
    public static synchronized boolean simpleLoad(String name) {
        if (name == null) {
            return false;
        }
        if (LOADED.contains(name)) {
            return true;
        }
        try {
            System.loadLibrary(name);
            LOADED.add(name);
            return true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            Log.w("NativeLibLoadHelper", "cannot load " + name + ": " + e.getMessage());
            return false;
        }
    }
}
