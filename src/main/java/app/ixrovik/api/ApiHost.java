package app.ixrovik.api;

import core.app.tingshu.api.TingshuHost;

/**
 * Host of the older audiobook API: the audiobook API host.
 */
public final class ApiHost {

    /** Scheme and host, without a trailing slash. */
    public static final String domain = TingshuHost.BASE_URL;

    private ApiHost() {
    }
}
