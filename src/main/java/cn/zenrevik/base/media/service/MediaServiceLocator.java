package cn.zenrevik.base.media.service;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the media services (see MediaService for the names) that the media SDKs register.
 */
public final class MediaServiceLocator {
    private static final Map<String, Object> SERVICES = new HashMap<>();

    private MediaServiceLocator() {
    }

    public static synchronized void register(@MediaService String name, Object service) {
        SERVICES.put(name, service);
    }

    public static synchronized void unregister(@MediaService String name) {
        SERVICES.remove(name);
    }

    /** The service registered under name, or null when no SDK provides it. */
    public static synchronized Object getService(@MediaService String name) {
        return SERVICES.get(name);
    }
}
